package com.melrolor.upward.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;

/**
 * The login entry: opened by any screen that needs a logged-in user, with "loginSource" in its extras (where the
 * user goes once logged in: "otherLogin" back to that screen, "forceQuit" back to where a forced logout left the same
 * user, "personalCenter" or empty the home screen). Logging in is by SMS code: the phone login screen gets the
 * code, the code screen checks it and closes these screens.
 */
public class LoginActivity extends BaseActivity {
    private String loginSource = "";

    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        String source = getIntent().getStringExtra("loginSource");
        loginSource = source == null ? "" : source;
        TextView tvTip = findViewById(R.id.tv_login_tip);
        if ("forceQuit".equals(loginSource)) {
            tvTip.setText("登录已失效，请重新登录");
            tvTip.setVisibility(View.VISIBLE);
        } else if ("personalCenter".equals(loginSource)) {
            tvTip.setText("你已退出登录");
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_phone_login).setOnClickListener(v -> LoginPhoneActivity.open(this, loginSource));
    }
}
