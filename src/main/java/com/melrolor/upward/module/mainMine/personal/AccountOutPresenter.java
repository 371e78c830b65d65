/*
 * Asks the server to delete the signed-in account and reports the result to the account screen.
 * requestAccountOut sends an empty body under the tag "accountOut", and onSuccess uses that same
 * tag to pick out the reply.
 */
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

        JSONObject jsonObject = new JSONObject();

        // The body carries no fields, and the tag must match the string onSuccess compares
        // against, or the reply is ignored.
        request(ApiUrls.ACCOUNT_OUT, jsonObject, BaseResponseBean.class, "accountOut");

    }



    @Override
    protected void onError(String tag, String msgJson) {
        // The raw error text is shown through the application context, so an error under any tag
        // produces a toast, not only accountOut.
        ToastUtils2.show(UpWardApplication.getInstance(),msgJson);
    }

    @Override
    protected void onSuccess(String tag, Object data) {
        // Only an accepted deletion (code 0) logs the user out; a refusal shows the server's
        // message and keeps the user logged in.
        if (tag.equals("accountOut")) {
            BaseResponseBean bean = (BaseResponseBean) data;
            if (bean.getCode() == 0) {
                activity.accountOutDone(bean);
            } else {
                ToastUtils2.show(activity, bean.getMessage());
            }
        }

    }
}
