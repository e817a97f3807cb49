package com.velmezo.banana.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
    /** Whether the soft keyboard is up for a focused view of this activity. */
    fun isSoftInputShow(activity: Activity): Boolean {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Rests on a focused view and an active input connection, not on the keyboard's size on
        // screen.
        return activity.currentFocus != null && imm.isActive
    }
}
