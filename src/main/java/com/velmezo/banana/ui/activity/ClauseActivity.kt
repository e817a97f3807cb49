/*
 * A static screen: it shows the activity_clause layout under its fixed title and loads no data.
 */
package com.velmezo.banana.ui.activity

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class ClauseActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_clause

    override fun initData() {
    }

    override fun initView() = setTop("用户协议")

    override fun start() {
    }
}
