/*
 * Tests the script editor TaiBenActivity, started through editor() with string extras: folderId
 * for a new script in a folder, or title, content and id for an existing one. Saving checks for a
 * title and non-blank text before calling the server, then shows a toast and finishes the
 * activity; script() reads the result from folder/list by position. The word counter, the leave
 * popup with its exit, save and cancel choices, and the failure path after the server has lost the
 * folder or script are each covered. Every test starts with an emptied server and a fresh sign-in.
 */
package com.velmezo.banana

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.velmezo.banana.ui.activity.TaiBenActivity
import com.velmezo.banana.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaiBenTest {
    @Before
    fun reset() {
        server().reset()
        signIn()
    }

    private fun editor(vararg extras: Pair<String, String>): TaiBenActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TaiBenActivity::class.java)
        // Each extra is put as a String, so ids travel as text, matching the id extra the home
        // grid sends.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(TaiBenActivity::class.java, intent).setup().get()
    }

    private fun TaiBenActivity.type(title: String, text: String) {
        findViewById<EditText>(R.id.edTitle).setText(title)
        findViewById<EditText>(R.id.edText).setText(text)
    }

    private fun TaiBenActivity.counter() = findViewById<TextView>(R.id.tvNum).text.toString()

    /**
     * The index depends on what the test added first: with a folder already in place, the new
     * script is at index 1.
     */
    private fun script(index: Int) = post("folder/list").getJSONArray("data").getJSONObject(index)

    @Test
    fun aNewScriptIsCheckedThenSavedIntoItsFolder() {
        val folder = post("folder/add", "title" to "会议").getJSONObject("data").getInt("id")
        val editor = editor("folderId" to "$folder")
        editor.findViewById<View>(R.id.btSave).performClick()
        // With nothing entered the title check fails first, before the text is looked at.
        assertEquals("请输入题词台本的标题", toast())
        // Text made only of spaces counts as empty.
        editor.type("开场白", "  ")
        editor.findViewById<View>(R.id.btSave).performClick()
        assertEquals("请输入题词台本", toast())
        // The title is typed with surrounding spaces, and script(1) must show it trimmed.
        editor.type(" 开场白 ", "大家好")
        editor.findViewById<View>(R.id.btSave).performClick()
        waitUntil { editor.isFinishing }
        assertEquals("保存成功", toast())
        // A new save raises the saved script count from 0 to 1; editing an existing script, as in
        // the next test, leaves it at 0.
        assertEquals(1, SaveUtil.getTaiBen())
        assertEquals("开场白", script(1).getString("title"))
        assertEquals(folder, script(1).getInt("sfolder_id"))
    }

    @Test
    fun anOpenedScriptIsFilledAndSavedInPlace() {
        val id = post("script/add", "title" to "开场白", "content" to "大家好", "folder_id" to "").getJSONObject("data").getInt("id")
        val editor = editor("title" to "开场白", "content" to "大家好", "id" to "$id")
        assertEquals("大家好", editor.findViewById<EditText>(R.id.edText).text.toString())
        // The counter shows the length of the content passed in, 3 for the three-character text.
        assertEquals("共3字", editor.counter())
        editor.type("结束语", "谢谢大家")
        editor.findViewById<View>(R.id.btSave).performClick()
        waitUntil { editor.isFinishing }
        assertEquals("结束语", script(0).getString("title"))
        assertEquals("谢谢大家", script(0).getString("content"))
        assertEquals(0, SaveUtil.getTaiBen())
    }

    @Test
    fun theCounterFollowsTheTextWithoutEmojiOrLineBreaks() {
        val editor = editor()
        val text = editor.findViewById<EditText>(R.id.edText)
        text.append("你好")
        assertEquals("共2字", editor.counter())
        // The emoji and the line break are kept out of the field, so the two characters plus this
        // append read as three and count 3; an empty field shows a spaced format.
        text.append("\uD83D\uDE00\n啊")
        assertEquals("你好啊", text.text.toString())
        assertEquals("共3字", editor.counter())
        text.setText("")
        assertEquals("共 0 字", editor.counter())
    }

    @Test
    fun leavingAsksToExitSaveOrStay() {
        val editor = editor()
        // The back key and the toolbar back button both open the leave popup; cancel closes it and
        // keeps the editor open.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(latestPopup().isShowing)
        latestPopup().contentView.findViewById<View>(R.id.exitCancel).performClick()
        assertFalse(latestPopup().isShowing)
        assertFalse(editor.isFinishing)
        editor.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        // Save from the popup runs the same checks as btSave: with an empty title it shows the
        // toast and closes the popup.
        latestPopup().contentView.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("请输入题词台本的标题", toast())
        assertFalse(latestPopup().isShowing)
        editor.type("开场白", "大家好")
        editor.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        latestPopup().contentView.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { editor.isFinishing }
        assertEquals(listOf("开场白"), serverTitles())
        // A second editor with nothing typed exits at once through tvExit.
        val other = editor()
        other.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        latestPopup().contentView.findViewById<View>(R.id.tvExit).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun aSaveTheServerRefusesSaysSoAndKeepsTheEditorOpen() {
        val folder = post("folder/add", "title" to "会议").getJSONObject("data").getInt("id")
        val id = post("script/add", "title" to "开场白", "content" to "大家好", "folder_id" to "").getJSONObject("data").getInt("id")
        val adding = editor("folderId" to "$folder")
        val editing = editor("title" to "开场白", "content" to "大家好", "id" to "$id")
        // Both targets are deleted after the editors opened, so each save reaches the server and
        // is refused.
        post("folder/delete", "id" to folder)
        post("script/delete", "id" to id)
        for (editor in listOf(adding, editing)) {
            editor.type("结束语", "谢谢大家")
            editor.findViewById<View>(R.id.btSave).performClick()
            // Waiting for the latest dialog to hide covers the round trip; the editor must then
            // report failure and stay open.
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
            assertEquals("保存失败", toast())
            assertFalse(editor.isFinishing)
        }
    }
}
