package com.melrolor.upward.contract;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melrolor.upward.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every screen's base: shows getLayoutId(), binds its views (the screen's _ViewBinding), creates its presenter, runs
 * the set-up hooks and registers the screen on EventBus when it has subscriber methods and did not register itself.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private BasePresenter2 presenter;
    private Unbinder unbinder;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract BasePresenter2 createPresenter();

    /** Before the views are filled: window and theme set-up. */
    protected void onSetup() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /** After initData: the views' listeners. */
    protected void initListeners() {
    }

    /** Last of the hooks: the screen's first requests to the server. */
    protected void requestData() {
    }

    /** Asks the server again, e.g. after a failed load: by default the first requests once more. */
    public void requestAgain() {
        requestData();
    }

    /** True for a screen drawn under a transparent status bar (public: it overrides Activity.isImmersive()). */
    public boolean isImmersive() {
        return false;
    }

    /** Whether the window has the input focus; a screen sets it when it gets it back from another one. */
    protected boolean hasFocus;

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        applyTitleBar();
        presenter = createPresenter();
        onSetup();
        initView();
        initViews();
        initData();
        initListeners();
        requestData();
        getWindow().setStatusBarColor(getStatusBarColor());
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException noSubscriberMethods) {
                // a screen with no @Subscribe method hears no events
            }
        }
    }

    /** The status bar's colour, set once the screen is filled in: by default the one the window already has. */
    protected int getStatusBarColor() {
        return getWindow().getStatusBarColor();
    }

    /**
     * Opens the live room the server signed the user into (the answer to MainHomePresenter.loadLiveSign): the
     * live player for the room's course.
     */
    public void preEnterRoom(com.melrolor.upward.beans.LiveVerifySignBean.DataBean room) {
        if (room == null) return;
        com.melrolor.upward.module.courseLivePlay.LivePlayActivity.open(this, room.getCourseGoodsId(), room.getAlbumGoodsId(), "直播");
    }

    /**
     * Pays an Alipay order (its signed order string); the outcome comes back through onAliPaySuccess or
     * onAliPayFailed with Alipay's resultStatus. This build carries no Alipay SDK, so the order can't be handed to
     * Alipay: it fails with 4000 (订单支付失败) and the user is told.
     */
    public void aliPay(String orderInfo) {
        java.util.Map<String, String> result = new java.util.HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝支付不可用");
        showToast("支付宝支付不可用，请选择其他支付方式");
        onAliPayFailed(result);
    }

    /** An Alipay payment failed or was cancelled (resultStatus 6001). */
    protected void onAliPayFailed(java.util.Map<String, String> result) {
    }

    protected void onAliPaySuccess() {
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showToast(String message) {
        ToastUtils2.show(this, message);
    }

    /** Whether the screen's title bar (the view getTitleBarId() names) shows. */
    protected boolean shouldShowTitleBar() {
        return true;
    }

    /** The id of the screen's title bar view in its layout, 0 for none. */
    protected int getTitleBarId() {
        return 0;
    }

    /** Whether the screen's content keeps clear of the status and navigation bars. */
    protected boolean shouldFitSystemWindows() {
        return false;
    }

    private void applyTitleBar() {
        android.view.View titleBar = getTitleBarId() == 0 ? null : findViewById(getTitleBarId());
        if (titleBar != null) titleBar.setVisibility(shouldShowTitleBar() ? android.view.View.VISIBLE : android.view.View.GONE);
        android.view.ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0 && shouldFitSystemWindows()) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** Shows the status bar again (after a full-screen video) in the screen's own colour. */
    public void setStatusBar() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(isImmersive()
                ? android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : android.view.View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().setStatusBarColor(getStatusBarColor());
    }

    /** Leaves the screen for good; by default it finishes. */
    protected void onExit() {
        finish();
    }

    /**
     * The login has to be renewed now (e.g. the server no longer takes the token): opens the login screen as a forced
     * quit, so the same user logging in again comes back here.
     */
    public void doJumpToLogin() {
        jumpToLogin("forceQuit");
    }

    public BasePresenter2 getPresenter() {
        return presenter;
    }

    /**
     * Pays an order the server created: "ZFB" through Alipay (aliPay), any other type through WeChat Pay. WeChat
     * answers with a WxEvent (65537 paid, 65538 failed, 65539 cancelled), Alipay through onAliPaySuccess/onAliPayFailed.
     */
    public void pay(com.melrolor.upward.beans.CreateCourseOrderBean.DataBean order) {
        if (order == null) return;
        if ("ZFB".equals(order.getPayType())) aliPay(order.getOrderInfo());
        else com.melrolor.upward.managers.MiniProgramManager.INSTANCE.wxPay(order);
    }

    /** Opens the login screen; after logging in the user comes back here. */
    public void jumpToLogin() {
        jumpToLogin("otherLogin");
    }

    /**
     * Opens the login screen; loginSource tells it where to go after logging in ("otherLogin": back here,
     * "forceQuit": the session was ended, the user is logged out and remembered in "quitUserId" so that the same user
     * comes back here, anything else: the home screen).
     */
    public void jumpToLogin(String loginSource) {
        if ("forceQuit".equals(loginSource) && com.melrolor.upward.utils.UserUtils.isLogin()) {
            com.melrolor.upward.utils.SpUtils.put("quitUserId", com.melrolor.upward.utils.UserUtils.getUserId());
            cleanUserInfo();
        }
        Bundle bundle = new Bundle();
        bundle.putString("loginSource", loginSource);
        com.melrolor.upward.module.login.LoginActivity.open(this, bundle);
    }

    /** Stores a login's token and user (a login answer with its info), which makes the user logged in. */
    public void saveUserInfo(com.melrolor.upward.beans.UserInfoBean userInfo) {
        if (userInfo == null || userInfo.getInfo() == null) return;
        com.melrolor.upward.utils.UserUtils.saveUserInfo(userInfo.getInfo());
    }

    /**
     * Logs the user out on this device: forgets the token and user, stops the course player's playlist and tells the
     * screens ("EVENT_QUIT_LOGIN").
     */
    public void cleanUserInfo() {
        com.melrolor.upward.utils.UserUtils.clearUserInfo();
        com.melrolor.upward.managers.AudioPlayerManager2.INSTANCE.reset();
        EventBus.getDefault().post("EVENT_QUIT_LOGIN");
    }

    /** A request of methodName failed (errorMsg says why): by default the user is told. */
    public void serviceError(String methodName, String errorMsg) {
        showToast(android.text.TextUtils.isEmpty(errorMsg) ? getString(com.melrolor.upward.R.string.network_not_wrong) : errorMsg);
    }

    /** A request failed for want of a connection: the no-network prompt, whose retry asks again. */
    public void noNetwork(com.melrolor.upward.beans.RequestErrorBean error) {
        showNoNetworkDialog(error == null ? null : error.getMessage());
    }

    private android.app.AlertDialog noNetworkDialog;

    /** Tells the user the page could not be loaded; "重试" runs requestAgain(). */
    public void showNoNetworkDialog(String message) {
        if (isFinishing() || (noNetworkDialog != null && noNetworkDialog.isShowing())) return;
        noNetworkDialog = new android.app.AlertDialog.Builder(this)
                .setMessage(android.text.TextUtils.isEmpty(message) ? getString(com.melrolor.upward.R.string.network_not_wrong) : message)
                .setNegativeButton("取消", null)
                .setPositiveButton("重试", (dialog, which) -> requestAgain())
                .show();
    }

    /** The reading skin (PlayerState.lastIndex) changed: by default every skinnable view of the screen takes it. */
    protected void onSkinChanged() {
        changeSkin(getWindow().getDecorView());
    }

    /** Applies the current skin to the view and every skinnable view under it. */
    public void changeSkin(android.view.View view) {
        if (view instanceof com.melrolor.upward.widget.changeSkin.SkinChangeCallback) {
            ((com.melrolor.upward.widget.changeSkin.SkinChangeCallback) view).applySkin();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) changeSkin(group.getChildAt(i));
        }
    }

    /** The answer to requestPermissions: true when every permission asked for is granted. */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private static final int PERMISSION_REQUEST_CODE = 100;
    private PermissionCallback permissionCallback;

    /** Asks for the permissions not yet granted; the callback hears whether all of them are. */
    public void requestPermissions(PermissionCallback callback, String[] permissions) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        permissionCallback = callback;
        androidx.core.app.ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions,
                                           @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        callback.onResult(granted);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
        if (noNetworkDialog != null && noNetworkDialog.isShowing()) noNetworkDialog.dismiss();
        if (presenter != null) presenter.onDestroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
