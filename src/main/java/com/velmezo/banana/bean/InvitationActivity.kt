/*
 * A static screen: it shows the activity_invitation layout under a fixed toolbar title and loads
 * nothing.
 */
package com.velmezo.banana.bean

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity

class InvitationActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_invitation

    override fun initData() {
    }

    override fun initView() = setTop("邀请好友")

    override fun start() {
    }
}
