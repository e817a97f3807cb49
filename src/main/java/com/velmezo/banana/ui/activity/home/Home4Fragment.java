/*
 * Builds the account screen: a fragment that lists six menu rows, shows the signed-in user's
 * avatar, invite code, name and membership line, and handles logout and account cancellation.
 * initData fills mList, and initView binds that list to a RecyclerView and wires the click
 * handlers. Each onResume calls start, which posts the stored token to the user-detail endpoint
 * and writes the reply into the header views and userId. requestLogout later sends that userId
 * with the token. On success it clears the saved token, opens the login screen and resets the
 * header to signed-out text, as the logout dialog also does. Request bodies are logged through
 * withoutToken so the token stays out of the log, and JSONException is rethrown unchecked via
 * sneakyThrow.
 */
package com.velmezo.banana.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.velmezo.banana.R;
import com.velmezo.banana.base.BaseApplication;
import com.velmezo.banana.base.BaseViewModelFragment;
import com.velmezo.banana.bean.PublicBean;
import com.velmezo.banana.bean.UserDetailBean;
import com.velmezo.banana.bean.UserEdit;
import com.velmezo.banana.http.mvvm.view_model.TestViewModel;
import com.velmezo.banana.ui.activity.ClauseActivity;
import com.velmezo.banana.ui.activity.CustomerServiceActivity;
import com.velmezo.banana.ui.activity.InformationActivity;
import com.velmezo.banana.ui.activity.LoginActivity;
import com.velmezo.banana.ui.activity.PrivateActivity;
import com.velmezo.banana.ui.activity.VipActivity;
import com.velmezo.banana.utils.APKVersionCodeUtils;
import com.velmezo.banana.utils.DateUtil;
import com.velmezo.banana.utils.Logger;
import com.velmezo.banana.utils.OkHttpUtils;
import com.velmezo.banana.utils.SaveUtil;
import com.velmezo.banana.utils.TopCheckKt;
import com.velmezo.banana.utils.TopClickKt;

import app.adapter.PublicImageTextAdapter;
import app.api.ApiPaths;

import dialog.DialogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Home4Fragment extends BaseViewModelFragment<TestViewModel> {

    /**
     * Set from the id in each user-detail reply in start; until the first reply arrives it stays
     * 0, and requestLogout sends whatever value it holds at that moment.
     */
    private int userId;

    /**
     * Takes no arguments, so the fragment has no state until initData and start run.
     */
    public static Home4Fragment newInstance() {
        return new Home4Fragment();
    }

    /**
     * Rows handed to the adapter; the item listener reads the row at the clicked position here and
     * dispatches on its label, so the order and label text set in initData decide what each tap
     * does.
     */
    private final List<PublicBean> mList = new ArrayList<>();

    @Override
    public int layoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    public Class<TestViewModel> providerVMClass() {
        return TestViewModel.class;
    }

    @Override
    public void initData() {
        // Only appends, so each call adds another six rows after any already present; each label
        // must match a case label in the item listener in initView exactly, or tapping that row
        // does nothing.
        mList.add(new PublicBean(R.drawable.ic_my_vip, "会员专属权益"));
        mList.add(new PublicBean(R.drawable.ic_mine_set, "设置"));

        mList.add(new PublicBean(R.drawable.ic_mine_secret, "隐私协议"));
        mList.add(new PublicBean(R.drawable.ic_mine_user, "用户协议"));

        mList.add(new PublicBean(R.drawable.ic_mine_service, "联系客服"));
        mList.add(new PublicBean(R.drawable.ic_mine_out, "注销账户"));
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void initView() {
        // getView is only non-null once the fragment's view exists, so every lookup in this method
        // relies on being called after the layout from layoutId has been inflated.
        View root = getView();
        RecyclerView rvMine = root == null ? null : root.findViewById(R.id.rvMine);
        rvMine.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter adapter = new PublicImageTextAdapter();
        adapter.setList(mList);
        rvMine.setAdapter(adapter);
        TextView edition = root == null ? null : root.findViewById(R.id.edition);
        // Appends the version name reported by APKVersionCodeUtils for the hosting activity to the
        // version prefix.
        edition.setText("版本" + APKVersionCodeUtils.getVerName(getActivity()));
        LinearLayout lvInformation = root == null ? null : root.findViewById(R.id.lvInformation);
        // TopClickKt.click takes a Kotlin Function1, so each handler must return Unit.INSTANCE.
        TopClickKt.click(lvInformation, new Function1<LinearLayout, Unit>() {
            @Override
            public Unit invoke(LinearLayout linearLayout) {
                Intent next = new Intent(getActivity(), InformationActivity.class);
                startActivity(next);
                return Unit.INSTANCE;
            }
        });
        Button logout = root == null ? null : root.findViewById(R.id.logout);
        TopClickKt.click(logout, new Function1<Button, Unit>() {
            @Override
            public Unit invoke(Button button) {
                // The first listener only dismisses; the second opens the login screen, clears the
                // saved token and puts the avatar, invite code, name and membership lines back to
                // signed-out text, so the header shows no stale user data if the user comes back.
                DialogUtils.showDialog(getActivity(), "提示", "是否要退出当前账号？", "取消", "退出", false, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }, (dialogInterface, i) -> {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    SaveUtil.INSTANCE.setToken(null);
                    View rootView = getView();
                    ImageView headView = rootView == null ? null : rootView.findViewById(R.id.head_view);
                    Glide.with(BaseApplication.Companion.getMContext()).load(R.drawable.ic_default_user).into(headView);
                    TextView tvID = rootView == null ? null : rootView.findViewById(R.id.tvID);
                    if (tvID != null) {
                        tvID.setText("邀请码：暂未登录");
                    }
                    TextView tvName = rootView == null ? null : rootView.findViewById(R.id.tvName);
                    if (tvName != null) {
                        tvName.setText("昵称：暂未登录");
                    }
                    TextView tvTime = rootView == null ? null : rootView.findViewById(R.id.tvTime);
                    if (tvTime != null) {
                        tvTime.setText("升级VIP，享受更多专属特权");
                    }
                    dialogInterface.dismiss();
                });
                return Unit.INSTANCE;
            }
        });
        // Dispatches on the row's label rather than its position, so reordering rows in initData
        // keeps each row's action; a row whose label is null is ignored.
        adapter.setOnItemClickListener((itemAdapter, view, position) -> {
            String content = mList.get(position).getContent();
            if (content == null) {
                return;
            }
            switch (content) {
                case "用户协议":
                    startActivity(new Intent(getActivity(), ClauseActivity.class));
                    break;
                case "隐私协议":
                    startActivity(new Intent(getActivity(), PrivateActivity.class));
                    break;
                case "注销账户":
                    // Cancellation only reaches the server after the user confirms; the dialog
                    // closes as soon as requestLogout has sent the request, without waiting for
                    // its reply.
                    DialogUtils.showDialog(getActivity(), "提示", "是否要注销当前账号？", "取消", "确定", false, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                    }, (dialogInterface, which) -> {
                        requestLogout();
                        dialogInterface.dismiss();
                    });
                    break;
                case "联系客服":
                    startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                    break;
                case "设置":
                    startActivity(new Intent(getActivity(), InformationActivity.class));
                    break;
                case "退出账户":
                    DialogUtils.showDialog(getActivity(), "提示", "是否要退出当前账号？", "取消", "退出", false, (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                    }, (dialogInterface, which) -> {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        SaveUtil.INSTANCE.setToken(null);
                        View rootView = getView();
                        ImageView headView = rootView == null ? null : rootView.findViewById(R.id.head_view);
                        Glide.with(BaseApplication.Companion.getMContext()).load(R.drawable.ic_default_user).into(headView);
                        TextView tvID = rootView == null ? null : rootView.findViewById(R.id.tvID);
                        if (tvID != null) {
                            tvID.setText("邀请码：暂未登录");
                        }
                        TextView tvName = rootView == null ? null : rootView.findViewById(R.id.tvName);
                        if (tvName != null) {
                            tvName.setText("用户名称：暂未登录");
                        }
                        TextView tvTime = rootView == null ? null : rootView.findViewById(R.id.tvTime);
                        if (tvTime != null) {
                            tvTime.setText("升级VIP，享受更多专属特权");
                        }
                        dialogInterface.dismiss();
                    });
                    break;
                case "会员专属权益":
                    startActivity(new Intent(getActivity(), VipActivity.class));
                    break;
            }
        });
    }

    private final void requestLogout() {
        try {
            // The body holds the saved token and userId; if start has not yet had a reply, the id
            // sent is 0.
            JSONObject json = new JSONObject();
            json.put("token", SaveUtil.INSTANCE.getToken());
            json.put("id", userId);
            Logger.INSTANCE.d("test", "注销账户 json:" + withoutToken(json));
            // Only a parsed status of 1 changes anything; any other status, and any failure passed
            // to onError, is just logged and leaves the local sign-in as it was.
            OkHttpUtils.getInstance().postJson(ApiPaths.INSTANCE.cancelAccountUrl(), json.toString(), new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    Logger.INSTANCE.d("test", "注销账户 data:" + data);
                    UserEdit userEdit = new Gson().fromJson(data.toString(), UserEdit.class);
                    switch (userEdit.getStatus()) {
                        case 1:
                            // A reply after the fragment has left its activity still clears the
                            // token; the next start then opens the login screen.
                            if (getActivity() != null) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                            SaveUtil.INSTANCE.setToken(null);
                            View root = getView();
                            ImageView headView = root == null ? null : root.findViewById(R.id.head_view);
                            if (headView != null) {
                                Glide.with(BaseApplication.Companion.getMContext()).load(R.drawable.ic_default_user).into(headView);
                            }
                            TextView tvID = root == null ? null : root.findViewById(R.id.tvID);
                            if (tvID != null) {
                                tvID.setText("邀请码：暂未登录");
                            }
                            TextView tvName = root == null ? null : root.findViewById(R.id.tvName);
                            if (tvName != null) {
                                tvName.setText("用户名称：暂未登录");
                            }
                            TextView tvTime = root == null ? null : root.findViewById(R.id.tvTime);
                            if (tvTime != null) {
                                tvTime.setText("升级VIP，享受更多专属特权");
                            }
                            break;
                    }
                }

                @Override
                public void onError(String s) {
                    Logger.INSTANCE.d("test", "注销账户 meg:" + s);
                }
            });
        } catch (JSONException e) {
            // JSONObject.put declares JSONException, which this method does not declare, so it is
            // rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * 编辑用户信息
     */
    private final void editName(String content) throws JSONException {
        // Posts the new name with the saved token; on status 1 the name line is updated only while
        // a token is still stored, so a reply arriving after logout has cleared the token does not
        // overwrite the signed-out text.
        JSONObject json = new JSONObject();
        json.put("token", SaveUtil.INSTANCE.getToken());
        json.put("name", content);
        json.put("avatar", null);
        Logger.INSTANCE.d("test", "用户详情 json:" + withoutToken(json));
        OkHttpUtils.getInstance().postJson(ApiPaths.INSTANCE.editUserUrl(), json.toString(), new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Logger.INSTANCE.d("test", "用户详情 data:" + data);
                UserEdit userEdit = new Gson().fromJson(data.toString(), UserEdit.class);
                switch (userEdit.getStatus()) {
                    case 1:
                        if (TopCheckKt.isNotNull(SaveUtil.INSTANCE.getToken())) {
                            View root = getView();
                            TextView tvName = root == null ? null : root.findViewById(R.id.tvName);
                            if (tvName != null) {
                                tvName.setText("用户名称：" + content);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(String s) {
                Logger.INSTANCE.d("test", "用户详情 meg:" + s);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling start here reloads the header each time the fragment returns to the foreground,
        // such as after a screen opened from this menu closes.
        start();
    }

    @Override
    public void start() {
        try {
            JSONObject json = new JSONObject();
            // Posts only the token; a reply whose data part is null returns early and leaves the
            // header views as they were, so placeholder text stays in place.
            json.put("token", SaveUtil.INSTANCE.getToken());
            Logger.INSTANCE.d("test", "用户详情 json:" + withoutToken(json));
            OkHttpUtils.getInstance().postJson(ApiPaths.INSTANCE.userDetailUrl(), json.toString(), new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    Logger.INSTANCE.d("test", "用户详情 data:" + data);
                    UserDetailBean userDetail = new Gson().fromJson(data.toString(), UserDetailBean.class);
                    if (userDetail.getData() == null) {
                        return;
                    }
                    View root = getView();
                    ImageView headView = root == null ? null : root.findViewById(R.id.head_view);
                    if (headView != null) {
                        Glide.with(BaseApplication.Companion.getMContext()).load(userDetail.getData().getAvatar()).into(headView);
                    }
                    // The invite code line is only overwritten when the reply carries one, while
                    // the name line is written unconditionally.
                    if (userDetail.getData().getInvite_code() != null) {
                        TextView tvID = root == null ? null : root.findViewById(R.id.tvID);
                        if (tvID != null) {
                            tvID.setText("邀请码：" + userDetail.getData().getInvite_code());
                        }
                    }
                    TextView tvName = root == null ? null : root.findViewById(R.id.tvName);
                    if (tvName != null) {
                        tvName.setText("用户名称：" + userDetail.getData().getName());
                    }
                    // Stores the id that requestLogout sends with a later cancellation request.
                    userId = userDetail.getData().getId().intValue();
                    TextView tvTime = root == null ? null : root.findViewById(R.id.tvTime);
                    if (userDetail.getData().getMember_time() != null) {
                        if (tvTime != null) {
                            // The cast to long binds before the multiply, so the scaling by 1000
                            // runs in long arithmetic; in int arithmetic 3,000,000 times 1000
                            // would exceed 2,147,483,647 and wrap to a wrong value.
                            tvTime.setText("会员有效期：" + DateUtil.TimeYMDHM(String.valueOf((long) userDetail.getData().getMember_time().intValue() * 1000)));
                        }
                    } else {
                        // With no membership time in the reply, the upgrade prompt is shown
                        // instead of an expiry line.
                        if (tvTime != null) {
                            tvTime.setText("升级VIP，享受更多专属特权");
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    Logger.INSTANCE.d("test", "用户详情 meg:" + s);
                }
            });
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Request body for logging, with the token left out.
     */
    private static String withoutToken(JSONObject json) {
        try {
            // Rebuilding from the serialized text gives a separate object, so removing the token
            // here leaves the body that is actually posted untouched; if parsing fails, the log
            // gets an empty body rather than an exception.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("token");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged; at call sites T
        // is inferred as RuntimeException, so no throws clause is needed, and the RuntimeException
        // return type lets callers write throw sneakyThrow(e) so the compiler treats that path as
        // ending.
        throw (T) thrown;
    }
}
