package com.melrolor.upward.module.mainMine.personal;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.ToastUtils2;

import org.json.JSONObject;

public class AccountOutPresenter extends BasePresenter {


    AccountOutActivity activity;

    public AccountOutPresenter(AccountOutActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void requestAccountOut() {

        // The account-out call takes no parameters, so an empty JSON body is sent.
        JSONObject jsonObject = new JSONObject();

        sendRequest(ApiUrls.ACCOUNT_OUT, jsonObject, BaseResponseBean.class, "accountOut");

    }



    @Override
    protected void onFailure(String tag, String msgJson) {
        // Every failure, whatever its tag, is shown as a toast of the raw message.
        ToastUtils2.show(UpWardApplication.getInstance(),msgJson);
    }

    @Override
    protected void onSuccess(String tag, Object data) {
        // The activity gets the bean whatever its code, so it has to check the result itself.
        if (tag.equals("accountOut")) {

            activity.accountOutDone((BaseResponseBean) data);
        }

    }
}
