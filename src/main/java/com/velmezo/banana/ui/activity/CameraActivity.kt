package com.velmezo.banana.ui.activity

import android.widget.TextView
import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

/** Shows the script it is handed; the camera is a device, so nothing is recorded. */
class CameraActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_camera

    override fun initData() {
    }

    override fun initView() {
        // Falls back to a default title when none is passed. A missing content extra leaves the
        // text empty.
        setTop(intent.getStringExtra("title") ?: "录制")
        findViewById<TextView>(R.id.tvContent).text = intent.getStringExtra("content")
    }

    override fun start() {
    }
}
