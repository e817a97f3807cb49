/*
 * A static screen: it shows the activity_vip layout under a fixed title and loads nothing.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class VipActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_vip

    override fun initData() {
    }

    override fun initView() = setTop("会员专属权益")

    override fun start() {
    }
}
