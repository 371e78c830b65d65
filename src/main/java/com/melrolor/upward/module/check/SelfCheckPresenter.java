/*
 * Probes the server by requesting the version endpoint and hands the result back to
 * SelfCheckActivity.
 */
package com.melrolor.upward.module.check;

import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;

/**
 * The self check's server probe: asks for the app version and reports whether the server answered.
 */
public class SelfCheckPresenter extends BasePresenter<SelfCheckActivity> {
    private final SelfCheckActivity checkActivity;

    public SelfCheckPresenter(SelfCheckActivity activity) {
        super(activity);
        checkActivity = activity;
    }

    void pingServer() {
        // No body is sent, and the tag is never read back because this is the only request the
        // presenter makes.
        request(ApiUrls.VERSION, null, VersionBean.class, "ping");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        VersionBean version = (VersionBean) bean;
        // Code 0 counts as reachable; otherwise code and message are joined, so code 500 with
        // message "busy" gives "500 busy".
        if (version.getCode() == 0) checkActivity.showServerResult(true, null);
        else checkActivity.showServerResult(false, version.getCode() + " " + version.getMessage());
    }

    @Override
    protected void onError(String tag, String message) {
        checkActivity.showServerResult(false, message);
    }
}
