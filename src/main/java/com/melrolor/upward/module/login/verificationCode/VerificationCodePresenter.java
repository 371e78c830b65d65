package com.melrolor.upward.module.login.verificationCode;

import android.app.Activity;
import android.text.TextUtils;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.CollectData;
import com.melrolor.upward.beans.UserInfoBean;
import com.melrolor.upward.beans.VerificationCodeGetBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.login.collect.CollectRecommendActivity;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The code screen's requests, one per code type (the "type" the screen was opened with): 65555 logs in with the SMS
 * code, 65554 binds a phone to a WeChat login, 65553 checks the account's phone before it is changed, 65556 binds
 * the new phone, 65561 / 65568 / 73800 check the phone before a WeChat bind, a WeChat unbind or the account's
 * deletion. A login stores the user and token, tells the screens ("EVENT_LOGIN_SUCCESS"), opens the questionnaire
 * once for a user who never answered it, and leaves the login screens as the screen's jumpToHome decides. A refused
 * code shows the server's message and clears the input; resending asks a new code of the same kind.
 */
public class VerificationCodePresenter extends BasePresenter<VerificationCodeActivity> {
    private static final String TAG_CODE = "getVerificationCode";
    private static final String TAG_LOGIN = "loginWithPhoneCode";
    private static final String TAG_WX_BIND = "wxBindPhone";
    private static final String TAG_VERIFY_OLD_PHONE = "verifyPhoneCode";
    private static final String TAG_NEW_PHONE = "verifyUnbind";
    private static final String TAG_VERIFY = "verifyPhone";
    private static final String TAG_COLLECT_STATUS = "getCollectStatus";
    /** The server's code for a phone that already belongs to another account. */
    private static final int CODE_PHONE_TAKEN = 2005;
    /** Set true again on logout: the questionnaire may be offered after the next login. */
    private static final String KEY_ASK_PURPOSE = "key_is_first_selected_identify_purpose";

    private final VerificationCodeActivity view;
    /** The login waiting for the questionnaire check before the screen leaves. */
    private UserInfoBean pendingLogin;

    /** Answer of the questionnaire status: its statusId is null until the user answered. */
    static class CollectStatusBean {
        int code;
        String message;
        CollectData data;
    }

    public VerificationCodePresenter(VerificationCodeActivity activity) {
        super(activity);
        this.view = activity;
    }

    /** 65553: the code sent to the account's phone, before the phone is changed. */
    public void verifyPhoneCode(String batchId, String area, String phone, String code) {
        requestWithLoading(ApiUrls.LOGIN_VERIFY_CODE, codeBody(batchId, area, phone, code), BaseResponseBean.class,
                TAG_VERIFY_OLD_PHONE);
    }

    /** 65554: binds the phone to the WeChat account just authorised (openId / unionId) and logs in. */
    public void wxBindPhone(String sessionId, String batchId, String area, String phone, String code,
                            String openId, String unionId) {
        requestWithLoading(ApiUrls.LOGIN_WX_BIND_PHONE, JsonUtils.create("sessionId", sessionId, "batchId", batchId,
                "areaCode", area, "mobileNumber", phone, "code", code, "openId", openId, "unionId", unionId),
                UserInfoBean.class, TAG_WX_BIND);
    }

    /** 65555: logs in with the SMS code. */
    public void loginWithPhoneCode(String batchId, String area, String phone, String code) {
        requestWithLoading(ApiUrls.LOGIN_BY_CODE, JsonUtils.create("batchId", batchId, "areaCode", area,
                "mobileNumber", phone, "code", code), UserInfoBean.class, TAG_LOGIN);
    }

    /** 65556: the new phone's code; the account's phone becomes this one. */
    public void verifyUnbind(String sessionId, String batchId, String area, String phone, String code) {
        requestWithLoading(ApiUrls.USER_CHANGE_PHONE, JsonUtils.create("sessionId", sessionId, "batchId", batchId,
                "areaCode", area, "mobileNumber", phone, "code", code), BaseResponseBean.class, TAG_NEW_PHONE);
    }

    /** 65561: the account's phone, before WeChat is bound. */
    public void verifyPhoneSession(String sessionId, String batchId, String area, String phone, String code) {
        verify(batchId, area, phone, code);
    }

    /** 65568: the account's phone, before WeChat is unbound. */
    public void verifyForBinding(String sessionId, String batchId, String area, String phone, String code) {
        verify(batchId, area, phone, code);
    }

    /** 73800: the account's phone, before the account is deleted. */
    public void verifyPhoneForRegister(String batchId, String area, String phone, String code) {
        verify(batchId, area, phone, code);
    }

    /** Asks a new code of the kind the screen checks. */
    public void resendVerificationCode(int type, String phone, String area, String openId, String unionId) {
        request(ApiUrls.LOGIN_GET_VERIFICATION_CODE, JsonUtils.create("option", option(type), "mobileNumber", phone,
                "areaCode", area, "openId", openId, "unionId", unionId), VerificationCodeGetBean.class, TAG_CODE);
    }

    /** The server's option for the code of each type. */
    static String option(int type) {
        switch (type) {
            case 65553:
                return "changePhone";
            case 65554:
                return "wxBindPhone";
            case 65556:
                return "bindNewPhone";
            case 65561:
                return "userBindWx";
            case 65568:
                return "userUnBindWx";
            case 73800:
                return "accountOut";
            default:
                return "login";
        }
    }

    private void verify(String batchId, String area, String phone, String code) {
        requestWithLoading(ApiUrls.LOGIN_VERIFY_CODE, codeBody(batchId, area, phone, code), BaseResponseBean.class,
                TAG_VERIFY);
    }

    private static org.json.JSONObject codeBody(String batchId, String area, String phone, String code) {
        return JsonUtils.create("batchId", batchId, "areaCode", area, "mobileNumber", phone, "code", code);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        switch (tag) {
            case TAG_CODE:
                view.getVerificationCodeSucc(tag, bean);
                break;
            case TAG_LOGIN:
            case TAG_WX_BIND:
                onLoginAnswer((UserInfoBean) bean);
                break;
            case TAG_VERIFY_OLD_PHONE: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) {
                    // The old phone is proven: the new one is entered next, this code is used up.
                    view.showUnbindConfirmDialog();
                    view.finish();
                } else {
                    view.showToast(answer.getMessage());
                }
                break;
            }
            case TAG_NEW_PHONE: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) view.bindNewPhoneSuccessfully();
                else view.showToast(answer.getMessage());
                break;
            }
            case TAG_VERIFY: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) view.setSuccessfullyResult(Activity.RESULT_OK);
                else view.showToast(answer.getMessage());
                break;
            }
            case TAG_COLLECT_STATUS: {
                CollectStatusBean status = (CollectStatusBean) bean;
                boolean answered = status.code != 0 || (status.data != null && status.data.getStatusId() != null);
                leave(!answered);
                break;
            }
        }
    }

    @Override
    protected void onError(String tag, String message) {
        if (TAG_COLLECT_STATUS.equals(tag)) {
            // The questionnaire can wait: the login itself went through.
            leave(false);
            return;
        }
        view.serviceError(tag, message);
        if (!TAG_CODE.equals(tag)) view.showToast(TextUtils.isEmpty(message) ? "网络错误，请稍后再试" : message);
    }

    private void onLoginAnswer(UserInfoBean answer) {
        if (answer.getCode() == 0 && answer.getInfo() != null && !TextUtils.isEmpty(answer.getInfo().getToken())) {
            view.saveUserInfo(answer);
            EventBus.getDefault().post("EVENT_LOGIN_SUCCESS");
            pendingLogin = answer;
            if ((Boolean) SpUtils.get(KEY_ASK_PURPOSE, true)) {
                requestWithLoading(ApiUrls.COLLECT_STATUS, null, CollectStatusBean.class, TAG_COLLECT_STATUS);
            } else {
                leave(false);
            }
            return;
        }
        UserInfoBean.InfoBean info = answer.getInfo();
        if (answer.getCode() == CODE_PHONE_TAKEN && info != null && !TextUtils.isEmpty(info.getChangeUrl())) {
            // The phone belongs to another account: the web page merges the two.
            view.jumpWebActivityFixConflict(info.getChangeUrl(), info.getNickname(), info.getChangeCode());
        } else if (answer.getCode() == CODE_PHONE_TAKEN) {
            view.showAccountConflictionDiglog(answer.getMessage());
        } else if (info != null && info.getAdviser() != null) {
            // The account needs its adviser (e.g. it is frozen): the message leads to the adviser's mini program.
            view.jumpToMiniProgramByUrl(info.getAdviser(), answer.getMessage());
        } else {
            view.showToast(answer.getMessage());
        }
    }

    /** Leaves the login screens for the stored login, then opens the questionnaire when it is due. */
    private void leave(boolean askPurpose) {
        UserInfoBean login = pendingLogin;
        pendingLogin = null;
        if (login == null) return;
        view.jumpToHome(login);
        SpUtils.put("quitUserId", null);
        if (askPurpose) {
            SpUtils.put(KEY_ASK_PURPOSE, false);
            CollectRecommendActivity.Companion.start(view, false, "login");
        }
    }
}
