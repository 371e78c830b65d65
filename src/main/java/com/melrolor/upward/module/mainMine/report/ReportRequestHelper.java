package com.melrolor.upward.module.mainMine.report;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.ReportDataBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.interaction.BaseRequestHelper;

import org.greenrobot.eventbus.c_2;

/**
 * Sends report uploads and maps the outcome to a MessageEvent: 69639 with no payload on success,
 * 69640 with a message on failure.
 */
public class ReportRequestHelper extends BaseRequestHelper {
    public ReportRequestHelper(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onRequestFailed(String tag, String errMsg) {
        super.onRequestFailed(tag, errMsg);
        // Only the UPLOAD_REPORT tag gets this extra handling. Other tags get the base class
        // behaviour alone.
        if("UPLOAD_REPORT".equals(tag)){
            c_2.c().l(new MessageEvent<>(69640,
                    errMsg));
        }
    }

    @Override
    protected void onRequestSucceeded(String tag, Object result) {
        super.onRequestSucceeded(tag, result);
        if("UPLOAD_REPORT".equals(tag)){
            BaseResponseBean reportResultBean = (BaseResponseBean) result;
            // A response with a nonzero code counts as a failure. It uses the same event code as a
            // failed request, with the server message after the prefix.
            if(reportResultBean.getCode() == 0){
                c_2.c().l(new MessageEvent<>(69639, null));
            }else{
                c_2.c().l(new MessageEvent<>(69640,
                        "上报失败:"+reportResultBean.getMessage()));
            }
        }
    }

    /**
     * The tag passed here must match the string checked in both callbacks.
     */
    public void uploadReport(ReportDataBean bean) {
        sendRequest(ApiUrls.REPORT_UPLOAD,
                bean, BaseResponseBean.class, "UPLOAD_REPORT");
    }
}
