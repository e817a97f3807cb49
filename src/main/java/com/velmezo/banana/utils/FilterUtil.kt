package com.velmezo.banana.utils

import android.text.InputFilter

object FilterUtil {
    /** Drops emoji from what is typed or pasted. */
    val inputFilterEmoji = InputFilter { source, start, end, _, _, _ ->
        val text = source.subSequence(start, end).toString()
        // Returning null accepts the input unchanged; a returned string is inserted instead, so
        // only offending input is rewritten.
        if (StringUtil.isEmoji(text)) StringUtil.filterEmoji(text) else null
    }

    /** Drops line breaks from what is typed or pasted. */
    val inputFilterNR = InputFilter { source, start, end, _, _, _ ->
        val text = source.subSequence(start, end).toString()
        if (text.contains('\n') || text.contains('\r')) text.replace("\n", "").replace("\r", "") else null
    }
}
