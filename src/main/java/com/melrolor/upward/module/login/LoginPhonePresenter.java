/*
 * Asks the server for an SMS code for a phone and passes the outcome to LoginPhoneActivity.
 * getVerificationCode posts the option, phone and area code with a loading indicator under one
 * tag. BasePresenter then calls onSuccess with the parsed VerificationCodeGetBean, or onError with
 * a message. Both paths end in the activity's onCodeSent or onCodeFailed.
 */
package com.melrolor.upward.module.login;

import com.melrolor.upward.beans.VerificationCodeGetBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

/**
 * The phone entry's request: an SMS code for the phone (option "login" or "bindNewPhone"); the answer's batch id is
 * what the code is checked against.
 */
public class LoginPhonePresenter extends BasePresenter<LoginPhoneActivity> {
    private static final String TAG_CODE = "getVerificationCode";
    private final LoginPhoneActivity view;

    public LoginPhonePresenter(LoginPhoneActivity activity) {
        super(activity);
        this.view = activity;
    }

    public void getVerificationCode(String option, String areaCode, String phone) {
        requestWithLoading(ApiUrls.LOGIN_GET_VERIFICATION_CODE,
                JsonUtils.create("option", option, "mobileNumber", phone, "areaCode", areaCode),
                VerificationCodeGetBean.class, TAG_CODE);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        VerificationCodeGetBean answer = (VerificationCodeGetBean) bean;
        // A batch id is required: code 0 with no info or no batchID still counts as a failure and
        // is reported with the server's message.
        if (answer.getCode() == 0 && answer.getInfo() != null && answer.getInfo().getBatchID() != null) {
            view.onCodeSent(answer.getInfo().getBatchID());
        } else {
            view.onCodeFailed(answer.getMessage());
        }
    }

    @Override
    protected void onError(String tag, String message) {
        view.onCodeFailed(message);
    }
}
