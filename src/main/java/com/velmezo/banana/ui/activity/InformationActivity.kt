/*
 * A static screen: it shows the activity_information layout under a fixed title and loads nothing.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class InformationActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_information

    override fun initData() {
    }

    override fun initView() = setTop("设置")

    override fun start() {
    }
}
