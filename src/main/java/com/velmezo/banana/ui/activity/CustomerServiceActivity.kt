/*
 * A static screen: it shows the activity_customer_service layout under a fixed title and fetches
 * nothing.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class CustomerServiceActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_customer_service

    override fun initData() {
    }

    override fun initView() = setTop("联系客服")

    override fun start() {
    }
}
