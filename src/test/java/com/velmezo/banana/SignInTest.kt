package com.velmezo.banana

import android.widget.Button
import android.widget.EditText
import com.velmezo.banana.ui.activity.LoginActivity
import com.velmezo.banana.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun reset() = server().reset()

    @Test
    fun aFreshStartSignsInOnLoginActivity() {
        val home = launchHome()
        assertEquals("LoginActivity", home.nextStarted())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.btLogin).performClick()
        assertEquals("请输入手机号", toast())
        assertNull(SaveUtil.getToken())
        login.findViewById<EditText>(R.id.etPhone).setText("13900000001")
        login.findViewById<Button>(R.id.btLogin).performClick()
        waitUntil { login.isFinishing }
        assertEquals(1, server().loginNum(SaveUtil.getToken()))
    }
}
