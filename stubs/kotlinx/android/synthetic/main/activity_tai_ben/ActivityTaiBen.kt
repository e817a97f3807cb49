/*
 * Stand-in for the Kotlin Android Extensions' view accessors of activity_tai_ben, which no longer
 * exist outside the old Gradle plugin: each is a findViewById of the same id and view type.
 */
package kotlinx.android.synthetic.main.activity_tai_ben

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.velmezo.banana.R

/**
 * Each access searches anew; the plugin caches views.
 */
val Activity.toolbar_title: TextView get() = findViewById(R.id.toolbar_title)
val Activity.toolbar_left_image_back: ImageButton get() = findViewById(R.id.toolbar_left_image_back)
val Activity.edTitle: EditText get() = findViewById(R.id.edTitle)
val Activity.edText: EditText get() = findViewById(R.id.edText)
val Activity.tvNum: TextView get() = findViewById(R.id.tvNum)
val Activity.btSave: Button get() = findViewById(R.id.btSave)
