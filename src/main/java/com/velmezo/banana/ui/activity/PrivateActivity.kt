/*
 * A static screen: it shows the activity_private layout under its fixed title and loads no data.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class PrivateActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_private

    override fun initData() {
    }

    override fun initView() = setTop("隐私协议")

    override fun start() {
    }
}
