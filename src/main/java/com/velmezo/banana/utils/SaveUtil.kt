package com.velmezo.banana.utils

import android.content.Context
import android.content.SharedPreferences
import com.velmezo.banana.base.BaseApplication

/** Settings that outlive a restart, kept in SharedPreferences. */
object SaveUtil {
    private val prefs: SharedPreferences
        get() = BaseApplication.mContext.getSharedPreferences("banana", Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString("token", null)
    /**
     * Passing null removes the stored token, so getToken then returns null. apply changes memory
     * at once and writes to disk in the background.
     */
    fun setToken(token: String?) = prefs.edit().putString("token", token).apply()

    /** How often the VIP dialog has been shown. */
    fun getPopup() = prefs.getInt("popup", 0)
    fun setPopup(count: Int) = prefs.edit().putInt("popup", count).apply()

    /** How many scripts this device has saved. */
    fun getTaiBen() = prefs.getInt("taiBen", 0)
    fun setTaiBen(count: Int) = prefs.edit().putInt("taiBen", count).apply()

    /** The recording size choice: 1, 2 or 3. */
    fun getVideo() = prefs.getInt("video", 0)

    /** Whether prompting goes on after the screen locks. */
    fun getLockContinue() = prefs.getBoolean("lockContinue", false)

    /**
     * false until requestMember has stored an answer.
     */
    fun getMember() = prefs.getBoolean("member", false)
    fun setMember(member: Boolean) = prefs.edit().putBoolean("member", member).apply()
}
