/*
 * Shows a two-column grid of DeskClipBean.DataBean rows with a banner above it, and lets the user
 * create, rename, move, delete and open those rows. start() posts the token to the folder list
 * endpoint and swaps the result into list and mAdapter. It runs on every resume, refresh and load
 * more, and again after each successful add, edit, move or delete. Tapping a row's buttons stores
 * its position in num and opens one of three bottom popups built once in setPopWindow, whose
 * actions read list[num]. The visibility of move_in inside bottomView records the row's kind and
 * steers both Edit and the delete endpoint.
 */
package com.velmezo.banana.ui.activity.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity
import com.velmezo.banana.base.BaseViewModelFragment
import com.velmezo.banana.bean.BannerBean
import com.velmezo.banana.bean.DeskClipBean
import com.velmezo.banana.bean.InvitationActivity
import com.velmezo.banana.bean.UserEdit
import com.velmezo.banana.http.mvvm.view_model.TestViewModel
import com.velmezo.banana.ui.activity.CameraActivity
import com.velmezo.banana.ui.activity.GuidanceActivity
import com.velmezo.banana.ui.activity.SetSuspensionActivity
import com.velmezo.banana.ui.activity.TaiBenActivity
import com.velmezo.banana.ui.activity.VipActivity
import com.velmezo.banana.utils.Logger
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import com.velmezo.banana.utils.VipDialog
import com.velmezo.banana.utils.WindowPermissionCheck
import com.velmezo.banana.utils.click
import com.velmezo.banana.utils.jurisdictionUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import com.google.gson.Gson

import app.api.ApiPaths
import app.prompter.core.ui.adapter.HomeBannerAdapter
import app.adapter.DeskClipAdapter
import app.adapter.TitleAdapter
import app.ui.dialog.InputDialog

import org.json.JSONObject

class Home1Fragment : BaseViewModelFragment<TestViewModel>() {
    /**
     * Grid adapter. After each successful start() it holds the same rows as list, and its
     * getItems() also supplies the targets offered in the move popup.
     */
    private var mAdapter = DeskClipAdapter()
    /**
     * Rows of the last successful load, replaced by reference on every success. An index kept in
     * num refers to this list, so a reload between a tap and an action can make it point at a
     * different row.
     */
    private var list: MutableList<DeskClipBean.DataBean> = ArrayList()
    private lateinit var bottomPopup: PopupWindow
    /**
     * Content of bottomPopup. Its move_in view doubles as a mode flag that later handlers read to
     * tell which kind of row the popup was opened for.
     */
    private lateinit var bottomView: View
    private lateinit var folderPopup: PopupWindow
    private lateinit var folderView: View

    /**
     * Lists the move targets inside folderPopup. It is filled from mAdapter's items each time
     * move_in is tapped.
     */
    private var folderAdapter = TitleAdapter()
    private lateinit var taiBenPopup: PopupWindow
    private lateinit var taiBenView: View
    /**
     * Banner sources in a fixed order: the default drawable at index 0, the invitation drawable at
     * index 1 when the server enables it, then content values from the server. The banner click
     * handler depends on this order.
     */
    private var bannerList: MutableList<Any>  = ArrayList()
    /**
     * Position of the row whose popup is open. Both adapter listeners set it, and every popup
     * action as well as folderEdit, scriptEdit and taiBenDel read list[num].
     */
    private var num = 0
    private var popWidth = 0
    private var popHeight = 0
    private lateinit var addTo: ImageView

    override fun layoutId(): Int {
        return R.layout.home1_fragment
    }

    override fun providerVMClass(): Class<TestViewModel> {
        return TestViewModel::class.java
    }

    override fun initView(){
        getView()!!.findViewById<RecyclerView>(R.id.recyList).layoutManager = GridLayoutManager(context, 2)
        getView()!!.findViewById<RecyclerView>(R.id.recyList).adapter = mAdapter
        // Taken from the host activity's layout rather than this fragment's view.
        addTo = requireActivity().findViewById(R.id.addTo)
        click(getView()?.findViewById<TextView>(R.id.go_vip)) {
            startActivity(Intent(activity, VipActivity::class.java))
        }
        initBanner()
        setPopWindow()
        initClick()
        // Refresh and load more both call start(), which reloads the whole list, so there is no
        // paging.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            start()
        }
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            start()
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made in activities launched from here show up on
        // return.
        start()
    }
    override fun initData(){

    }
    override fun start(){
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        Logger.d("test", "台本夹列表 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiPaths.folderListUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                Logger.d("test", "台本夹列表 meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "台本夹列表 data:$data")
                val bean = Gson().fromJson(data.toString(), DeskClipBean::class.java)
                // Without data, the list and the adapter are left as they were, and the refresh
                // indicators finish as on an error.
                bean.data ?: return onError(data.toString())
                list.clear()
                list = bean.data
                mAdapter.clearItems()
                mAdapter.addItems(bean.data)
                mAdapter.notifyDataSetChanged()
                // Both indicators are finished, whichever gesture started the request.
                getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
        })
    }

    /**
     * Copy of a request body without the auth token, for logging.
     */
    private fun withoutToken(json: JSONObject): JSONObject {
        // Rebuilt from the serialized text, so removing the token affects only this copy and
        // leaves the caller's object, and the body sent, untouched.
        val copy = JSONObject(json.toString())
        copy.remove("token")
        return copy
    }


    /**
     * 添加台本夹
     */
    internal fun folderAdd(title: String?) {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("title", title)
        Logger.d("test", "添加台本夹 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiPaths.addFolderUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                Logger.d("test", "添加台本夹 meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "添加台本夹 data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Any status other than 1 is dropped silently: no toast and no reload.
                if (bean.status != 1) return
                showToastSuccess(activity, "创建成功")
                start()
            }
        })
    }

    /**
     * 编辑台本夹
     */
    internal fun folderEdit(title: String?) {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("title", title)
        // Renames the row at list[num], the one the bottom popup was opened on.
        json.put("id", list[num].id)
        Logger.d("test", "编辑台本夹+++ json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiPaths.editFolderUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                // Ends the loading indicator that the tvEdit handler shows before calling this;
                // the success path does the same.
                hideLoading()
                Logger.d("test", "编辑台本夹+++ meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "编辑台本夹++++ data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                hideLoading()
                if (bean.status != 1) return
                showToastSuccess(activity, "创建成功")
                start()
            }
        })
    }

    /**
     * 移入台本夹
     */
    private fun scriptEdit(folderId: Int) {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        // The item being moved is list[num]; folderId is the target picked in folderPopup.
        json.put("id", list[num].id)
        json.put("folder_id", folderId)
        Logger.d("test", "移入台本 json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiPaths.moveScriptUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                hideLoading()
                Logger.d("test", "移入台本 meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "移入台本 data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                hideLoading()
                if (bean.status != 1) return
                showToastSuccess(activity, "操作成功")
                start()
            }
        })
    }

    private fun initBanner(){
        // default banner image resource
        bannerList.add(R.drawable.banner_default)
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        Logger.d("test", "initBanner json:${withoutToken(json)}")
        OkHttpUtils.getInstance().postJson(ApiPaths.bannerUrl(), json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                // When the request fails the banner still shows, with just the default image.
                getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                    ?.addBannerLifecycleObserver(activity)
                    ?.setAdapter(HomeBannerAdapter(bannerList))
                    ?.setIndicator(CircleIndicator(activity))
                getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                    ?.setOnBannerListener { _, position ->
                        if (position == 0){
                            startActivity(Intent(activity, GuidanceActivity::class.java))
                        }
                    }
                Logger.d("test", "initBanner meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "initBanner data:$data")
                val bean = Gson().fromJson(data.toString(), BannerBean::class.java)
                // Same fallback when the reply parses to nothing or carries no data.
                if (bean == null || bean.data == null){
                    getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                        ?.addBannerLifecycleObserver(activity)
                        ?.setAdapter(HomeBannerAdapter(bannerList))
                        ?.setIndicator(CircleIndicator(activity))
                    getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                        ?.setOnBannerListener { _, position ->
                            if (position == 0){
                                startActivity(Intent(activity, GuidanceActivity::class.java))
                            }
                        }
                    return
                }

                // Example: banner_invite 1 with two server entries gives [default, invitation, c1,
                // c2], and taps on positions 2 and 3 do nothing. With banner_invite 0 the list is
                // [default, c1, c2].
                if (bean.data.banner_invite == 1) {
                    // invitation banner image resource
                    bannerList.add(R.drawable.banner_invitation)
                }
                if (bean.data.data != null && bean.data.data.size > 0) {
                    for (i in bean.data.data.indices) {
                        bannerList.add(bean.data.data[i].content)
                    }
                }
                getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                    ?.addBannerLifecycleObserver(activity)
                    ?.setAdapter(HomeBannerAdapter(bannerList))
                    ?.setIndicator(CircleIndicator(activity))
                getView()?.findViewById<Banner<Any, HomeBannerAdapter>>(R.id.banner)
                    ?.setOnBannerListener { data, position ->
                        if (position == 0){
                            startActivity(Intent(activity, GuidanceActivity::class.java))
                        }

                        // Position 1 means the invitation only when banner_invite is 1. Otherwise
                        // it is a server entry and the tap is ignored.
                        if (bean.data.banner_invite == 1){
                            if (position == 1){
                                startActivity(Intent(activity, InvitationActivity::class.java))
                            }
                        }
                    }
            }
        })
    }


    private fun initClick() {
        /*** 台本夹item文件夹按钮*/
        mAdapter.setMoreListener { position, view, string ->
            if (string == "deskClip") {
                bottomView.findViewById<View>(R.id.move_in).visibility = View.GONE
            } else {
                bottomView.findViewById<View>(R.id.move_in).visibility = View.VISIBLE
            }
            num = position

            /*** 显示popwindow */
            bottomPopup.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0)
            // bgAlpha(1f) in the dismiss listener undoes this dimming.
            bgAlpha(0.5f) //设置屏幕透明度
        }

        /*** 台本夹item按钮*/
        mAdapter.setBtnClickListener { position, view, string ->
            num = position

            /*** 显示popwindow */
            taiBenPopup.showAtLocation(taiBenView, Gravity.BOTTOM, 0, 0)
            bgAlpha(0.5f) //设置屏幕透明度
        }

        /*** 台本区*/
        click(getView()?.findViewById<CardView>(R.id.lv_distinguish)) {
            // Members go straight to TaiBenActivity. Because && binds tighter than ||, a
            // non-member's inner test reduces to getPopup() == 0 || getTaiBen() >= 3. Their first
            // tap, with the counter at 0, shows the VIP dialog and raises the counter to 1. Later
            // taps open TaiBenActivity while getTaiBen() is below 3 and show the dialog again once
            // it reaches 3.
            if (!(activity as BaseActivity).isMember()) {
                if (!(activity as BaseActivity).isMember() && SaveUtil.getPopup() == 0 || SaveUtil.getTaiBen() >= 3) {
                    SaveUtil.setPopup(SaveUtil.getPopup() + 1)
                    VipDialog(activity as BaseActivity).builder().setOnClickItemListener { position, string ->
                        startActivity(Intent(activity, VipActivity::class.java))
                    }.show()
                } else {
                    val intent = Intent(activity, TaiBenActivity::class.java)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(activity, TaiBenActivity::class.java)
                startActivity(intent)
            }
        }

        /*** 新建台本夹*/
        click(getView()?.findViewById<CardView>(R.id.lvCountdown)) {
            // Non-members always get the VIP dialog here, and the popup counter still goes up.
            // Only members reach the name dialog.
            if (!(activity as BaseActivity).isMember()) {
                SaveUtil.setPopup(SaveUtil.getPopup() + 1)
                VipDialog(activity as BaseActivity).builder().setOnClickItemListener { position, string ->
                    startActivity(Intent(activity, VipActivity::class.java))
                }.show()
            } else {
                val dialog = InputDialog(activity as BaseActivity)
                dialog.setHint("请输入题词台本夹的名称")
                dialog.setConfirmText("确定")
                dialog.setCancelText("取消")
                dialog.withOnClickListener { etContent ->
                    val title = etContent.text.toString().trim()
                    // A blank or whitespace-only name shows a failure toast and sends nothing.
                    if (title.isNotEmpty()) {
                        folderAdd(title)
                    }else{
                        showToastFailure(activity,"请输入名称")
                    }
                }
                dialog.show()
            }
        }
    }

    /*** item创建操作Popwindow*/
    @SuppressLint("WrongConstant")
    private fun setPopWindow() {
        /*** 台本夹Item操作*/
        //填充菜单布局文件
        bottomView = LayoutInflater.from(activity).inflate(R.layout.layout_view_dialog_bottm, null)

        click(bottomView.findViewById<View>(R.id.recordings)) {
            // The recording screen opens only when both checks pass; the popup closes either way.
            if (jurisdictionUtil.getAll(activity) && WindowPermissionCheck.checkPermission(activity)) {
                val intent = Intent(activity, CameraActivity::class.java)
                // list[num] is read at tap time, so it relies on the row chosen in
                // setMoreListener.
                intent.putExtra("content",list[num].content)
                startActivity(intent)
            }
            bottomPopup.dismiss()
        }
        click(bottomView.findViewById<View>(R.id.suspensions)) {
            if (jurisdictionUtil.getAll(activity) && WindowPermissionCheck.checkPermission(activity)) {
                val intent = Intent(activity, SetSuspensionActivity::class.java)
                intent.putExtra("title",list[num].title)
                intent.putExtra("content",list[num].content)
                intent.putExtra("id","${list[num].id}")
                intent.putExtra("folderId","${list[num].sfolder_id}")
                startActivity(intent)
            }
            bottomPopup.dismiss()
        }
        click(bottomView.findViewById<View>(R.id.tvEdit)) {
            bottomPopup.dismiss()
            // If move_in is hidden, the row is tagged "deskClip" and Edit renames it through a
            // dialog prefilled with its title. Otherwise Edit opens TaiBenActivity with the row's
            // title, content and id, the id passed as a string.
            if (bottomView.findViewById<View>(R.id.move_in).visibility != View.VISIBLE) {
                val dialog = InputDialog(requireContext())
                dialog.setHint("请输入题词台本夹的名称")
                dialog.setContent(list[num].title)
                dialog.setConfirmText("确定")
                dialog.setCancelText("取消")
                dialog.withOnClickListener { etContent ->
                    val title = etContent.text.toString().trim()
                    if (title.isNotEmpty()) {
                        // Pairs with hideLoading in both folderEdit callbacks.
                        showLoading(activity)
                        folderEdit(title)
                    }else{
                        showToastFailure(activity,"请输入名称")
                    }
                }
                dialog.show()
            } else {
                /*** 跳转到台本列表*/
                val intent = Intent(activity, TaiBenActivity::class.java)
                intent.putExtra("title",list[num].title)
                intent.putExtra("content",list[num].content)
                intent.putExtra("id","${list[num].id}")
                startActivity(intent)
            }
        }
        click(bottomView.findViewById<View>(R.id.tvDelete)) {
            // taiBenDel's callbacks hide the loader on error and on success alike.
            showLoading(activity)
            taiBenDel()
            bottomPopup.dismiss()
        }
        click(bottomView.findViewById<View>(R.id.move_in)) {
            bottomPopup.dismiss()
            // Every current grid item, of either kind, is offered as a move target.
            if (!mAdapter.getItems().isEmpty()) {

                /*** 显示popwindow */
                folderAdapter.addItems(mAdapter.getItems())
                folderPopup.showAtLocation(folderView, Gravity.BOTTOM, 0, 0)
                bgAlpha(0.5f) //设置屏幕透明度
            } else {
                showToastFailure(activity, "暂无台本夹")
            }
        }
        click(bottomView.findViewById<View>(R.id.btnCancels)) { bottomPopup.dismiss() }
        //创建pop,PopupWindow(view,width,height)
        bottomPopup = PopupWindow(bottomView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        bottomPopup.isFocusable = true
        bottomPopup.width = requireActivity().windowManager.defaultDisplay.width
        bottomPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        bottomPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        bottomPopup.isTouchable = true
        bottomPopup.isOutsideTouchable = true
        bottomPopup.animationStyle = R.style.PopupAnimation
        //设置PopupWindow的关闭事件
        bottomPopup.setOnDismissListener { bgAlpha(1f) }
        if (bottomPopup.isShowing) {
            bottomPopup.dismiss() //关闭
        }

        /*** 移动台本夹*/
        //填充菜单布局文件
        folderView = LayoutInflater.from(activity).inflate(R.layout.layout_view_dialog_bottm_recy, null)

        folderView.findViewById<RecyclerView>(R.id.recyFolder).layoutManager = LinearLayoutManager(context)
        folderView.findViewById<RecyclerView>(R.id.recyFolder).adapter = folderAdapter
        /*** 台本夹按钮*/
        folderAdapter.setBtnClickListener { position, view ->
            folderPopup.dismiss()
            // position indexes folderAdapter, but the id is read from mAdapter's items, so the two
            // lists must keep the same order.
            scriptEdit(mAdapter.getItems()[position].id)
            showLoading(activity)
        }

        //创建pop,PopupWindow(view,width,height)
        folderPopup = PopupWindow(folderView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        folderPopup.isFocusable = true
        folderPopup.width = requireActivity().windowManager.defaultDisplay.width
        folderPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        folderPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        folderPopup.isTouchable = true
        folderPopup.isOutsideTouchable = true
        folderPopup.animationStyle = R.style.PopupAnimation
        //设置PopupWindow的关闭事件
        folderPopup.setOnDismissListener { bgAlpha(1f) }
        if (folderPopup.isShowing) {
            folderPopup.dismiss() //关闭
        }


        /*** 台本item操作*/
        //填充菜单布局文件
        taiBenView = LayoutInflater.from(activity).inflate(R.layout.layout_view_dialog_taiben, null)

        click(taiBenView.findViewById<View>(R.id.recording)) {
            if (jurisdictionUtil.getAll(activity) && WindowPermissionCheck.checkPermission(activity)) {
                val intent = Intent(activity, CameraActivity::class.java)
                intent.putExtra("content",list[num].content)
                startActivity(intent)
            }
            taiBenPopup.dismiss()
        }
        click(taiBenView.findViewById<View>(R.id.suspension)) {
            // Only the overlay permission is checked here, unlike the suspensions button in
            // bottomView, which also requires jurisdictionUtil.getAll.
            if (WindowPermissionCheck.checkPermission(activity)) {
                val intent = Intent(activity, SetSuspensionActivity::class.java)
                intent.putExtra("title",list[num].title)
                intent.putExtra("content",list[num].content)
                intent.putExtra("id","${list[num].id}")
                intent.putExtra("folderId","${list[num].sfolder_id}")
                startActivity(intent)
            }
            taiBenPopup.dismiss()
        }
        click(taiBenView.findViewById<View>(R.id.btnCancel)) { taiBenPopup.dismiss() }
        //创建pop,PopupWindow(view,width,height)
        taiBenPopup = PopupWindow(taiBenView,
                LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT
        )
        taiBenPopup.isFocusable = true
        taiBenPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        taiBenPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        taiBenPopup.isTouchable = true
        taiBenPopup.isOutsideTouchable = true
        taiBenPopup.animationStyle = R.style.PopupAnimation
        //设置PopupWindow的关闭事件
        taiBenPopup.setOnDismissListener { bgAlpha(1f) }
        if (taiBenPopup.isShowing) {
            taiBenPopup.dismiss() //关闭
        }
    }

    /**
     * 删除台本夹
     */
    private fun taiBenDel() {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("id", list[num].id)
        Logger.d("test", "删除台本++++ json:${withoutToken(json)}")
        // The endpoint follows the popup's mode. If move_in is visible, the row is not tagged
        // "deskClip" and deleteVideoUrl is used; if it is hidden, deleteTaiBenUrl is used. Both
        // requests carry only token and id.
        val url = if (bottomView.findViewById<View>(R.id.move_in).visibility == View.VISIBLE) {
            ApiPaths.deleteVideoUrl()
        } else {
            ApiPaths.deleteTaiBenUrl()
        }
        Logger.d("test", "删除视频 json:${withoutToken(json)}")
        Logger.d("test", "删除视频 url:$url")
        OkHttpUtils.getInstance().postJson(url, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onError(msg: String) {
                hideLoading()
                Logger.d("test", "删除台本+++ meg:$msg")
            }

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "删除台本+++ data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                hideLoading()
                // A status other than 1 leaves the list unchanged and shows nothing beyond hiding
                // the loader.
                if (bean.status != 1) return
                showToastSuccess(activity, "删除成功")
                start()
            }
        })
    }

    /**
     * Maps SaveUtil.getVideo() to a width and height pair. 1 gives 480x360, 2 gives 1280x720 and 3
     * gives 1920x1080. Any other value, including 0 or a negative one, falls back to 1280x720.
     */
    private fun getSelectedWidthHeight(): IntArray {
        val width: Int
        val height: Int
        val video = SaveUtil.getVideo()
        when (video) {
            1 -> {
                width = 480
                height = 360
            }
            2 -> {
                width = 1280
                height = 720
            }
            3 -> {
                width = 1920
                height = 1080
            }
            else -> {
                width = 1280
                height = 720
            }
        }
        return intArrayOf(width, height)
    }
    /**
     * Acts only on ACTION_SCREEN_OFF and ignores every other broadcast. It receives nothing until
     * registered with a context.
     */
    private val mLockScreenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF == intent.action) {   //已锁屏
                SaveUtil.getLockContinue()
            }
        }
    }


    companion object {
        /**
         * Takes no arguments; the fragment loads everything itself using the token from SaveUtil.
         */
        fun newInstance() = Home1Fragment()
    }

}
