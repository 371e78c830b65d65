package com.melrolor.upward.module.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ToastUtils2;

/**
 * Phone entry: the user types a phone (+86, 11 digits) and gets an SMS code for it, then the code screen opens with
 * the code's batch, the phone, the 60 s resend countdown and the "type" that says what the code is for: 65555 a login
 * (the default, "loginSource" passed on), 65556 the new phone of an account whose old phone was just verified.
 */
public class LoginPhoneActivity extends BaseActivity {
    /** The code's use: a login. */
    public static final int TYPE_LOGIN = 65555;
    /** The code's use: binding a new phone to the account. */
    public static final int TYPE_NEW_PHONE = 65556;
    private static final String AREA_CODE = "86";

    private LoginPhonePresenter presenter;
    private EditText etPhone;
    private TextView btnGetCode;
    private int type;
    private String loginSource;
    private String phone = "";

    /** Phone login, then back as loginSource says. */
    public static void open(Context context, String loginSource) {
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        intent.putExtra("type", TYPE_LOGIN);
        intent.putExtra("loginSource", loginSource);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new LoginPhonePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", TYPE_LOGIN);
        loginSource = getIntent().getStringExtra("loginSource");
        ((TextView) findViewById(R.id.tv_title)).setText(type == TYPE_NEW_PHONE ? "绑定新手机号" : "手机号登录");
        ((TextView) findViewById(R.id.tv_area)).setText("+" + AREA_CODE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etPhone = findViewById(R.id.et_phone);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setEnabled(false);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnGetCode.setEnabled(isPhoneValid(s.toString().trim()));
            }
        });
        btnGetCode.setOnClickListener(v -> sendCode());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    private static boolean isPhoneValid(String number) {
        return number.length() == 11 && number.startsWith("1") && TextUtils.isDigitsOnly(number);
    }

    private void sendCode() {
        if (ClickUtils.isFastClick(1000)) return;
        phone = etPhone.getText().toString().trim();
        if (!isPhoneValid(phone)) {
            ToastUtils2.show(this, "请输入正确的手机号");
            return;
        }
        btnGetCode.setEnabled(false);
        presenter.getVerificationCode(type == TYPE_NEW_PHONE ? "bindNewPhone" : "login", AREA_CODE, phone);
    }

    /** The code was sent: the code screen checks it. */
    public void onCodeSent(String batchId) {
        btnGetCode.setEnabled(true);
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("batch", batchId);
        intent.putExtra("phone", phone);
        intent.putExtra("area", AREA_CODE);
        intent.putExtra("loginSource", loginSource);
        intent.putExtra("countDownTime", 60);
        startActivity(intent);
    }

    public void onCodeFailed(String message) {
        btnGetCode.setEnabled(isPhoneValid(etPhone.getText().toString().trim()));
        ToastUtils2.show(this, TextUtils.isEmpty(message) ? "验证码发送失败，请稍后再试" : message);
    }
}
