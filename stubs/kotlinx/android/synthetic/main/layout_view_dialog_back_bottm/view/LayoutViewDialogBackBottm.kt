/*
 * Stand-in for the Kotlin Android Extensions' view accessors of layout_view_dialog_back_bottm,
 * which no longer exist outside the old Gradle plugin: each is a findViewById of the same id and
 * view type.
 */
package kotlinx.android.synthetic.main.layout_view_dialog_back_bottm.view

import android.view.View
import android.widget.TextView
import com.velmezo.banana.R

val View.tvExit: TextView get() = findViewById(R.id.tvExit)
val View.tvSave: TextView get() = findViewById(R.id.tvSave)
val View.exitCancel: TextView get() = findViewById(R.id.exitCancel)
