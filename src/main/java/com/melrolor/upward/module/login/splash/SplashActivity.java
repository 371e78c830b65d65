package com.melrolor.upward.module.login.splash;

import android.content.Intent;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.login.tips.TipsActivity;
import com.melrolor.upward.module.mainHome.MainActivity;
import com.melrolor.upward.utils.SpUtils;

/**
 * The launcher: shows the tips pages until their last page is passed (loginTipShow=false), once per start, then
 * goes on to the home screen.
 */
public class SplashActivity extends BaseActivity {
    private boolean tipsShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!tipsShown && (Boolean) SpUtils.get("loginTipShow", true)) {
            tipsShown = true;
            startActivity(new Intent(this, TipsActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
