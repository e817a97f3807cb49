package com.velmezo.banana.utils

import android.view.View

fun <T : View> T.click(block: (T) -> Unit) {
    // Hands the view to the block typed as T, so the block needs no cast.
    setOnClickListener { block(this) }
}

/** For a view that may be missing: does nothing when it is. */
@JvmName("clickIfPresent")
fun <T : View> click(view: T?, block: (T) -> Unit) {
    view?.click(block)
}
