/*
 * Checks the profile tab of HomeActivity. The Home4Fragment view shows the signed-in user, the
 * version and membership, its menu rows start their screens, and logout and account cancel each
 * ask through an alert dialog before clearing the saved token. mine() switches tabs and returns
 * the fragment's view, row() finds a menu row by its label instead of its position, and confirm()
 * clicks an alert button and then idles the main looper, so the click's effects land before the
 * next assertion. Each test begins with an emptied server.
 */
package com.velmezo.banana

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmezo.banana.ui.activity.HomeActivity
import com.velmezo.banana.ui.activity.home.Home4Fragment
import com.velmezo.banana.utils.DateUtil
import com.velmezo.banana.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before
    fun reset() = server().reset()

    private fun HomeActivity.mine(): View {
        findViewById<RadioButton>(R.id.tab_mine).performClick()
        return supportFragmentManager.fragments.first { it is Home4Fragment }.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lays out each row through RecyclerView.row and picks the first whose tvContent matches, so
     * adding or reordering menu entries does not break the lookups.
     */
    private fun View.row(label: String) = findViewById<RecyclerView>(R.id.rvMine).let { rows ->
        (0 until rows.adapter!!.itemCount).map { rows.row(it) }.first { it.text(R.id.tvContent) == label }
    }

    private fun confirm(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        // Idling runs what the dialog's click handler posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * After sign-out the login screen is started, no token is saved, and the header falls back to
     * the given name text and the upgrade prompt.
     */
    private fun View.assertSignedOut(home: HomeActivity, name: String) {
        assertEquals("LoginActivity", home.nextStarted())
        assertNull(SaveUtil.getToken())
        assertEquals(name, text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
    }

    @Test
    fun theProfileShowsTheUserTheVersionAndMembership() {
        val mine = homeSignedIn().mine()
        assertEquals("用户名称：用户1", mine.text(R.id.tvName))
        assertEquals("邀请码：V00001", mine.text(R.id.tvID))
        assertEquals("版本1.0.0", mine.text(R.id.edition))
        assertEquals("升级VIP，享受更多专属特权", mine.text(R.id.tvTime))
        // A fresh home is launched so that the granted membership is read at start. The expected
        // date is formatted from the granted 1_900_000_000 with three zeros appended:
        // 1900000000000.
        server().grantMember(SaveUtil.getToken(), 1_900_000_000)
        val member = launchHome().mine()
        assertEquals("会员有效期：" + DateUtil.TimeYMDHM("1900000000000"), member.text(R.id.tvTime))
    }

    @Test
    fun theMenuRowsOpenTheirScreens() {
        val home = homeSignedIn()
        val mine = home.mine()
        // Each label is found, clicked and its started screen taken off the queue in turn; mapOf
        // keeps insertion order, so the rows are checked in the order listed.
        mapOf("会员专属权益" to "VipActivity", "设置" to "InformationActivity", "隐私协议" to "PrivateActivity",
            "用户协议" to "ClauseActivity", "联系客服" to "CustomerServiceActivity").forEach { (label, screen) ->
            mine.row(label).performClick()
            assertEquals(screen, home.nextStarted())
        }
        // lvInformation is a second way into InformationActivity, next to the settings row.
        mine.findViewById<View>(R.id.lvInformation).performClick()
        assertEquals("InformationActivity", home.nextStarted())
    }

    @Test
    fun loggingOutAsksFirst() {
        val home = homeSignedIn()
        val mine = home.mine()
        mine.findViewById<View>(R.id.logout).performClick()
        // The negative button leaves the session as it was: nothing starts and the name stays.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertNull(home.nextStarted())
        assertEquals("用户名称：用户1", mine.text(R.id.tvName))
        mine.findViewById<View>(R.id.logout).performClick()
        assertEquals("是否要退出当前账号？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        confirm(DialogInterface.BUTTON_POSITIVE)
        // The name text after logout differs from the one after account cancel in the next test.
        mine.assertSignedOut(home, "昵称：暂未登录")
    }

    @Test
    fun cancellingTheAccountDeletesTheUser() {
        val home = homeSignedIn()
        val mine = home.mine()
        val token = SaveUtil.getToken()
        // Cancel is a menu row, and its confirmation calls the server, so the test waits until the
        // token has cleared.
        mine.row("注销账户").performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)
        waitUntil { SaveUtil.getToken() == null }
        mine.assertSignedOut(home, "用户名称：暂未登录")
        assertEquals("邀请码：暂未登录", mine.text(R.id.tvID))
        // loginNum gives -1 for the deleted user, and signing in again with the same phone must
        // return a different token and the next invitation code, V00002.
        assertEquals(-1, server().loginNum(token))
        assertNotEquals(token, signIn())
        assertEquals("邀请码：V00002", launchHome().mine().text(R.id.tvID))
    }

    @Test
    fun answersThatComeAfterTheTabIsGoneAreSafe() {
        // The profile, then the account cancel, each answered once the user has left the tab.
        signIn()
        // The first home is built and its tab removed inside synchronized(server()); settle() then
        // delivers the profile answer to a fragment that is gone.
        synchronized(server()) { Robolectric.buildActivity(HomeActivity::class.java).setup().get().leave(Home4Fragment::class.java) }
        settle()
        val home = launchHome()
        home.mine().row("注销账户").performClick()
        // The confirm click and the tab's removal share one block, so the cancel answer arrives
        // after the fragment is gone, and the token must still clear.
        synchronized(server()) {
            confirm(DialogInterface.BUTTON_POSITIVE)
            home.leave(Home4Fragment::class.java)
        }
        waitUntil { SaveUtil.getToken() == null }
    }
}
