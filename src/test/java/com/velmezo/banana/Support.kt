package com.velmezo.banana

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.ApiStubServer
import com.velmezo.banana.ui.activity.HomeActivity
import com.velmezo.banana.utils.SaveUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * One server is kept across tests and emptied by reset; stopServer clears it so the next server()
 * starts a new one.
 */
private var running: ApiStubServer? = null

/** The backend stand-in, in-process on the port the app's base_url names, emptied for each test. */
fun server(): ApiStubServer = running ?: ApiStubServer.start(ApiStubServer.DEFAULT_PORT).also { running = it }

fun stopServer() {
    running?.stop()
    running = null
}

/** Runs the main looper, clock and all, until the check holds; answers come from OkHttp's threads. */
fun waitUntil(check: () -> Boolean) {
    // Each round takes at least 60 ms of real time, so the 5 second cap allows at most about 83
    // rounds before failing.
    val end = System.currentTimeMillis() + 5000
    while (!check()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Lets every pending answer arrive. */
fun settle() {
    // Fifteen rounds advance the looper clock by 750 ms and sleep 300 ms of real time for answers
    // from other threads.
    repeat(15) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/**
 * The token is stored where the app reads it, so both app calls and post() act as this user.
 */
fun signIn(phone: String = "13800000000"): String = server().login(phone).also { SaveUtil.setToken(it) }

fun launchHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** The user leaves this page: its fragment goes, and with it the fragment's view. */
fun HomeActivity.leave(page: Class<out Fragment>) = supportFragmentManager.let { it.beginTransaction().remove(it.fragments.first(page::isInstance)).commitNow() }

/**
 * Each call takes one started intent off the queue and returns null when the queue is empty.
 */
fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className?.substringAfterLast('.')

/** A signed-in user (a member if asked) on the home screen, the start's own prompt taken off the queue. */
fun homeSignedIn(member: Boolean = false): HomeActivity {
    val token = signIn()
    if (member) server().grantMember(token, 2_000_000_000)
    // A fresh non-member's start queues a VIP screen, as SignInTest shows, so the queue is cleared
    // before the test's own checks.
    return launchHome().also { shadowOf(it).clearNextStartedActivities() }
}

/** Calls the backend as the signed-in user, the way the app does. */
fun post(path: String, vararg fields: Pair<String, Any>): JSONObject {
    // The token goes into the map first, so a field also named "token" would replace it.
    val json = JSONObject(mapOf("token" to SaveUtil.getToken(), *fields)).toString()
    val request = Request.Builder().url("http://127.0.0.1:${ApiStubServer.DEFAULT_PORT}/$path")
        .post(json.toRequestBody("application/json".toMediaType())).build()
    // execute blocks the test thread, so the server already holds the change when this returns.
    return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
}

/** Titles of the signed-in user's folders and scripts on the server. */
fun serverTitles(): List<String> = post("folder/list").getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("title") } }

fun latestPopup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/** The laid-out row at this position. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // After scrolling, the holder appears only once layout has run on the looper, so the lookup is
    // retried until then.
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}
