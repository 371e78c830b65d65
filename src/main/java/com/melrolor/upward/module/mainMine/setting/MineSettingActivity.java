/*
 * Shows the "mine" settings menu: study settings, notification settings, cache cleaning, about
 * page, address, personal data, account deletion and logout. Entries that need an account send
 * guests to LoginActivity with the source "otherLogin". On each resume the presenter loads its
 * data and refreshViews reads the reminder time, login state and cache size again. As a result the
 * values are current after returning from any subscreen or from the clean-cache popup. Logout
 * clears the push alias and tags, signs out of both analytics trackers, clears stored user info,
 * opens login and finishes this page.
 */
package com.melrolor.upward.module.mainMine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.login.LoginActivity;
import com.melrolor.upward.module.mainMine.PopCleanCache;
import com.melrolor.upward.module.mainMine.aboutUs.AboutUsActivity;
import com.melrolor.upward.module.mainMine.personal.AccountOutActivity;
import com.melrolor.upward.module.mainMine.personal.MyAddressActivity;
import com.melrolor.upward.module.mainMine.personal.PersonalCenterActivity;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.dialog.LogoutConfirmDialog;

import java.util.HashSet;
import java.util.Set;

public class MineSettingActivity extends BaseActivity {
    @BindView(R.id.tvCleanCache)
    TextView tvCleanCache;
    @BindView(R.id.llLogout)
    LinearLayout llLogout;
    @BindView(R.id.mTvAlarmTimer)
    TextView mTvAlarmTimer;
    @BindView(R.id.viewAboutUs)
    View viewAboutUs;

    @BindView(R.id.mLlDeleteAccount)
    LinearLayout mLlDeleteAccount;
    /**
     * Taken from the launching intent's "extraData" flag. It is passed on to the about page and
     * makes viewAboutUs visible.
     */
    private boolean hasExtraData;

    private PopCleanCache popCleanCache;


    private MineSettingPresenter presenter;

    @Override
    protected BasePresenter2 createPresenter() {
        return presenter = new MineSettingPresenter(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Defaults to false when the extra is missing.
        if (getIntent() != null) {
            hasExtraData = getIntent().getBooleanExtra("extraData", false);
        }
    }

    @OnClick({R.id.backView, R.id.tvPersonalData, R.id.tvReceivingAddress, R.id.llLearningSetting,
            R.id.llNotificationSetting, R.id.ll_clean_cache, R.id.tvAboutUs, R.id.mLlDeleteAccount, R.id.tv_logout})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            //学习设置
            case R.id.llLearningSetting:
                // Guests are sent to login instead of the study settings, using the same
                // "otherLogin" source as the address and personal data entries.
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(this, StudySettingActivity.class));
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("loginSource", "otherLogin");
                    LoginActivity.open(MineSettingActivity.this,mBundle);
                }
                break;
            //通知设置
            case R.id.llNotificationSetting:
                // Notification settings open without a login check, unlike the study settings
                // entry.
                startActivity(new Intent(this, NotifySettingActivity.class));
                break;
            //清理缓存
            case R.id.ll_clean_cache:
                showCleanCachePopup();
                AnalyticsTracker.onMeClick("清理缓存");
                break;
            //关于向上
            case R.id.tvAboutUs:
                Intent intent = new Intent(MineSettingActivity.this, AboutUsActivity.class);
                intent.putExtra("extraData", hasExtraData);
                startActivity(intent);
                AnalyticsTracker.onMeClick("关于向上学堂");
                break;
            //我的地址
            case R.id.tvReceivingAddress:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(this, MyAddressActivity.class));
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("loginSource", "otherLogin");
                    LoginActivity.open(MineSettingActivity.this,bundle1);
                }
                break;
            //个人资料
            case R.id.tvPersonalData:
                if (UserUtils.isLogin()) {
                    startActivity(new Intent(this, PersonalCenterActivity.class));
                    AnalyticsTracker.onMeClick("个人资料");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginSource", "otherLogin");
                    LoginActivity.open(MineSettingActivity.this,bundle);
                }
                break;
            //注销账号
            case R.id.mLlDeleteAccount:
                AccountOutActivity.open(this);
                break;
            //退出登录
            case R.id.tv_logout:
                // The dialog is given the method reference, so confirming runs onLogoutClick and
                // closing the dialog otherwise leaves the session alone.
                new LogoutConfirmDialog(this, this::onLogoutClick).showPopupWindow();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLogoutClick(View v) {
        logout2();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than once in initData picks up any change made on the
        // reminder screen or by logging in elsewhere.
        presenter.loadData();
        refreshViews();

    }

    private void refreshViews() {
        String timer = SpUtils.getString("key_alarm_study_selected_timer");
        // Logout and account deletion are shown only to logged-in users.
        setStudyTimer(timer);
        // Logout and account deletion are shown only to logged-in users.
        if (!UserUtils.isLogin()) {
            llLogout.setVisibility(View.GONE);
            mLlDeleteAccount.setVisibility(View.GONE);
        } else {
            llLogout.setVisibility(View.VISIBLE);
            mLlDeleteAccount.setVisibility(View.VISIBLE);
        }

        try {
            // If reading the cache size throws, the catch also skips showing viewAboutUs, because
            // both steps sit in the same try.
            String size = FileUtils.getCacheSize(this);
            tvCleanCache.setText(size);
            if (hasExtraData && viewAboutUs != null) {
                viewAboutUs.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCleanCachePopup() {
        // Created once and reused. Its callback runs refreshViews, so the cache size label updates
        // after a clean.
        if (popCleanCache == null) {
            popCleanCache = new PopCleanCache(this, () -> {
                //refresh views
                refreshViews();
            });
        }
        // Skips showing the popup while the activity is finishing, so it is never attached to a
        // page that is going away.
        if (!isFinishing()) popCleanCache.show(tvCleanCache);
    }

    /**
     * 设置学习提醒内容
     */
    public void setStudyTimer(String timer) {
        // Reads the flag with 0 as on, and a missing key reads as on. Guests are treated as off,
        // so their label stays blank.
        int openAlarmStatus = (Integer) SpUtils.get("key_alarm_study_open_status", 0);
        int status = UserUtils.isLogin() ? openAlarmStatus : 1;
        // The time is shown only when the reminder is on and a time is stored; "" means none.
        if (status == 0 && !"".equals(timer)) {
            mTvAlarmTimer.setText(clock(timer));
        } else {
            mTvAlarmTimer.setText("");
        }

    }

    /** A reminder time as stored, unpadded ("8:5"), as a clock reads it ("08:05"). */
    static String clock(String timer) {
        // "8:5" splits into ["8","5"] and formats as "08:05". Anything that is not exactly two
        // digit groups, such as "" or "8", is returned unchanged.
        String[] hourAndMinute = timer.split(":");
        return hourAndMinute.length == 2 && hourAndMinute[0].matches("\\d+") && hourAndMinute[1].matches("\\d+")
                ? String.format(java.util.Locale.ROOT, "%02d:%02d", Integer.parseInt(hourAndMinute[0]), Integer.parseInt(hourAndMinute[1])) : timer;
    }

    /**
     * 退出账号
     */
    private void logout2() {
        // Push registration is moved to the guest state: the alias is removed and the tag set is
        // replaced by the single tag "未登录".
        JPushInterface.deleteAlias(getApplicationContext(), 100);
        Set<String> tagsSet = new HashSet<String>() {
        };
        tagsSet.add("未登录");
        JPushInterface.setTags(getApplicationContext(), 300, tagsSet);
        AnalyticsTracker.onLogout();
        // Signs out of both the app's own tracker and the Sensors analytics SDK, so later events
        // are not tied to this user.
        SensorsDataAPI.sharedInstance().logout();
        // openLoginAfterLogout clears stored user info before opening login with source
        // "personalCenter". This page finishes afterwards.
        openLoginAfterLogout();
        finish();
    }

    /**
     * Stored user info is cleared before login opens, so the login page starts from a logged-out
     * state.
     */
    private void openLoginAfterLogout() {
        cleanUserInfo();
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", "personalCenter");
        LoginActivity.open(this,bundle);
    }
}
