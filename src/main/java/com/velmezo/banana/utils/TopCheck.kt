/*
 * One helper, isNotNull, which is true for any non-null value of any type.
 */
package com.velmezo.banana.utils

fun isNotNull(value: Any?) = value != null
