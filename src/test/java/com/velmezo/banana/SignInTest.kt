/*
 * Covers sign-in. A start with no token sends HomeActivity to LoginActivity, the login form checks
 * for a phone number and saves the server's token, and the home screen then loads the user's own
 * data. It also checks when a non-member is sent to VipActivity at start, which depends on the
 * login count, membership, a token the server accepts and the CHANNEL meta-data. A final test
 * checks that an OkHttpUtils call to a closed port reaches onError.
 */
package com.velmezo.banana

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmezo.banana.ui.activity.HomeActivity
import com.velmezo.banana.ui.activity.LoginActivity
import com.velmezo.banana.ui.activity.VipActivity
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun reset() = server().reset()

    @Test
    fun aFreshStartSignsInOnLoginActivity() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        // The activity is paused and stopped, not destroyed, so the same controller can be
        // restarted after the login.
        val home = controller.pause().stop().get()
        assertEquals("LoginActivity", home.nextStarted())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.btLogin).performClick()
        // With no phone number the button only shows a toast, and no token is saved.
        assertEquals("请输入手机号", toast())
        assertNull(SaveUtil.getToken())
        login.findViewById<EditText>(R.id.etPhone).setText("13900000001")
        login.findViewById<Button>(R.id.btLogin).performClick()
        // The login screen finishes once it has signed in; as the first login, it leaves loginNum
        // at 1.
        waitUntil { login.isFinishing }
        assertEquals(1, server().loginNum(SaveUtil.getToken()))
        // Back on the home screen, the user's own data fills it.
        post("folder/add", "title" to "会议")
        // Restart and resume bring the same activity back with the new token, and the name and the
        // grid must then fill.
        controller.restart().resume()
        waitUntil { home.findViewById<TextView>(R.id.tvName).text == "用户名称：用户1" }
        waitUntil { home.findViewById<RecyclerView>(R.id.recyList).adapter!!.itemCount == 1 }
    }

    @Test
    fun aNonMemberIsOfferedVipAtStartUntilTheChannelsLoginLimit() {
        signIn()
        // After one login a non-member's start opens VipActivity, with the extra login set to
        // "login".
        val prompt = shadowOf(launchHome()).nextStartedActivity
        assertEquals(VipActivity::class.java.name, prompt.component!!.className)
        assertEquals("login", prompt.getStringExtra("login"))
        repeat(3) { signIn() }
        // After four logins in total the prompt no longer appears.
        assertEquals(4, server().loginNum(SaveUtil.getToken()))
        assertNull(launchHome().nextStarted())
        server().reset()
        // A member gets no prompt, even on a first login after reset.
        server().grantMember(signIn(), 2_000_000_000)
        assertNull(launchHome().nextStarted())
        // A token the server no longer takes, or a channel it doesn't know, gives no prompt.
        server().reset()
        assertNull(launchHome().nextStarted())
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Changing CHANNEL in the package's meta-data makes the next launch read a channel the
        // server does not know.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "other")
        assertNull(launchHome().nextStarted())
    }

    @Test
    fun aFailedCallReachesOnErrorWithAMessage() {
        var error: String? = null
        // Nothing listens on port 1 here, so the call fails inside OkHttp and onError must receive
        // a message; waitUntil fails the test after five seconds otherwise.
        OkHttpUtils.getInstance().postJson("http://127.0.0.1:1/", "{}", object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {}
            override fun onError(msg: String) {
                error = msg
            }
        })
        waitUntil { error != null }
    }
}
