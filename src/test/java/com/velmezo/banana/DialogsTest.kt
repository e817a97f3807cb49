/*
 * Drives the three app dialogs inside a real VipActivity, the way a screen would. Each test builds
 * a dialog with its listeners, shows it, clicks views found by id in the dialog's own layout, and
 * then checks what the listeners received and whether the dialog closed. The confirm, cancel and
 * item paths each close the dialog, so a test that reuses one dialog calls show() again before the
 * next path. Listeners only write to local variables, and the assertions read them right after the
 * clicks, because performClick runs the handlers on the main thread before it returns.
 */
package com.velmezo.banana

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.InputDialog
import app.ui.dialog.ListDialog
import app.ui.dialog.PrivacyDialog
import com.velmezo.banana.ui.activity.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The dialogs on a real screen of the app, called as a screen calls them. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit creates a new DialogsTest for each test method, so each test gets its own activity and
     * no dialog state carries over between tests.
     */
    private val host = Robolectric.buildActivity(VipActivity::class.java).setup().get()

    @Test
    fun inputDialogHandsOnTheTypedTextOrCancels() {
        var typed = ""
        var cancelled = false
        // The setters chain and each returns the dialog. The confirm listener's argument carries
        // the text the test reads, and the test expects it to equal the EditText's content.
        val input = InputDialog(host).setHint("请输入名称").setConfirmText("确定").setCancelText("取消")
            .withOnClickListener { typed = it.text.toString() }
        input.setCancelListener { cancelled = true }
        input.show()
        // The text is set directly on the dialog's EditText rather than typed key by key; the
        // confirm click that follows must pass it on unchanged.
        input.dialog.findViewById<EditText>(R.id.etContent).setText("早会")
        input.dialog.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertEquals("早会", typed)
        assertFalse(input.dialog.isShowing)
        // The same instance is shown again to check that it can reopen after a confirm has closed
        // it.
        input.show()
        input.dialog.findViewById<TextView>(R.id.tvCancel).performClick()
        assertTrue(cancelled)
        assertFalse(input.dialog.isShowing)
    }

    @Test
    fun listDialogShowsItsItemsAndHandsOnTheTappedOne() {
        var picked: Pair<Int, String>? = null
        // The item listener receives the row index and that row's string, so tapping row 1 should
        // give the pair of 1 and the second label.
        val list = ListDialog(host).buildDialog(listOf("复制", "删除")).withOnItemClickListener { i, text -> picked = i to text }
        list.show()
        val rows = list.dialog.findViewById<RecyclerView>(R.id.rvList)
        // row() scrolls to each position and waits for its holder, so the labels are read from
        // bound views rather than from the list given to buildDialog.
        assertEquals(listOf("复制", "删除"), (0..1).map { rows.row(it).findViewById<TextView>(R.id.tvItem).text.toString() })
        rows.row(1).performClick()
        assertEquals(1 to "删除", picked)
        assertFalse(list.dialog.isShowing)
        list.show()
        // Cancel only has to close the dialog; picked keeps the value from the earlier tap.
        list.dialog.findViewById<Button>(R.id.btDialogCancel).performClick()
        assertFalse(list.dialog.isShowing)
    }

    @Test
    fun privacyDialogLinksTheTermsAndWaitsForAnAnswer() {
        var answers = ""
        // The dialog is made not cancelable, and the test then expects a back press to leave it
        // showing until one of the two answers is clicked.
        val privacy = PrivacyDialog().init(host).withOnAgreeListener { answers += "agree " }
            .withOnRefuseListener { answers += "refuse" }.setCancelable(false)
        privacy.show()
        val explain = privacy.dialog.findViewById<TextView>(R.id.tvExplain)
        val text = explain.text as Spanned
        // Sorting by start offset puts the links in reading order, so the expected list does not
        // depend on the order getSpans returns them in.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《服务协议》", "《隐私政策》", "《服务协议》", "《隐私政策》"),
            links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Each link's onClick is called directly, and nextStarted() takes the started activity off
        // the queue, so the four links must alternate between the two screens.
        val opened = links.map { it.onClick(explain); host.nextStarted() }
        assertEquals(listOf("ClauseActivity", "PrivateActivity", "ClauseActivity", "PrivateActivity"), opened)
        privacy.dialog.onBackPressed()
        assertTrue(privacy.dialog.isShowing)
        privacy.dialog.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertFalse(privacy.dialog.isShowing)
        privacy.show()
        privacy.dialog.findViewById<TextView>(R.id.tvCancel).performClick()
        // Both listeners append to one string, so this one value also proves the order and count:
        // agree on the first showing, refuse on the second, and neither twice.
        assertEquals("agree refuse", answers)
        assertFalse(privacy.dialog.isShowing)
    }
}
