/*
 * Runs the app under Robolectric with native graphics, following the chain of started activities
 * until one starts nothing, then writes a PNG of that last screen.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velmezo.banana.ui.activity.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: does the host's part and no more. Launches HomeActivity as the manifest does, lets the
 * backend's answers arrive, starts each activity the top one asks for, prints what each screen
 * shows and saves a picture of the top one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        var top: Activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        while (true) {
            // Gives each screen about two seconds: 40 rounds each move the paused main looper
            // ahead 50 ms and sleep 25 ms of real time, so callbacks posted from OkHttp threads
            // get to run.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(25)
            }
            println("== ${top.javaClass.simpleName}")
            printTexts(top.window.decorView)
            // The loop ends at the first screen that starts no other activity.
            val next: Intent = shadowOf(top).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // Each next screen is built from the recorded intent, so it gets the same extras.
            top = Robolectric.buildActivity(type, next).setup().get()
        }
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Skips hidden views and views wholly off screen, along with their children; an edit field
        // prints its hint in brackets before its text.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is EditText) println("  [${view.hint}] ${view.text}")
        else if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
