package com.velmezo.banana.utils;

import android.text.style.ClickableSpan;

/**
 * A link inside a text; each subclass says what a tap on it opens.
 */
public abstract class MyClickText extends ClickableSpan {
}
