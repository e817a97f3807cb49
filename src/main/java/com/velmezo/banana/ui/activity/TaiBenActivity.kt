/*
 * Lets the user write a title and body text and save them to a server, either as a new entry under
 * a folder id or as an update to an existing entry by id. initData reads the intent extras to pick
 * the mode and prefill the fields, while initView wires the save button, input filters and live
 * character counter and builds the bottom popup. The back arrow and the hardware back key both
 * open that popup, which offers exit, save or cancel. Either save path checks both fields, then
 * addTaiBen or updateTaiBen posts JSON carrying the stored token and closes the screen only when
 * the response status is 1.
 */
package com.velmezo.banana.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.api.ApiPaths
import com.google.gson.Gson
import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity
import com.velmezo.banana.bean.UserEdit
import com.velmezo.banana.utils.FilterUtil
import com.velmezo.banana.utils.KeyBoardUtils
import com.velmezo.banana.utils.Logger
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import com.velmezo.banana.utils.StringUtil
import com.velmezo.banana.utils.click
import kotlinx.android.synthetic.main.activity_tai_ben.*
import kotlinx.android.synthetic.main.layout_view_dialog_back_bottm.view.*
import org.json.JSONObject

class TaiBenActivity : BaseActivity() {
    private lateinit var bottomPopup: PopupWindow
    /**
     * Stays an empty string when neither extra is present, and is then sent as such in the add
     * request.
     */
    private var folderId = ""
    /**
     * Set only in edit mode, where it is sent as the "id" of the entry to update.
     */
    private var editId = ""

    private lateinit var bottomView: View


    /**
     * True unless a "title" extra arrives, and the save paths read it through isNewMode to choose
     * add or update.
     */
    private var newMode = true
    override fun layoutId() = R.layout.activity_tai_ben
    override fun initData() {
        // A "title" extra alone decides edit mode, so any "folderId" passed alongside it is
        // ignored.
        if (intent.getStringExtra("title") != null) {
            //编辑台本
            newMode = false
            edTitle.setText(intent.getStringExtra("title"))
            edText.setText(intent.getStringExtra("content"))
            // Counts characters of the prefilled content, so content "abc" shows "共3字", the same
            // measure the text watcher uses.
            tvNum.text = "共${edText.text.length}字"
            // The !! throws if a title is passed without an "id" extra.
            editId = intent.getStringExtra("id")!!
        } else if (intent.getStringExtra("folderId") != null) {
            folderId = intent.getStringExtra("folderId")!!
        }


    }

    override fun initView() {
        toolbar_title.text = "新建台本"
        toolbar_title.setTextColor(ContextCompat.getColor(this, R.color.color_3f2719))
        toolbar_left_image_back?.setImageDrawable(
                ContextCompat.getDrawable(
                        this,
                        R.mipmap.com_title_cancel
                )
        )

        toolbar_left_image_back.visibility = View.VISIBLE

        // The back arrow does not finish directly; it opens the exit, save or cancel popup.
        toolbar_left_image_back.click { showBottomPopup() }
        btSave.click {
            // Trimming makes whitespace-only input count as empty, and the title is checked first
            // so only one toast appears.
            if (edTitle.editableText.toString().trim() == "") {
                showToastFailure("请输入题词台本的标题")
            } else if (edText.editableText.toString().trim() == "") {
                showToastFailure("请输入题词台本")
            } else {
                // The loading indicator shown here is hidden again by the request callbacks on
                // both success and failure.
                showLoading()
                if (isNewMode()) {
                    addTaiBen()
                } else {
                    updateTaiBen()
                }
            }
        }

        // Assigning the array replaces any filters set earlier, including a maxLength from the
        // layout.
        edText.filters = arrayOf(FilterUtil.inputFilterEmoji, FilterUtil.inputFilterNR)
        edTitle.filters = arrayOf(FilterUtil.inputFilterEmoji, FilterUtil.inputFilterNR)


        edText?.addTextChangedListener(object :
                TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                // An empty box shows "共 0 字" with spaces, a different format from the non-empty
                // "共5字".
                if (s.isNotEmpty()) {
                    tvNum.text = "共${s.length}字"

                } else {
                    tvNum.text = "共 0 字"
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }
        })
        // bottomPopup is lateinit, so showBottomPopup before this call would throw
        // UninitializedPropertyAccessException.
        setupBottomPopup()

    }

    fun isNewMode() = newMode


    @SuppressLint("WrongConstant")
    private fun setupBottomPopup() {
        // Inflated with no parent, so the root's layout params are dropped and the popup's own
        // size applies.
        bottomView = LayoutInflater.from(this).inflate(R.layout.layout_view_dialog_back_bottm, null)
        bottomView.tvExit.click {
            bottomPopup.dismiss()
            finish()
        }
        // Runs the same checks as btSave but without showLoading, so the callbacks' hideLoading
        // has nothing shown to hide.
        bottomView.tvSave.click {
            if (edTitle.editableText.toString().trim() == "") {
                showToastFailure("请输入题词台本的标题")
            } else if (edText.editableText.toString().trim() == "") {
                showToastFailure("请输入题词台本")
            } else {
                if (isNewMode()) {
                    addTaiBen()
                } else {
                    updateTaiBen()
                }
            }
            // Dismisses even when a check fails, so the toast appears with the popup already
            // closed.
            bottomPopup.dismiss()

        }
        bottomView.exitCancel.click {
            bottomPopup.dismiss()
        }

        bottomPopup = PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true                                          //获取焦点
            // This overrides the MATCH_PARENT width passed to the constructor with the
            // display width in pixels.
            width = windowManager.defaultDisplay.width                //设置宽度为屏幕宽度
            softInputMode = PopupWindow.INPUT_METHOD_NEEDED
            // This second assignment replaces the one above, so SOFT_INPUT_ADJUST_RESIZE is the
            // value in effect.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            isTouchable = true                                          //设置可点击
            // A touch outside closes the popup, which fires the dismiss listener below.
            isOutsideTouchable = true
            animationStyle = R.style.bottomPopupAnimation
        }
        // Restores full opacity however the popup closes: exit, save, cancel or an outside touch.
        bottomPopup.setOnDismissListener {
            bgAlpha(1f)
        }
        if (bottomPopup.isShowing) {
            bottomPopup.dismiss()
        }
    }

    private fun showBottomPopup() {
        // The anchor view only supplies a window token; Gravity.BOTTOM with zero offsets pins the
        // popup to the bottom edge.
        bottomPopup.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0)
        // Dims the window behind the popup, undone by the dismiss listener.
        bgAlpha(0.5f)
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Checking repeatCount 0 opens the popup once while back is held, and returning true keeps
        // the activity from finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.repeatCount == 0
        ) {
            showBottomPopup()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        start()
    }

    override fun start() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The result is discarded; the touch is always passed on to the default dispatch.
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    //添加台本
    private fun addTaiBen() {
        // Sends the trimmed text, so leading or trailing whitespace in the boxes is never stored.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("folder_id", folderId)
        json.put("title", edTitle.text.toString().trim())
        json.put("content", edText.text.toString().trim())
        Logger.d("test", "添加台本 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiPaths.addTaiBenUrl(), json.toString(),
                    object : OkHttpUtils.HttpCallBack {
                        override fun onError(s: String?) {
                            Logger.d("test", "添加台本 meg:$s")
                            hideLoading()
                            showToastFailure("保存失败")
                        }

                        override fun onSuccess(data: JSONObject) {
                            Logger.d("test", "添加台本 data:$data")
                            // Only status == 1 counts as saved, and any other status hides the
                            // loading indicator, says so and leaves the screen open.
                            val bean = Gson().fromJson(
                                data.toString(),
                                UserEdit::class.java
                            )
                            if (bean.status == 1) {
                                // Bumps the locally saved count by one only on a successful add;
                                // updates leave it unchanged.
                                SaveUtil.setTaiBen(SaveUtil.getTaiBen() + 1)
                                showToastSuccess("保存成功")
                                // finish runs before hideLoading, so the indicator is hidden while
                                // the activity is already finishing.
                                finish()
                                hideLoading()
                            } else {
                                hideLoading()
                                showToastFailure("保存失败")
                            }
                        }
                    })
    }

    //更新台本
    private fun updateTaiBen() {
        StringUtil.isEmoji(edText.text.toString().trim())
        StringUtil.filterEmoji(edText.text.toString().trim())
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        // Identifies the entry by "id" instead of sending "folder_id" as the add request does.
        json.put("id", editId)
        json.put("title", edTitle.text.toString().trim())
        json.put("content", edText.text.toString().trim())
        Logger.d("test", "添加台本 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiPaths.updateTaiBenUrl(), json.toString(),
                    object : OkHttpUtils.HttpCallBack {
                        override fun onError(s: String?) {
                            Logger.d("test", "添加台本 meg:$s")
                            hideLoading()
                            showToastFailure("保存失败")
                        }

                        override fun onSuccess(data: JSONObject) {
                            Logger.d("test", "添加台本 data:$data")
                            val bean = Gson().fromJson(
                                data.toString(),
                                UserEdit::class.java
                            )
                            // Same status rule as the add path, but without the local count bump.
                            if (bean.status == 1) {
                                showToastSuccess("保存成功")
                                finish()
                                hideLoading()
                            } else {
                                hideLoading()
                                showToastFailure("保存失败")
                            }
                        }
                    })
    }

}
