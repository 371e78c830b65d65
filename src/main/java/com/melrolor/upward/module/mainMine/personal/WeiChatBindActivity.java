package com.melrolor.upward.module.mainMine.personal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivity;

/**
 * Sends the code that confirms binding (extra "type" 101) or unbinding (202) WeChat to the account's phone (extras
 * "area", "phone"), then opens the code screen; once the code is accepted the result goes back to the caller as
 * the type (101 or 202).
 */
public class WeiChatBindActivity extends BaseActivity {
    private static final int REQUEST_CODE = 0x7e02;

    private WeiChatBindPresenter presenter;
    private int type;
    private String areaCode;
    private String phone;
    private TextView btnGetCode;

    public static void start(Activity activity, int type, String areaCode, String phone, int requestCode) {
        Intent intent = new Intent(activity, WeiChatBindActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("area", areaCode);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new WeiChatBindPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 101);
        areaCode = getIntent().getStringExtra("area");
        if (TextUtils.isEmpty(areaCode)) areaCode = "86";
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tv_title)).setText(type == 202 ? "解绑微信" : "绑定微信");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tvPhone = findViewById(R.id.tv_verify_phone);
        String masked = phone == null ? "" : phone.length() > 7 ? phone.substring(0, 3) + " **** " + phone.substring(7) : phone;
        tvPhone.setText("验证码将发送至 +" + areaCode + " " + masked);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setEnabled(!TextUtils.isEmpty(phone));
        btnGetCode.setOnClickListener(v -> {
            btnGetCode.setEnabled(false);
            presenter.requestBindingVerificationCode(type, areaCode, phone);
            // The button comes back after a moment, so a code that never arrives can be asked for again.
            btnGetCode.postDelayed(() -> btnGetCode.setEnabled(true), 3000);
        });
    }

    /** The code was sent: the code screen checks it (65561 bind, 65568 unbind). */
    public void jumpToVerificationActivity(String batchId) {
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra("type", type == 202 ? 65568 : 65561);
        intent.putExtra("batch", batchId);
        intent.putExtra("phone", phone);
        intent.putExtra("area", areaCode);
        intent.putExtra("countDownTime", 60);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            setResult(type, data);
            finish();
        }
    }
}
