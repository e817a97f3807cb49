package com.velmezo.banana

import android.app.Activity
import android.os.Looper
import backend.ApiStubServer
import com.velmezo.banana.ui.activity.HomeActivity
import com.velmezo.banana.utils.SaveUtil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private var running: ApiStubServer? = null

/** The backend stand-in, in-process on the port the app's base_url names, emptied for each test. */
fun server(): ApiStubServer = running ?: ApiStubServer.start(ApiStubServer.DEFAULT_PORT).also { running = it }

fun stopServer() {
    running?.stop()
    running = null
}

/** Runs the main looper, clock and all, until the check holds; answers come from OkHttp's threads. */
fun waitUntil(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!check()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Lets every pending answer arrive. */
fun settle() {
    repeat(15) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

fun signIn(phone: String = "13800000000"): String = server().login(phone).also { SaveUtil.setToken(it) }

fun launchHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className?.substringAfterLast('.')
