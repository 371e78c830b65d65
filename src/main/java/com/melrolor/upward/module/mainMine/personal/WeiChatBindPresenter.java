/*
 * Requests a verification code for binding or unbinding WeChat and, when the server returns a
 * batch id, opens the verification screen with that id.
 */
package com.melrolor.upward.module.mainMine.personal;

import com.melrolor.upward.beans.VerificationCodeGetBean;
import com.melrolor.upward.contract.BasePresenter;

import org.json.JSONObject;

public class WeiChatBindPresenter extends BasePresenter {

    private WeiChatBindActivity activity;
    public WeiChatBindPresenter(WeiChatBindActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void requestBindingVerificationCode(int requestCode, String areaCode, String phoneNumber) {

        //同一个验证码接口，根据标识处理
        try {
            // Bind and unbind share this one tag, so their replies are handled identically.
            String tag = "getBindingVerificationCode";

            JSONObject jsonObject = new JSONObject();

            // 101 selects userBindWx and 202 selects userUnBindWx; any other code leaves option
            // out of the body, and the request is still sent.
            switch (requestCode) {
                case 101://获取绑定验证码
                    jsonObject.put("option", "userBindWx");
                    break;
                case 202://获取解绑验证码
                    jsonObject.put("option", "userUnBindWx");
                    break;

            }
            jsonObject.put("mobileNumber", phoneNumber);
            jsonObject.put("areaCode", areaCode);

            request("v1/login/getVerificationCode", jsonObject,
                    VerificationCodeGetBean.class, tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a failed code request gives the user no feedback.
     */
    @Override
    protected void onError(String tag, String msgJson) {

    }

    @Override
    protected void onSuccess(String tag, Object object) {
        if ("getBindingVerificationCode".equals(tag)
                && object instanceof  VerificationCodeGetBean) {

            VerificationCodeGetBean bean = (VerificationCodeGetBean) object;

            if (bean.getCode() == 0) {

                // Navigation needs code 0 plus a non-null info and batch id; any other reply is
                // dropped without a message.
                if (bean.getInfo() != null && bean.getInfo().getBatchID() != null) {

                    activity.jumpToVerificationActivity(bean.getInfo().getBatchID());
                }
            }
        }
    }
}
