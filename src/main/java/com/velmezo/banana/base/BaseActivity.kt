/*
 * Gives every screen a fixed startup order and shared helpers. onCreate sets the layout and then
 * calls initData and initView, while start is left for each screen to call. It also offers one
 * reused blocking loading dialog, window dimming, toasts, and a membership check that is cached in
 * SaveUtil.
 */
package com.velmezo.banana.base

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.api.ApiPaths
import com.google.gson.Gson
import com.velmezo.banana.R
import com.velmezo.banana.bean.UserDetailBean
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import org.json.JSONObject

abstract class BaseActivity : FragmentActivity() {
    private var loading: Dialog? = null

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first, so initData and initView can both find its views.
        setContentView(layoutId())
        initData()
        initView()
    }

    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
    }

    /** Dims the whole window: 1 is clear, lower values darken it. */
    fun bgAlpha(alpha: Float) {
        val attributes = window.attributes
        attributes.alpha = alpha
        window.attributes = attributes
    }

    /** Fetches the user detail and stores whether the user is a member (a member_time is set). */
    fun requestMember() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance().postJson(ApiPaths.userDetailUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // Any member_time that is present counts as membership, whatever its value; a
                // reply with no data object counts as not a member.
                SaveUtil.setMember(bean.data?.member_time != null)
            }

            // A failed request leaves the stored flag unchanged, so isMember keeps returning the
            // last cached answer.
            override fun onError(msg: String) {}
        })
    }

    fun isMember() = SaveUtil.getMember()

    fun showToastSuccess(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    fun showToastFailure(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    fun showLoading() {
        // The dialog is built on first use and then reused. It ignores back presses, so every
        // showLoading needs a later hideLoading.
        if (loading == null) {
            loading = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loading!!.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}
