/*
 * Exercises the home screen against the in-process backend from server(). A signed-in HomeActivity
 * is launched, the tests click tabs, cards, grid rows and popup items, and they then check which
 * activity was started, which dialog or popup appeared, and what the server now holds. Private
 * extensions find the Home1Fragment page, its grid and the newest popup's content view, so each
 * test reads as a sequence of taps. Answers arrive on OkHttp threads, so after any action that
 * calls the server the tests run waitUntil or settle before asserting.
 */
package com.velmezo.banana

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prompter.core.ui.adapter.HomeBannerAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.velmezo.banana.ui.activity.HomeActivity
import com.velmezo.banana.ui.activity.home.Home1Fragment
import com.velmezo.banana.utils.SaveUtil
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Empties the backend before each test, so folders, scripts and users left by one test never
     * show up in another.
     */
    @Before
    fun reset() = server().reset()

    @After
    fun restart() {
        // server() starts the backend again if stopServer() left none running, so a test that
        // stops it does not leave the next test without a server.
        server()
    }

    /**
     * The page is the Home1Fragment among the activity's fragments; requireView throws if that
     * fragment has no view, for example after leave().
     */
    private fun HomeActivity.page() = supportFragmentManager.fragments.first { it is Home1Fragment }.requireView()

    private fun HomeActivity.grid() = page().findViewById<RecyclerView>(R.id.recyList)

    /**
     * Lays out every row in turn through row(), so positions off screen are read too; the adapter
     * must already be set.
     */
    private fun HomeActivity.gridTitles() = grid().let { g -> (0 until g.adapter!!.itemCount).map { g.row(it).findViewById<TextView>(R.id.tvTitle).text.toString() } }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Opens the add popup from the toolbar button and returns the content view of the latest popup
     * the application has seen.
     */
    private fun HomeActivity.openAddPopup(): View {
        findViewById<View>(R.id.tanBenAdd).performClick()
        return latestPopup().contentView
    }

    /**
     * Opens the popup for one grid row through its tvMore view and returns the popup's content.
     */
    private fun HomeActivity.more(position: Int): View {
        grid().row(position).tap(R.id.tvMore)
        return latestPopup().contentView
    }

    /**
     * The overlay is always allowed; camera and microphone are granted only when asked, which lets
     * a test reach the overlay-only case.
     */
    private fun grantDevices(home: HomeActivity, camera: Boolean) {
        ShadowSettings.setCanDrawOverlays(true)
        if (camera) shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @Test
    fun theTabsSwitchPagesAndTheToolbar() {
        val home = homeSignedIn()
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        val title = home.findViewById<TextView>(R.id.toolbar_title)
        // The pager holds two pages. tab_mine selects index 1 and hides the toolbar, and tab_home
        // selects index 0 and shows it again.
        assertEquals(2, pager.adapter!!.count)
        assertEquals("提词器", title.text)
        home.findViewById<RadioButton>(R.id.tab_mine).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("我的", title.text)
        assertEquals(View.GONE, home.findViewById<Toolbar>(R.id.toolbar).visibility)
        home.findViewById<RadioButton>(R.id.tab_home).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals("提词器", title.text)
        assertEquals(View.VISIBLE, home.findViewById<Toolbar>(R.id.toolbar).visibility)
    }

    @Test
    fun theAddPopupGatesANonMember() {
        val home = homeSignedIn()
        // For a non-member with no saved scripts, the first tap on lvTaiben dims the window to
        // half alpha and shows a dialog instead of opening the editor; the next tap opens it and
        // restores full alpha.
        home.openAddPopup().tap(R.id.lvTaiben)
        assertEquals(0.5f, home.window.attributes.alpha)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(home.nextStarted())
        latestPopup().contentView.tap(R.id.lvTaiben)
        assertEquals("TaiBenActivity", home.nextStarted())
        assertEquals(1f, home.window.attributes.alpha)
        // Three saved scripts bring the VIP dialog back on every tap.
        SaveUtil.setTaiBen(3)
        home.openAddPopup().tap(R.id.lvTaiben)
        assertNull(home.nextStarted())
        // lvDeskClip from a non-member brings up the VIP dialog, whose open button starts
        // VipActivity and closes the dialog.
        latestPopup().contentView.tap(R.id.lvDeskClip)
        val vip = ShadowDialog.getLatestDialog()
        vip.findViewById<View>(R.id.tvVipOpen).performClick()
        assertEquals("VipActivity", home.nextStarted())
        assertFalse(vip.isShowing)
    }

    @Test
    fun aMemberNamesANewFolderInThePopup() {
        val home = homeSignedIn(member = true)
        // Three saved scripts do not gate a member, so the editor opens on the first tap.
        SaveUtil.setTaiBen(3)
        home.openAddPopup().tap(R.id.lvTaiben)
        assertEquals("TaiBenActivity", home.nextStarted())
        home.openAddPopup().tap(R.id.lvDeskClip)
        // Confirming an empty name only shows a toast and creates nothing, so the popup is opened
        // again for the real attempt.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("请输入名称", toast())
        home.openAddPopup().tap(R.id.lvDeskClip)
        val dialog = ShadowDialog.getLatestDialog()
        // The name is typed with spaces around it, and the server list below expects the bare
        // title; waitUntil covers the round trip before the grid shows the new folder.
        dialog.findViewById<EditText>(R.id.etContent).setText(" 早会 ")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        waitUntil { home.grid().adapter!!.itemCount == 1 }
        assertEquals("创建成功", toast())
        assertEquals(listOf("早会"), serverTitles())
    }

    @Test
    fun theGridShowsTheServersListAndPullToRefreshReloadsIt() {
        signIn()
        // The data is posted before launch, so the first load already holds a folder and a script;
        // with an empty folder_id the script sits beside the folder in the grid.
        post("folder/add", "title" to "会议")
        post("script/add", "title" to "开场白", "content" to "大家好", "folder_id" to "")
        val home = launchHome()
        assertEquals(listOf("会议", "开场白"), home.gridTitles())
        // Row 0 is the folder, and its start button stays hidden; script rows show it (see
        // aScriptCardsButtonRecordsOrFloats).
        assertEquals(View.GONE, home.grid().row(0).findViewById<View>(R.id.btStart).visibility)
        post("folder/add", "title" to "周报")
        // autoRefresh starts a pull-to-refresh, which must fetch the list again and grow the grid
        // from 2 items to 3.
        home.page().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { home.grid().adapter!!.itemCount == 3 }
    }

    @Test
    fun theTwoCardsOpenTheEditorAndTheFolderDialogBehindTheGates() {
        val home = homeSignedIn()
        // lv_distinguish is gated the same way as lvTaiben in the popup: the first tap starts
        // nothing and the second opens the editor.
        home.page().tap(R.id.lv_distinguish)
        assertNull(home.nextStarted())
        home.page().tap(R.id.lv_distinguish)
        assertEquals("TaiBenActivity", home.nextStarted())
        home.page().tap(R.id.lvCountdown)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvVipOpen).performClick()
        assertEquals("VipActivity", home.nextStarted())
        // Membership is granted on the server, then requestMember loads it again; waitUntil lets
        // that answer arrive before the folder card is tapped once more.
        server().grantMember(SaveUtil.getToken(), 2_000_000_000)
        home.requestMember()
        waitUntil { home.isMember() }
        home.page().tap(R.id.lvCountdown)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContent).setText("周报")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        waitUntil { home.grid().adapter!!.itemCount == 1 }
        assertEquals(listOf("周报"), serverTitles())
    }

    @Test
    fun aFoldersPopupRenamesAndDeletesIt() {
        signIn()
        post("folder/add", "title" to "会议")
        val home = launchHome()
        val popup = home.more(0)
        // move_in is hidden for a folder row, and the rename dialog opens prefilled with the
        // current title.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.move_in).visibility)
        popup.tap(R.id.tvEdit)
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.etContent)
        assertEquals("会议", name.text.toString())
        name.setText("例会")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Both the server and the grid must show the new title, so the check waits for the grid to
        // reload after the rename.
        waitUntil { serverTitles() == listOf("例会") && home.gridTitles() == listOf("例会") }
        home.more(0).tap(R.id.tvDelete)
        waitUntil { home.grid().adapter!!.itemCount == 0 }
        assertEquals("删除成功", toast())
        assertEquals(emptyList<String>(), serverTitles())
    }

    @Test
    fun aScriptsPopupEditsMovesOpensAndDeletesIt() {
        signIn()
        // The ids returned by the add calls are kept: the script id must come back as a string
        // extra, and the folder id is the target of the move.
        val folder = post("folder/add", "title" to "会议").getJSONObject("data").getInt("id")
        val script = post("script/add", "title" to "开场白", "content" to "大家好", "folder_id" to "").getJSONObject("data").getInt("id")
        val home = launchHome()
        home.more(1).tap(R.id.tvEdit)
        // Edit opens the editor straight away, passing the script's title, content and id as
        // string extras.
        val edit = shadowOf(home).nextStartedActivity
        assertEquals("开场白", edit.getStringExtra("title"))
        assertEquals("大家好", edit.getStringExtra("content"))
        assertEquals("$script", edit.getStringExtra("id"))
        // The picker lists each item once, however often it opens; a script is no folder to move into.
        home.more(1).tap(R.id.move_in)
        latestPopup().dismiss()
        home.more(1).tap(R.id.move_in)
        val picker = latestPopup().contentView.findViewById<RecyclerView>(R.id.recyFolder)
        // Two entries after two openings means each item is listed once. Row 1 is the script
        // itself, and picking it must leave sfolder_id at 0.
        assertEquals(2, picker.adapter!!.itemCount)
        picker.row(1).performClick()
        settle()
        assertEquals(0, post("folder/list").getJSONArray("data").getJSONObject(1).getInt("sfolder_id"))
        home.more(1).tap(R.id.move_in)
        // Row 0 is the folder. The move is confirmed by a toast, and settle lets it reach the
        // server before the list is read.
        latestPopup().contentView.findViewById<RecyclerView>(R.id.recyFolder).row(0).performClick()
        waitUntil { toast() == "操作成功" }
        settle()
        assertEquals(folder, post("folder/list").getJSONArray("data").getJSONObject(1).getInt("sfolder_id"))
        // Recording and floating need the camera, the microphone and the overlay.
        home.more(1).tap(R.id.recordings)
        // Without camera, microphone and overlay, recording starts nothing.
        assertNull(home.nextStarted())
        grantDevices(home, camera = true)
        home.more(1).tap(R.id.recordings)
        // Once the devices are granted, the script's content is passed on to the recording screen.
        assertEquals("大家好", shadowOf(home).nextStartedActivity.getStringExtra("content"))
        home.more(1).tap(R.id.suspensions)
        val float = shadowOf(home).nextStartedActivity
        assertEquals("SetSuspensionActivity", float.component!!.shortClassName.substringAfterLast('.'))
        // The floating screen receives the id of the folder the script was just moved into.
        assertEquals("$folder", float.getStringExtra("folderId"))
        home.more(1).tap(R.id.tvDelete)
        // Deleting the script leaves only the folder in the grid and on the server.
        waitUntil { home.grid().adapter!!.itemCount == 1 }
        assertEquals(listOf("会议"), serverTitles())
    }

    @Test
    fun aScriptCardsButtonRecordsOrFloats() {
        signIn()
        post("script/add", "title" to "开场白", "content" to "大家好", "folder_id" to "")
        val home = launchHome()
        home.grid().row(0).tap(R.id.btStart)
        // btStart opens a choice popup and dims the window, like the add popup; cancel closes it.
        assertEquals(0.5f, home.window.attributes.alpha)
        latestPopup().contentView.tap(R.id.btnCancel)
        assertFalse(latestPopup().isShowing)
        // With the overlay only, recording is still blocked, but floating opens
        // SetSuspensionActivity.
        grantDevices(home, camera = false)
        home.grid().row(0).tap(R.id.btStart)
        latestPopup().contentView.tap(R.id.recording)
        assertNull(home.nextStarted())
        home.grid().row(0).tap(R.id.btStart)
        latestPopup().contentView.tap(R.id.suspension)
        assertEquals("SetSuspensionActivity", home.nextStarted())
        grantDevices(home, camera = true)
        home.grid().row(0).tap(R.id.btStart)
        latestPopup().contentView.tap(R.id.recording)
        // With camera and microphone granted as well, recording opens CameraActivity.
        assertEquals("CameraActivity", home.nextStarted())
    }

    /**
     * Banner adapters can hold more positions than items, so the first adapter position whose real
     * position matches is bound to a new holder and clicked; grid() serves only as a parent view
     * for creating the holder.
     */
    @Suppress("UNCHECKED_CAST")
    private fun HomeActivity.tapBanner(position: Int) {
        val adapter = page().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner).adapter
        val at = (0 until adapter.itemCount).first { adapter.getRealPosition(it) == position }
        val holder = adapter.onCreateViewHolder(grid(), adapter.getItemViewType(at))
        adapter.onBindViewHolder(holder, at)
        holder.itemView.performClick()
    }

    @Test
    fun theBannerShowsTheDefaultAndInvitationImagesAndOpensTheirScreens() {
        // An extra banner from the server; realCount must then be 3, with the two built-in
        // drawables first and the server's entry last.
        server().addBanner("http://127.0.0.1:${backend.ApiStubServer.DEFAULT_PORT}/none.png")
        val home = homeSignedIn()
        val banner = home.page().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
        assertEquals(3, banner.adapter.realCount)
        assertEquals(R.drawable.banner_default, banner.adapter.getData(0))
        assertEquals(R.drawable.banner_invitation, banner.adapter.getData(1))
        home.tapBanner(0)
        assertEquals("GuidanceActivity", home.nextStarted())
        home.tapBanner(1)
        assertEquals("InvitationActivity", home.nextStarted())
        home.tapBanner(2)
        // The server's banner opens nothing.
        assertNull(home.nextStarted())
    }

    @Test
    fun aFailedBannerCallStillShowsTheDefault() {
        // With the server stopped the banner call fails, and only the default drawable is left.
        // Clearing the started activities drops anything the start queued.
        stopServer()
        val home = launchHome()
        shadowOf(home).clearNextStartedActivities()
        val banner = home.page().findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
        assertEquals(listOf<Any>(R.drawable.banner_default), (0 until banner.adapter.realCount).map { banner.adapter.getData(it) })
        home.tapBanner(0)
        assertEquals("GuidanceActivity", home.nextStarted())
    }

    @Test
    fun leavingThePageBeforeTheBannerAnswersIsSafe() {
        signIn()
        // The page is created and removed inside synchronized(server()), and settle() runs
        // afterwards, so any answer delivered then finds a fragment without a view; the test
        // passes if nothing throws.
        synchronized(server()) {
            Robolectric.buildActivity(HomeActivity::class.java).setup().get().leave(Home1Fragment::class.java)
        }
        settle()
    }

    @Test
    fun thePagesGoVipOpensVipActivity() {
        val home = homeSignedIn()
        home.page().tap(R.id.go_vip)
        assertEquals("VipActivity", home.nextStarted())
    }
}
