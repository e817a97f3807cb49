/*
 * Posts the trimmed phone number to the login endpoint. If the reply has status 1, it stores the
 * returned token, confirms, and closes the screen; any other outcome shows a failure toast.
 */
package com.velmezo.banana.ui.activity

import android.widget.Button
import android.widget.EditText
import app.api.ApiPaths
import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import com.velmezo.banana.utils.click
import org.json.JSONObject

/** Stand-in for the sign-in service: a phone number signs in against the backend. */
class LoginActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_login

    override fun initData() {
    }

    override fun initView() {
        setTop("登录")
        findViewById<Button>(R.id.btLogin).click { start() }
    }

    override fun start() {
        // Trimming comes first, so input made only of spaces counts as empty and never reaches the
        // network.
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        if (phone.isEmpty()) {
            showToastFailure("请输入手机号")
            return
        }
        val json = JSONObject()
        json.put("phone", phone)
        OkHttpUtils.getInstance().postJson(ApiPaths.loginUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // Any status other than 1 is a failure, including a missing status, which optInt
                // reads as 0.
                if (data.optInt("status") != 1) {
                    showToastFailure("登录失败")
                    return
                }
                // The token is saved before finish, so the screen that returns to the front can
                // read it through SaveUtil.getToken.
                SaveUtil.setToken(data.getJSONObject("data").getString("token"))
                showToastSuccess("登录成功")
                finish()
            }

            override fun onError(msg: String) {
                showToastFailure("登录失败")
            }
        })
    }
}
