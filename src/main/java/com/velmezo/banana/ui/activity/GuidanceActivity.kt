/*
 * A static screen: it shows the activity_guidance layout under its fixed title and loads no data.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class GuidanceActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_guidance

    override fun initData() {
    }

    override fun initView() = setTop("使用指南")

    override fun start() {
    }
}
