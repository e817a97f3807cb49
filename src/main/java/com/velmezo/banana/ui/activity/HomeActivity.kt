/*
 * Runs the app's home screen: a two-page ViewPager kept in step with a RadioGroup tab bar, a popup
 * for making a script folder or opening TaiBenActivity, and a membership check that can send the
 * user to VipActivity. initView builds the titles, fragment list, adapter and both listeners.
 * initData wires the toolbar and popup and picks between login and checkMembership. The membership
 * path runs checkMembership, then loadUserDetail, then UserDetailCallback, each step starting only
 * from the previous step's successful reply. Both pages are the fixed home1Fragment and
 * home4Fragment fields, which other methods also call directly.
 */
package com.velmezo.banana.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity
import com.velmezo.banana.bean.ChannelBean
import com.velmezo.banana.bean.UserDetailBean
import com.velmezo.banana.bean.UserEdit
import com.velmezo.banana.ui.activity.home.Home1Fragment
import com.velmezo.banana.ui.activity.home.Home4Fragment
import com.velmezo.banana.utils.APKVersionCodeUtils
import com.velmezo.banana.utils.Logger
import com.velmezo.banana.utils.OkHttpUtils
import com.velmezo.banana.utils.SaveUtil
import com.velmezo.banana.utils.VipDialog
import com.velmezo.banana.utils.click
import com.velmezo.banana.utils.isNotNull

import app.api.ApiPaths

import app.ui.dialog.InputDialog

import org.json.JSONObject

class HomeActivity : BaseActivity() {
    private lateinit var titleList: MutableList<String>
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var viewPager: ViewPager
    /**
     * Set by onPageSelected to the index of the page now shown.
     */
    private var currentPosition: Int = 0
    private lateinit var mTabRadioGroup: RadioGroup
    /**
     * Created once with the activity. The adapter returns these same objects, and onActivityResult
     * and postCreateFolder call home1Fragment directly.
     */
    private val home1Fragment = Home1Fragment.newInstance()
    private val home4Fragment = Home4Fragment.newInstance()

    //添加炭笔弹框
    private lateinit var centerView: View
    /**
     * Assigned only in initCenterPopup, so any use before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var centerPopup: PopupWindow


    /**
     * 初始化布局
     */
    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    /**
     * 初始化数据
     */
    override fun initData() {


        requestMember()

        // Must run before the tanBenAdd click below can fire, because that click shows
        // centerPopup.
        initCenterPopup()

        findViewById<ImageView>(R.id.go_vip).setOnClickListener(::onGoVipClick)
        findViewById<ImageView>(R.id.go_vip).visibility = View.GONE
        findViewById<ImageView>(R.id.set_up).visibility = View.GONE
        findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.GONE
        findViewById<ImageView>(R.id.set_up).setOnClickListener(::onSetUpClick)

        // With no stored token, LoginActivity opens over this screen and the membership check is
        // skipped. This activity is not finished, so it is still there when the user comes back.
        if (!isNotNull(SaveUtil.getToken())) {
            startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
        } else {
            checkMembership()
        }

        findViewById<ImageView>(R.id.tanBenAdd).click {
            // The offsets move the popup 200 px left and 400 px up from the anchor. bgAlpha(0.5f)
            // here is paired with bgAlpha(1F) in the dismiss listener set in initCenterPopup.
            centerPopup.showAsDropDown(findViewById(R.id.tanBenAdd), -200, -400)
            bgAlpha(0.5f)
        }


    }



    /**
     * 初始化布局控件
     */
    override fun initView() {

        // Each index is a page position: onPageSelected shows titleList[position] as the toolbar
        // title.
        titleList = mutableListOf()
        titleList.add("提词器")
        titleList.add("我的")


        // The order here must match getItem: page 0 is home1Fragment and page 1 is home4Fragment.
        fragments = ArrayList()
        fragments.add(home1Fragment)
        fragments.add(home4Fragment)

        mTabRadioGroup = findViewById(R.id.tabs_rg)
        viewPager = findViewById(R.id.vp2_fragment)

        mTabRadioGroup.setOnCheckedChangeListener(checkedChangeListener)

        viewPager.adapter = HomePagerAdapter()
        //设置缓存数据，默认是缓存一页
        viewPager.offscreenPageLimit = fragments.size
        //监听viewpage
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPosition = position
                //修改标题和title
                findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
                (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
            }
        })

    }

    /**
     * getItem returns the field instances rather than new ones: position 1 gives home4Fragment and
     * every other position gives home1Fragment. The empty destroyItem means a page's fragment is
     * never detached when it goes out of range.
     */
    private inner class HomePagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            if (position == 1) return home4Fragment
            return home1Fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }

    /**
     *空实现
     */
    override fun start() {
    }


    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    /**
     * Runs the platform fade-in and fade-out animations for this activity's entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //淡入淡出
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        setTop("提词器")
    }

    override fun onResume() {
        super.onResume()
        // requestMember also runs from initData, so it runs again each time the screen comes back
        // to the front.
        requestMember()
    }

    /**
     * ViewPager页码改变监听
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            currentPosition = position
            //修改标题和title
            findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
            (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
        }
    }
    /**
     * RadioGroup选中页码改变监听
     */
    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId -> onTabChecked(group, checkedId) }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only home1Fragment gets the forwarded result; home4Fragment does not.
        home1Fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 切换标签
     */
    private fun onTabChecked(group: RadioGroup, checkedId: Int) {
        // Finds the index of the child whose id was checked and moves the pager to it. For
        // example, if the second child is checked, i is 1, the pager goes to page 1 and the whole
        // toolbar is hidden. If no child matches, such as when the group is cleared, nothing
        // changes.
        val childCount = group.childCount
        if (childCount > 0) {
            (0 until childCount).forEach { i ->
                if (group.getChildAt(i).id == checkedId) {
                    viewPager.currentItem = i
                    when (i) {
                        0 -> {
                            //修改title数据
                            findViewById<ImageView>(R.id.go_vip).visibility = View.GONE
                            findViewById<ImageView>(R.id.set_up).visibility = View.GONE
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                        }
                        1 -> findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                    }
                    // Stops after the first match, so later children are not compared.
                    return
                }
            }
        }
    }

    private fun onGoVipClick(view: View) {
        startActivity(Intent(this@HomeActivity, VipActivity::class.java))
    }

    private fun onSetUpClick(view: View) {
        startActivity(Intent(this@HomeActivity, InformationActivity::class.java))
    }


    /**
     * Public so CreateFolderInputListener can call it. Sends the token and the trimmed name. On
     * status 1 it shows a toast and calls home1Fragment.start(). Any other status and any network
     * error only log, so the user gets no message.
     */
    fun postCreateFolder(name: String) {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("title",name)
        Logger.d("test", "添加台本夹 json:$json")
        OkHttpUtils.getInstance().postJson(ApiPaths.addFolderUrl(),
                json.toString(),object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "添加台本夹 data:$data")
                val bean = Gson().fromJson(data.toString(), UserEdit::class.java)
                if (bean.status == 1){
                    showToastSuccess("创建成功")
                    home1Fragment.start()
                }else return
            }

            override fun onError(message: String?) {
                Logger.d("test", "添加台本夹 meg:$message")
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun initCenterPopup() {
        // Builds both popup entries. A non-member tapping either one raises the SaveUtil popup
        // counter before the VipDialog shows.
        centerView = LayoutInflater.from(this).inflate(R.layout.layout_taiben_pop, null)
        centerView.findViewById<LinearLayout>(R.id.lvDeskClip).click {
            //题词器
            if (!isMember()){
                SaveUtil.setPopup(SaveUtil.getPopup() + 1)
                VipDialog(this).builder().setOnClickItemListener(DeskClipVipListener(this))
                        .show()
            }else{
                //新建题词器
                val inputDialog = InputDialog(this)
                inputDialog.setHint("请输入题词台本夹的名称")
                inputDialog.setConfirmText("确定")
                inputDialog.setCancelText("取消")
                inputDialog.withOnClickListener(CreateFolderInputListener(this))
                inputDialog.show()

                // The popup is dismissed only on the member path; a non-member sees the VipDialog
                // while the popup stays open.
                centerPopup.dismiss()
            }

        }

        //台本
        centerView.findViewById<LinearLayout>(R.id.lvTaiben).click {
            //台本
            if (!isMember()){
                // The outer branch already found no membership, so this comes down to a popup
                // counter of 0 or a TaiBen count of at least 3. For example, with a counter of 0
                // the dialog shows and the counter becomes 1. A later tap with a TaiBen count of 2
                // opens TaiBenActivity, and a TaiBen count of 3 always shows the dialog.
                if ((!isMember() && SaveUtil.getPopup() == 0) || SaveUtil.getTaiBen() >= 3) {
                    SaveUtil.setPopup(SaveUtil.getPopup() + 1)
                    VipDialog(this).builder().setOnClickItemListener(TaiBenVipListener(this))
                            .show()
                } else {
                    val intent = Intent(this@HomeActivity, TaiBenActivity::class.java)
                    startActivity(intent)
                    centerPopup.dismiss()
                }
            }else{
                val intent = Intent(this@HomeActivity, TaiBenActivity::class.java)
                startActivity(intent)
                centerPopup.dismiss()
            }


        }

        centerPopup = PopupWindow(centerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //设置SelectPicPopupWindow弹出窗体可点击
        centerPopup.isFocusable = true
        // Overrides the WRAP_CONTENT width with 60% of the display width, multiplying before
        // dividing: a 1080 px display gives 1080*6/10 = 648.
        centerPopup.width = windowManager.defaultDisplay.width * 6 / 10
        centerPopup.softInputMode = PopupWindow.INPUT_METHOD_NEEDED
        // This overwrites the value set on the previous line, so only SOFT_INPUT_ADJUST_RESIZE
        // takes effect.
        centerPopup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        //设置点击窗口外边窗口消失
        centerPopup.isTouchable = true
        centerPopup.isOutsideTouchable = true
        //设置PopUpWindow消失时的动画
        centerPopup.animationStyle = R.style.AnimationRightFade
        //添加pop窗口关闭事件
        centerPopup.setOnDismissListener {

            // Runs however the popup closes, including a tap outside it, so the dimming from the
            // tanBenAdd click is always undone.
            restoreAlpha()
        }

        //如果窗口存在，点击将它关闭
        if (centerPopup.isShowing) {
            centerPopup.dismiss()
        }
    }

    private fun restoreAlpha() {
        //设置窗口消失时背景恢复
        bgAlpha(1F)
    }

    /**
     * Nested rather than inner classes, so each listener reaches the activity only through its
     * constructor argument. Both VIP listeners open VipActivity whatever item was tapped.
     */
    class DeskClipVipListener(private val activity: HomeActivity) : VipDialog.OnClickItemListener{
        override fun onItemClick(position: Int, string: String) {
            activity.startActivity(Intent(activity, VipActivity::class.java))
        }

    }
    class TaiBenVipListener(private val activity: HomeActivity) : VipDialog.OnClickItemListener{
        override fun onItemClick(position: Int, string: String) {
            activity.startActivity(Intent(activity, VipActivity::class.java))
        }

    }
    class CreateFolderInputListener(private val activity: HomeActivity) : InputDialog.OnTextConfirmListener{
        override fun onClick(etContent: EditText) {
            // Trimming means a name like "  abc " is sent as "abc", while an input of only spaces
            // becomes empty and shows the failure toast without sending anything.
            val name = etContent.text.toString().trim()
            if (name.isNotEmpty()) {
                activity.postCreateFolder(name)
            } else {
                activity.showToastFailure("请输入名称")
            }
        }
    }

    /**
     * Sends the token, a fixed app_id and the build flavor code. A network error is ignored, so
     * the VIP prompt is simply not shown.
     */
    private fun checkMembership() {
        val json = JSONObject()
        json.put("token",SaveUtil.getToken())
        json.put("app_id", 93)
        json.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "判断会员+++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiPaths.checkMember(),
                json.toString(),object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:$data")
                val channels = Gson().fromJson(data.toString(), ChannelBean::class.java)
                // Only the first entry of data is read. When its status is 1, its statusNum
                // becomes the login count limit for the VIP prompt. An empty list prompts nothing.
                if (!channels.data.isNullOrEmpty() && channels.data[0].status == 1) {
                    //先判断 用户是否是会员
                    loadUserDetail(channels.data[0].statusNum)
                }
            }

            override fun onError(message: String?) {}
        })
    }



    /**
     * 加载用户详情
     */
    private fun loadUserDetail(checkLimit: Int) {

        // Passes the limit from checkMembership on to the callback, which compares it with the
        // user's login count.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiPaths.userDetailUrl(),
                json.toString(),UserDetailCallback(checkLimit,this))
    }

    /**
     * Nested and holding the activity explicitly, so the reply can start VipActivity from it.
     */
    private class UserDetailCallback(
            private val checkLimit: Int,
            private val activity: HomeActivity
    ) : OkHttpUtils.HttpCallBack {
        override fun onError(message: String?) {
        }

        override fun onSuccess(data: JSONObject) {
            Logger.d("test", "用户详情 data:$data")
            val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)

            // Users with a member_time are treated as members and never get the prompt, nor does a
            // reply without data (a token the server no longer takes).
            if (bean.data == null || bean.data.member_time != null) return

            // Opens VipActivity with the extra "login" only when the login count is at or below
            // the limit and the user is not marked as a tourist with "1". For example, with a
            // limit of 3 and a login_num of 2 it opens, but a login_num of 4 does nothing.
            if (bean.data.login_num.toInt() <= checkLimit && !bean.data.is_tourist.equals("1")) {
                //进入是否是会员
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("login", "login")
                activity.startActivity(intent)
            }
        }


    }


}
