/*
 * Builds the "mine" tab: a header that switches between logged-in user data and a login prompt,
 * follower, follow and certificate counts, a ViewPager2 of membership cards, a banner carousel, a
 * floating window and a debug environment panel. Data moves one way: refreshData and onResume ask
 * the host activity's MainHomePresenter to load data, and the results come back as EventBus events
 * handled on the main thread. Those handlers write shared fields such as mineData, focusBean,
 * readStatus, unreadMessageTotal and messageOverview, which click handling and the badge logic
 * then read. initView has to run before refreshData can do anything, because initView fetches the
 * presenter. Many methods catch every exception and send it to the crash reporter instead of
 * crashing.
 */
package com.melrolor.upward.module.mainMine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.MessageOverviewBean;
import com.melrolor.upward.beans.MineBean;
import com.melrolor.upward.beans.MyTeacherBean;
import com.melrolor.upward.beans.SwitchRationalBean;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.download.DownloadManageActivity;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.login.splash.SplashActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.module.mainHome.MainHomePresenter;
import com.melrolor.upward.module.mainMine.card.CardActivity;
import com.melrolor.upward.module.mainMine.cert.CertListActivity;
import com.melrolor.upward.module.mainMine.fans.FansActivity;
import com.melrolor.upward.module.mainMine.message.MessageActivity;
import com.melrolor.upward.module.mainMine.personal.PersonalCenterActivity;
import com.melrolor.upward.module.mainMine.purchased.PurchasedActivity;
import com.melrolor.upward.module.mainMine.report.ReportActivity;
import com.melrolor.upward.module.mainMine.setting.MineSettingActivity;
import com.melrolor.upward.module.mainMine.share.ShareIntroduceActivity;
import com.melrolor.upward.module.mainMine.space.MySpaceActivity;
import com.melrolor.upward.module.mainMine.teacher.MyTeacherActivity;
import com.melrolor.upward.module.webView.WebViewActivity;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.FloatWindow;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The host activity has to be a BaseActivity whose presenter is a MainHomePresenter, because
 * initView casts both. updateMessageBadge also casts the host to MainActivity. isLoggedIn is
 * cached here and only changed by initView and the login and logout events.
 */
public class MineFragment extends BaseFragment {

    /**
     * Shown only while logged out. Every login or logout switch toggles it opposite to llUserData.
     */
    @BindView(R.id.ll_not_login)
    LinearLayout llNotLogin;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.mTv_copy_id)
    TextView mTvCopyId;
    @BindView(R.id.ll_user_data)
    LinearLayout llUserData;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_certificate)
    TextView tvCertificate;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Debug panel. Tapping it opens the simulated-login popup, and it stays clickable while logged
     * out.
     */
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.tv_base_url)
    TextView tvBaseUrl;
    @BindView(R.id.nsv_main)
    NestedScrollView nsvMain;
    @BindView(R.id.fw_window)
    FloatWindow fwWindow;

    /**
     * Adviser red dot. It is visible only when the last MyTeacherBean reported readStatus 0.
     */
    @BindView(R.id.mAdviser_new_message)
    View mAdviserNewMessage;

    /**
     * Overdue mark. It is hidden with INVISIBLE rather than GONE, so its layout space is kept.
     */
    @BindView(R.id.mIv_already_delay)
    ImageView mIvAlreadyDelay;
    /**
     * Dot on the message entry. It is visible only when unreadMessageTotal is above zero.
     */
    @BindView(R.id.viewNewMessage)
    View viewNewMessage;

    /**
     * Membership card pager. Its adapter is backed by membershipList, so changes are made to that
     * list in place.
     */
    @BindView(R.id.mVp_vip_kind_list)
    ViewPager2 mVpVipKindList;

    @BindView(R.id.mLl_money_points)
    LinearLayout mLlMoneyPoints;

    @BindView(R.id.mLl_invited_gift)
    LinearLayout mLlInvitedGift;

    @BindView(R.id.mLl_mine_setting)
    LinearLayout mLlMineSetting;

    /**
     * Borrowed from the host activity in initView and null before that. refreshData returns early
     * while it is null.
     */
    private MainHomePresenter presenter;
    private BaseActivity activity;
    /**
     * Counts from the last MineBean. The certificate click reads it for the unread badge, and
     * onActivityResult adjusts its follow total.
     */
    private MineBean.DataBean.FocusBean focusBean;

    /**
     * Null means the user has no head teacher, and the teacher entry then only shows a toast.
     */
    private MyTeacherBean.DataBean.AdviserBean adviser;

    /**
     * Starts at 1 (read), so the adviser part of the badge stays off until a MyTeacherBean
     * arrives.
     */
    private int readStatus = 1;   // 1:已阅  0：未阅
    /**
     * Sum of unread counts over message types other than installment, computed in
     * onMessageOverviewEvent.
     */
    private int unreadMessageTotal; // 消息中心未读消息总数
    /**
     * Last MineBean payload. Banner playback reads it, and so does the dynamic analytics
     * properties provider, each time it runs.
     */
    private MineBean.DataBean mineData;
    /**
     * Set by setUserVisibleHint. It decides whether the banner auto-plays and whether banner
     * exposures are recorded.
     */
    private boolean isUserVisible;
    /**
     * Only ever replaced by a non-null value. It decides the update flag passed to the settings
     * screen.
     */
    private VersionBean.DataBean.AndroidBean androidVersion;
    /**
     * Cached login state that click gating and pager padding rely on, instead of querying
     * UserUtils again each time.
     */
    private boolean isLoggedIn;
    private VipKindAdapter vipKindAdapter;
    /**
     * The same list instance is shared with vipKindAdapter. It is cleared and refilled, followed
     * by notifyDataSetChanged, and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<MineBean.DataBean.MembershipBean> membershipList = new ArrayList<>();
    /**
     * Last message overview data. The installment entry takes its web URL from here.
     */
    private MessageOverviewBean.DataBean messageOverview;

    @Override
    public void refreshData() {
        try {
            // initView 执行之前 presenter 为空
            if (presenter == null) return;
            presenter.loadSwitchRationalTabs();
            presenter.loadMine();
            presenter.loadMessageOverview();
            presenter.loadVersion();
            // Logged-in users get their user tags loaded. Logged-out users instead have their push
            // registration tagged with a single not-logged-in tag.
            if (UserUtils.isLogin()) {
                presenter.loadUserTags();
            } else {
                // Double-brace initialisation: an anonymous HashSet subclass whose instance
                // initializer adds the one tag.
                Set<String> set = new HashSet<String>() {
                    {
                        add("未登录");
                    }
                };
                // The application context is used so the push library does not keep a reference to
                // the activity.
                JPushInterface.setTags(mContext.getApplicationContext(), 0, set);

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        try {
            activity = (BaseActivity) getActivity();
            presenter = (MainHomePresenter) activity.getPresenter();
            isLoggedIn = UserUtils.isLogin();
            if (isLoggedIn) {
                ivEdit.setVisibility(View.VISIBLE);
                mTvCopyId.setVisibility(View.VISIBLE);
                llNotLogin.setVisibility(View.GONE);
                llUserData.setVisibility(View.VISIBLE);
                tvId.setText(getString(R.string.mine_user_id, UserUtils.getUserId()));

                refreshUserInfo();
            }

            // 添加空数据，撑起ViewPager的展示高度
            MineBean.DataBean.MembershipBean emptyMembership = new MineBean.DataBean.MembershipBean();
            emptyMembership.setType("loading");
            membershipList.add(emptyMembership);

            // Keeps the neighbouring page bound. Combined with the padding and
            // clipToPadding(false) set below, the next or previous card is drawn peeking in beside
            // the current one.
            mVpVipKindList.setOffscreenPageLimit(1);
            vipKindAdapter = new VipKindAdapter(getContext(), R.layout.item_vp_vip_kind, membershipList);
            mVpVipKindList.setAdapter(vipKindAdapter);

            mVpVipKindList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {
                    try {
                        super.onPageSelected(position);
                        if (isLoggedIn) {
                            if (membershipList.size() > 1) {
                                // ViewPager2's first child is its internal RecyclerView. Padding
                                // that view is what shifts the pages, and a null child is skipped.
                                RecyclerView childAt = (RecyclerView) mVpVipKindList.getChildAt(0);

                                if (position == 0) {
                                    // 当滚动到第一页时，内边距在右侧增加 45dp
                                    if (childAt != null) {
                                        childAt.setPadding(ScreenUtils.dp2px(0), 0, ScreenUtils.dp2px(45), 0);
                                        childAt.setClipToPadding(false);
                                    }
                                } else if (position == membershipList.size() - 1) {
                                    // 当滚动到最后一页时，内边距在左侧增加 45dp
                                    if (childAt != null) {
                                        childAt.setPadding(ScreenUtils.dp2px(45), 0, ScreenUtils.dp2px(0), 0);
                                        childAt.setClipToPadding(false);
                                    }
                                } else {
                                    // 其他情况下，左右两侧都留出内边距
                                    if (childAt != null) {
                                        childAt.setPadding(ScreenUtils.dp2px(45), 0, ScreenUtils.dp2px(30), 0);
                                        childAt.setClipToPadding(false);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }
            });
            //调试开关
            String baseURL = ApiUrls.baseUrl;
            // Because of the second test, the panel appears for every base URL except the
            // production one, including the test one.
            if (TextUtils.equals(baseURL, "https://app-test.school.example/") || !TextUtils.equals(baseURL, "https://app.school.example/")) {
                llTest.setVisibility(View.VISIBLE);
                // testURL defaults to the base URL when it has never been stored. The label uses
                // the stored description if it is non-empty. Otherwise it shows the test label
                // when testURL equals the base URL, the production label when testURL is the
                // production URL, and the raw testURL in any other case.
                String testURL = (String) SpUtils.get("testURL", baseURL);
                String urlDEs = SpUtils.getString("key_debug_server_url_des");
                if ("".equals(urlDEs)) {
                    tvBaseUrl.setText("当前环境：" + (TextUtils.equals(baseURL, testURL) ? "测试环境" : TextUtils.equals(testURL, "https://app.school.example/") ? "正式环境" : testURL));

                } else {
                    tvBaseUrl.setText("当前环境：" + urlDEs);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Opens the simulated-login popup. Its callback passes the chosen server, token and user id to
     * onSimulateLogin.
     */
    private void showSimulateLogin() {
        PopSimulateLogin p = new PopSimulateLogin(getContext());
        p.showPopupWindow();
        p.setOnLoginListener((server, token, useId) -> onSimulateLogin(server, token, useId));

    }

    /**
     * Stores the server description under the key that initView and onResume read, so the label
     * survives restarts. It then clears the current user. When a user id is given, it saves a user
     * with a fixed token and that id, then restarts through SplashActivity and finishes the host.
     * It returns null as Unit for the Kotlin-style listener.
     */
    private Unit applyDebugEnvironment(String server, String token, String useId) {
        tvBaseUrl.setText(("当前环境：").concat(server));
        SpUtils.put("key_debug_server_url_des", server);
        activity.cleanUserInfo();
        if (!"".equals(useId)) {
            UserInfoBean.InfoBean infoBean = new UserInfoBean.InfoBean();
            infoBean.setToken("DEBUG_TOKEN_PLACEHOLDER");
            UserInfoBean.InfoBean.UserModelBean userModel = new UserInfoBean.InfoBean.UserModelBean();
            userModel.setUserID(useId);
            infoBean.setUserModel(userModel);
            UserUtils.saveUserInfo(infoBean);
            startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
        }

        return null;
    }

    /**
     * Public entry for the popup callback. It returns null typed as Unit.
     */
    public Unit onSimulateLogin(String server, String token, String useId) {
        applyDebugEnvironment(server, token, useId);
        return null;
    }


    /**
     * Creates the fragment and attaches an empty arguments Bundle.
     */
    public static MineFragment newInstance(String content) {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from the nickname and avatar URL cached in SpUtils, not from a server
     * response. It does nothing while logged out.
     */
    private void refreshUserInfo() {
        try {
            if (!isLoggedIn) {
                return;
            }
            String nickName = (String) SpUtils.get("nickName", "");
            String avatarUrl = (String) SpUtils.get("avatarUrl", "");
            tvName.setText(nickName);
            // An empty URL skips Glide and shows the default circle icon directly.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this)
                        .load(avatarUrl)
                        .circleCrop()
                        .placeholder(R.drawable.ic_default_user_circle)
                        .error(R.drawable.ic_default_user_circle)
                        .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                        .into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.ic_default_user_circle);
            }
            // setAndroidVersion ignores null, so this call never clears a version that is already
            // known.
            setAndroidVersion(androidVersion);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    private void showFloatWindow(HomeBannerListBean homeBannerListBean) {
        // The null check skips the call when the float window view isn't bound. Binding it to
        // nsvMain links the window to that scroll view's scrolling.
        if (fwWindow != null) {
            fwWindow.setVisibility(View.VISIBLE);
            fwWindow.setData("我的", homeBannerListBean);
            fwWindow.bindScrollView(nsvMain);
        }

    }

    private void updateBannerPlayback(boolean resume) {
        // Does nothing when the banner is detached or there are no banners to show. resume true
        // starts playback and false stops it.
        if (banner == null || !banner.isAttachedToWindow()) {
            return;
        }
        if (mineData == null || mineData.getBannerList() == null || mineData.getBannerList().isEmpty()) {
            return;
        }
        if (resume) {
            // A single banner does not auto-play. Its exposure is recorded once here at index 0,
            // whereas with several banners, page changes record exposures in the listener set in
            // onMineEvent.
            if (mineData.getBannerList().size() == 1) {
                AnalyticsTracker.onBannerExposure(mineData.getBannerList().get(0).getBannerId(), 0, mineData.getBannerList().get(0).getImgId(), mineData.getBannerList().get(0).getImgName(), "我的");
            } else {
                banner.start();
            }

        } else {
            banner.stop();
        }
    }

    private void copyUserId() {
        // The toast reports whether the clipboard copy succeeded.
        if (NetworkUtils2.copyToClipboard(mContext, UserUtils.getUserId())) {
            ToastUtils2.show(mContext, "ID复制成功");
        } else {
            ToastUtils2.show(mContext, "ID复制失败");
        }
    }

    /**
     * The tab badge shows when the adviser has unread content (readStatus 0) or the message centre
     * has unread items. For example, readStatus 1 with 3 unread shows it, and readStatus 1 with 0
     * unread hides it. The cast requires a MainActivity host.
     */
    private void updateMessageBadge() {
        MainActivity activity = (MainActivity) getActivity();
        if (readStatus == 0 || unreadMessageTotal > 0) {
            activity.showMineMessage(0);
        } else {
            activity.hideMineMessage();
        }
    }

    private void openMySpace(int tabIndex) {
        // The tab index extra picks the opening tab. Callers pass 0 for interactions and 2 for
        // favourites.
        Intent intent = new Intent(mContext, MySpaceActivity.class);
        intent.putExtra("key_my_space_activity_tab_index", tabIndex);
        startActivity(intent);
    }

    @OnClick({R.id.iv_icon, R.id.ll_not_login, R.id.mTv_copy_id, R.id.iv_edit, R.id.ll_follow, R.id.ll_fans, R.id.tv_cert, R.id.ll_interaction, R.id.ll_focus, R.id.ll_membership_rights, R.id.ll_coupon, R.id.tv_purchased, R.id.tv_my_teacher, R.id.ll_feedback, R.id.ll_test, R.id.tv_download, R.id.mLl_mine_setting, R.id.tv_message, R.id.mLl_money_points, R.id.mLl_invited_gift, R.id.tv_Installment})
    public void onViewClicked(View view) {
        try {
            if (!isLoggedIn) {
                if (!(view.getId() == R.id.ll_course || view.getId() == R.id.ll_test || view.getId() == R.id.mLl_mine_setting)) {
                    Bundle extra = new Bundle();
                    extra.putString("loginSource", "otherLogin");
                    LoginActivity.open(activity, extra);
                    return;
                }

            }
            switch (view.getId()) {
                case R.id.tv_cert:
                    // A debounce: a second tap within 1000 ms returns before navigating or
                    // recording analytics.
                    if (ClickUtils.isFastClick(1000)) return;
                    startActivity(new Intent(activity, CertListActivity.class));
                    // With unread certificates, the "+N" label is hidden 200 ms after navigating,
                    // and the badge value is recorded as, for example, "+3" for 3 unread.
                    // Otherwise the value recorded is "无" (none).
                    if (focusBean != null && focusBean.getCertUnread() > 0) {
                        // 延迟隐藏证书提示
                        tvLabel.postDelayed(() -> hideTipLabel(), 200);
                        String certName = "证书";
                        AnalyticsTracker.onMeBadgeClick(certName, "+" + focusBean.getCertUnread());
                    } else {
                        String certName = "证书";
                        AnalyticsTracker.onMeBadgeClick(certName, "无");
                    }
                    break;
                case R.id.ll_coupon:
                    //优惠券
                    startActivity(new Intent(activity, CardActivity.class));
                    AnalyticsTracker.onMeClick("卡券");
                    break;
                //已购
                case R.id.tv_purchased:
                    startActivity(new Intent(activity, PurchasedActivity.class));
                    AnalyticsTracker.onMeClick("已购");
                    break;
                case R.id.tv_download:
                    //我的下载
                    Intent intent = new Intent(activity, DownloadManageActivity.class);
                    intent.putExtra("from", "mine");
                    startActivity(intent);
                    AnalyticsTracker.onMeClick("下载管理");
                    break;
                case R.id.ll_focus:
                    //我的收藏
                    openMySpace(2);
                    AnalyticsTracker.onMySpaceClick("个人中心");
                    AnalyticsTracker.onMeClick("收藏");
                    break;
                case R.id.ll_interaction:
                    //个人互动
                    openMySpace(0);
                    AnalyticsTracker.onMySpaceClick("个人中心");
                    AnalyticsTracker.onMeClick("个人互动");
                    break;
                case R.id.ll_fans:
                    if (ClickUtils.isFastClick(1000)) return;
                    Intent fansIntent = new Intent(activity, FansActivity.class);
                    fansIntent.putExtra("extraData", 1);
                    // Request code 0 is the only one onActivityResult handles. extraData 1 opens
                    // the fans view and 0 the follow view (see the ll_follow case).
                    startActivityForResult(fansIntent, 0);
                    AnalyticsTracker.onMeClick("关注粉丝");

                    break;
                case R.id.ll_follow:
                    if (ClickUtils.isFastClick(1000)) return;
                    Intent fansIntent2 = new Intent(activity, FansActivity.class);
                    fansIntent2.putExtra("extraData", 0);
                    startActivityForResult(fansIntent2, 0);
                    AnalyticsTracker.onMeClick("关注粉丝");
                    break;
                case R.id.iv_icon:
                case R.id.iv_edit:
                    //编辑个人资料
                    startActivity(new Intent(activity, PersonalCenterActivity.class));
                    AnalyticsTracker.onMeClick("个人资料");
                    break;
                case R.id.tv_message:
                    //消息
                    startActivity(new Intent(activity, MessageActivity.class));
                    break;
                //设置
                case R.id.mLl_mine_setting:
                    Intent intent1 = new Intent(getContext(), MineSettingActivity.class);
                    // True only when a version has been loaded and it reports an update.
                    intent1.putExtra("extraData", androidVersion != null && androidVersion.isUpdate());
                    startActivity(intent1);
                    break;
                //意见反馈
                case R.id.ll_feedback:
                    startActivity(new Intent(activity, ReportActivity.class));
                    AnalyticsTracker.onMeClick("意见反馈");
                    break;
                case R.id.ll_test:
                    showSimulateLogin();
                    break;

                case R.id.tv_Installment:
                    // Needs the message overview to have loaded. Until then the tap is a silent
                    // no-op.
                    if (mContext != null && messageOverview != null) {
                        WebViewActivity.open(mContext, messageOverview.getInstalmentUrl());
                    } else {
                        return;
                    }

                    break;

                case R.id.tv_my_teacher:
                    //我的班主任
                    if (adviser == null) {
                        ToastUtils2.show(activity, "您没有班主任");
                        return;
                    }
                    // When the adviser content is unread, it is marked read through the presenter
                    // before the teacher screen opens.
                    if (readStatus == 0) {
                        presenter.readAdviserData();
                    }
                    Intent intent3 = new Intent(activity, MyTeacherActivity.class);
                    startActivity(intent3);
                    AnalyticsTracker.onMeClick("我的班主任");
                    break;

                case R.id.mTv_copy_id:
                    copyUserId();
                    break;
                case R.id.mLl_money_points:
                    // 积分
                    if (PlayerState.isTestEnvironment()) {
                        WebViewActivity.open(mContext, "https://view.school.example/test/mall/payment.html#/integral");

                    } else {
                        WebViewActivity.open(mContext, "https://view.school.example/mall/payment.html#/integral");
                    }
                    //记录数据
                    AnalyticsTracker.onMeClick("向上学堂商城");
                    break;
                case R.id.mLl_invited_gift:
                    // 分享有礼
                    ShareIntroduceActivity.Companion.launch(activity, null);
                    //记录数据
                    AnalyticsTracker.onMeClick("分享有礼");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    /**
     * 隐藏 + 证书 提示
     */
    private void hideTipLabel() {
        // Called 200 ms after the certificate screen opens. The label reappears only when a later
        // MineBean reports unread certificates.
        tvLabel.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (requestCode == 0 && resultCode == 1 && data != null && focusBean != null) {
                int extraData = data.getIntExtra("extraData", 0);
                int newFocusTotal = focusBean.getFocusToTotal() - extraData;
                focusBean.setFocusToTotal(newFocusTotal);
                tvFollow.setText(String.valueOf(newFocusTotal));
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTeacherEvent(MyTeacherBean myTeacherBean) {
        try {
            adviser = myTeacherBean.getData().getAdviser();
            readStatus = myTeacherBean.getData().getReadStatus();
            updateMessageBadge();
            if (myTeacherBean.getData().getReadStatus() == 0) {
                mAdviserNewMessage.setVisibility(View.VISIBLE);
            } else {
                mAdviserNewMessage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * A single listener instance, reused every time onMineEvent rebuilds the banner.
     */
    private OnBannerListener bannerListener = (data, position) -> onBannerClick(data, position);

    /**
     * The cast relies on the banner items being the HomeBannerListBean objects given to
     * ImageAdapter. The click is recorded after the jump, with the page position.
     */
    private void onBannerClick(Object data, int position) {
        try {
            HomeBannerListBean bannerBean = (HomeBannerListBean) data;

            Bundle bundle = new Bundle();
            BannerJumpUtil.jump(mContext, bannerBean);

            AnalyticsTracker.onBannerClick(bannerBean.getBannerId(), position, bannerBean.getImgId(), bannerBean.getImgName(), "我的");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            updateBannerPlayback(isUserVisible);
            presenter.loadMyTeacher();
            updateMessageBadge();
            refreshUserInfo();
            //调试开关
            String baseURL = ApiUrls.baseUrl;
            if (TextUtils.equals(baseURL, "https://app-test.school.example/")) {
                llTest.setVisibility(View.VISIBLE);
                String testURL = (String) SpUtils.get("testURL", baseURL);
                String urlDEs = SpUtils.getString("key_debug_server_url_des");
                if ("".equals(urlDEs)) {
                    tvBaseUrl.setText("当前环境：" + (TextUtils.equals(baseURL, testURL) ? "测试环境" : TextUtils.equals(testURL, "https://app.school.example/") ? "正式环境" : testURL));

                } else {
                    tvBaseUrl.setText("当前环境：" + urlDEs);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A local copy of the bound banner, null-checked before stopping its auto-play.
        Banner banner = this.banner;
        if (banner != null) {
            banner.stop();
        }
    }

    // 处理登录、退出登录和支付成功的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String code) {
        try {
            switch (code) {
                case "EVENT_QUIT_LOGIN":
                    isLoggedIn = false;
                    ivEdit.setVisibility(View.GONE);
                    mTvCopyId.setVisibility(View.GONE);
                    llNotLogin.setVisibility(View.VISIBLE);
                    llUserData.setVisibility(View.GONE);
                    tvId.setText(getString(R.string.mine_user_id, ""));
                    // 切换账号的时候需要清空各种状态的数据，头像，会员标题，已延期等数字..
                    membershipList.clear();
                    // 清除ViewPager的内边距，让其占满整行显示
                    RecyclerView childAt = (RecyclerView) mVpVipKindList.getChildAt(0);
                    if (childAt != null) {
                        childAt.setPadding(ScreenUtils.dp2px(0), 0, ScreenUtils.dp2px(0), 0);
                        childAt.setClipToPadding(false);
                    }
                    mIvAlreadyDelay.setVisibility(View.INVISIBLE);
                    // 添加一个空条目，占满ViewPager显示的区域
                    MineBean.DataBean.MembershipBean emptyMembership = new MineBean.DataBean.MembershipBean();
                    emptyMembership.setType("");
                    membershipList.add(emptyMembership);
                    vipKindAdapter.notifyDataSetChanged();
                    // Resets the avatar through Glide, using the default circle drawable as
                    // placeholder and error image at the same decode size as refreshUserInfo.
                    Glide.with(this)
                            .load("")
                            .circleCrop()
                            .placeholder(R.drawable.ic_default_user_circle)
                            .error(R.drawable.ic_default_user_circle)
                            .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                            .into(ivIcon);
                    // Reloads as a logged-out user, which also re-tags the push registration.
                    refreshData();
                    break;
                case "EVENT_LOGIN_SUCCESS":
                    // Mirrors initView's logged-in branch, then reloads everything for the new
                    // user.
                    isLoggedIn = true;
                    mTvCopyId.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    llNotLogin.setVisibility(View.GONE);
                    llUserData.setVisibility(View.VISIBLE);
                    tvId.setText(getString(R.string.mine_user_id, UserUtils.getUserId()));
                    refreshUserInfo();
                    refreshData();
                    break;
                case "EVENT_PAY_GOOD_SUCCESS":
                    refreshData();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    // 处理EventBus传过来的浮窗的数据
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void floatWindowEvent(MessageEvent messageEvent) {
        switch (messageEvent.getCode()) {
            case 73795:
                HomeBannerListBean homeBannerListBean = (HomeBannerListBean) messageEvent.getMessage();
                showFloatWindow(homeBannerListBean);
                break;

            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSwitchRationalTabs(SwitchRationalBean switchRationalBean) {
        try {
            boolean creditShop = switchRationalBean.getData().isCreditShop();
            if (mLlMoneyPoints != null && mLlInvitedGift != null) {
                if (creditShop) {
                    //显示
                    mLlMoneyPoints.setVisibility(View.VISIBLE);
                    mLlInvitedGift.setVisibility(View.VISIBLE);
                } else {
                    //隐藏
                    mLlMoneyPoints.setVisibility(View.GONE);
                    mLlInvitedGift.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAlreadyRead(String event) {
        // Only the "refresh_msg" code reloads the overview. Its result arrives in
        // onMessageOverviewEvent.
        if (TextUtils.equals(event, "refresh_msg")) {
            presenter.loadMessageOverview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageOverviewEvent(MessageOverviewBean messageOverviewBean) {
        try {
            if (messageOverviewBean != null && messageOverviewBean.getData() != null) {
                messageOverview = messageOverviewBean.getData();
                int total = 0;  // 消息中心未读消息总数
                // 分期的消息不计入消息中心的角标数量
                for (MessageOverviewBean.DataBean.TypesBean bean : messageOverviewBean.getData().getTypes()) {
                    if (!TextUtils.equals("installment", bean.getType())) {
                        total = total + bean.getUnreadTotal();
                    }
                }
                unreadMessageTotal = total;
                if (total > 0) {
                    viewNewMessage.setVisibility(View.VISIBLE);
                } else {
                    viewNewMessage.setVisibility(View.GONE);
                }
                updateMessageBadge();
                if (messageOverviewBean.getData() != null && messageOverviewBean.getData().getMessageShow() != null) {
                    // 是否显示逾期提醒
                    if (TextUtils.equals(messageOverviewBean.getData().getMessageShow(), "已逾期")) {
                        mIvAlreadyDelay.setVisibility(View.VISIBLE);
                    } else {
                        mIvAlreadyDelay.setVisibility(View.INVISIBLE);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMineEvent(MineBean mineBean) {
        try {
            mineData = mineBean.getData();
            focusBean = mineData.getFocus();
            tvFans.setText(String.valueOf(focusBean.getFocusFromTotal()));
            tvFollow.setText(String.valueOf(focusBean.getFocusToTotal()));
            tvCertificate.setText(String.valueOf(focusBean.getCertTotal()));
            // The "+N" label shows only when there are unread certificates, but its text is
            // updated either way.
            tvLabel.setVisibility(focusBean.getCertUnread() > 0 ? View.VISIBLE : View.GONE);
            tvLabel.setText("+" + focusBean.getCertUnread());
            try {
                // 注册神策公共属性
                JSONObject properties2 = new JSONObject();
                properties2.put("fromChannel", UpWardApplication.getInstance().getResources().getString(R.string.app_channel));
                properties2.put("xttx_project", "xsxt");
                properties2.put("xttx_token", AppConfig.serverKey);
                SensorsDataAPI.sharedInstance().registerSuperProperties(properties2);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
            if (UserUtils.isLogin()) {
                // The provider reads mineData each time it is called, so later payloads are
                // reflected without registering it again. Any exception in the chain leaves
                // properties2 null, because the assignment happens only after the last put.
                SensorsDataDynamicSuperProperties sensorsDataDynamicSuperProperties = new SensorsDataDynamicSuperProperties() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        JSONObject properties2 = null;
                        try {
                            properties2 = new JSONObject().put("VIP_type", mineData.getVipType())
                                    .put("level", mineData.getUserTags().getLevel())//当前学习等级
                                    .put("level_history", mineData.getUserTags().getLevelHistory())//历史学习等级
                                    .put("ty_end_date", mineData.getUserTags().getTyEndDate())//体验卡过期日期
                                    .put("wk_end_date", mineData.getUserTags().getWkEndDate())//周课过期日期
                                    .put("ct_end_date", mineData.getUserTags().getCtEndDate())//连续包过期日期
                                    .put("svip_amount", mineData.getUserTags().getSvipAmount())//svip累计充值金额
                                    .put("camp_buy_cnt", mineData.getUserTags().getCampBuyCnt());//营的购买数量
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                        }
                        return properties2;
                    }
                };
                SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(sensorsDataDynamicSuperProperties);

            }

            // The cards are replaced only when the server sends at least one membership. Otherwise
            // the current placeholder or the old cards stay.
            if (mineData.getMembership() != null && mineData.getMembership().size() > 0) {
                if (isLoggedIn) {
                    // 设置左右边距（根据第一项和最后一项动态调整）
                    RecyclerView childAt = (RecyclerView) mVpVipKindList.getChildAt(0);
                    // 用 PagerSnapHelper 实现分页滑动
                    if (childAt.getOnFlingListener() == null) {
                        SnapHelper snapHelper = new PagerSnapHelper();
                        snapHelper.attachToRecyclerView(childAt);
                    }

                    // The initial padding matches page 0 in the page callback: with several cards
                    // the right side peeks by 45dp, and a single card fills the row.
                    if (mineData.getMembership().size() > 1) { // 左侧不需要设置，右侧滑动一项就可
                        childAt.setPadding(ScreenUtils.dp2px(0), 0, ScreenUtils.dp2px(45), 0);
                        childAt.setClipToPadding(false);
                    } else {
                        // 只有一项不需要设置内边距，直接占据整行显示
                        childAt.setPadding(ScreenUtils.dp2px(0), 0, ScreenUtils.dp2px(0), 0);
                        childAt.setClipToPadding(false);
                    }
                }

                membershipList.clear();
                membershipList.addAll(mineData.getMembership());
                vipKindAdapter.notifyDataSetChanged();
            }

            List<HomeBannerListBean> bannerList = mineData.getBannerList();
            if (bannerList != null && !bannerList.isEmpty()) {
                banner.setVisibility(View.VISIBLE);
                // A new adapter is built for each payload. The banner auto-advances every 5000 ms
                // with a 250 ms scroll.
                ImageAdapter adapter = new ImageAdapter(bannerList);
                banner.setAdapter(adapter)
                        .setIndicator(new RectangleIndicator(mContext), false)
                        .setLoopTime(5000)
                        .setScrollTime(250)
                        .setIndicatorGravity(2)
                        .setOnBannerListener(bannerListener)
                        .addOnPageChangeListener(new OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Exposures are recorded only while the tab is visible, using the
                                // page position as the index.
                                if (isUserVisible) {
                                    AnalyticsTracker.onBannerExposure(bannerList.get(position).getBannerId(), position, bannerList.get(position).getImgId(), bannerList.get(position).getImgName(), "我的");
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        })
                        .start();
            } else {
                // An empty or missing banner list hides the carousel. updateBannerPlayback then
                // also returns early.
                banner.setVisibility(View.GONE);
            }

            EventBus.getDefault().removeStickyEvent(mineBean);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Public setter that ignores null, so a version that is already known is never cleared.
     */
    public void setAndroidVersion(VersionBean.DataBean.AndroidBean data) {
        if (data != null) {
            androidVersion = data;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser && fwWindow != null) {
            if (fwWindow.getVisibility() == View.VISIBLE) {
                fwWindow.onVisible();
            }
        }
        updateBannerPlayback(isVisibleToUser);
    }


    /**
     * Non-static inner class, so it uses the fragment's mContext for inflating and for Glide.
     */
    public class ImageAdapter extends BannerAdapter<HomeBannerListBean, ImageAdapter.ImageHolder> {

        public ImageAdapter(List<HomeBannerListBean> mDatas) {
            super(mDatas);
        }

        @Override
        public ImageAdapter.ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated against parent for layout params but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
            ImageHolder holder = new ImageHolder(view);
            return holder;
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ImageHolder(@NonNull View view) {
                super(view);
                this.imageView = view.findViewById(R.id.mIv_banner_image);
            }
        }

        @Override
        public void onBindView(ImageAdapter.ImageHolder holder, HomeBannerListBean data, int position, int size) {
            if (holder.imageView != null) {
                Glide.with(mContext)
                        .load(data.getBannerUrl())
                        .override((int) (ScreenUtils.dp2px(327) / 1.2f), (int) (ScreenUtils.dp2px(62) / 1.2f))
                        .error(R.drawable.desktop_wallpapper)
                        .placeholder(R.drawable.desktop_wallpapper)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }
        }

    }

}
