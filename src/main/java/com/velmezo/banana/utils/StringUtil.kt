/*
 * Checks and strips emoji one code point at a time, so a surrogate pair is judged as a whole; for
 * example, filterEmoji("a😀b") returns "ab".
 */
package com.velmezo.banana.utils

object StringUtil {
    private fun isEmojiCodePoint(codePoint: Int) =
        codePoint >= 0x1F000 || codePoint in 0x2600..0x27BF || codePoint == 0x200D || codePoint == 0xFE0F

    fun isEmoji(text: String) = text.codePoints().anyMatch(::isEmojiCodePoint)

    fun filterEmoji(text: String): String {
        val out = StringBuilder()
        text.codePoints().filter { !isEmojiCodePoint(it) }.forEach { out.appendCodePoint(it) }
        return out.toString()
    }
}
