package com.melrolor.upward.module.mainMine.report;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.ReportDataBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.interaction.BaseRequestHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends report uploads and maps the outcome to a MessageEvent: 69642 with no payload on success,
 * 69643 with a message on failure (codes of the feedback screen alone: the post composer hears
 * 69639/69640 for its own submit).
 */
public class ReportRequestHelper extends BaseRequestHelper {
    public ReportRequestHelper(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onError(String tag, String errMsg) {
        super.onError(tag, errMsg);
        // Only the UPLOAD_REPORT tag gets this extra handling. Other tags get the base class
        // behaviour alone.
        if("UPLOAD_REPORT".equals(tag)){
            EventBus.getDefault().post(new MessageEvent<>(69643,
                    errMsg));
        }
    }

    @Override
    protected void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if("UPLOAD_REPORT".equals(tag)){
            BaseResponseBean reportResultBean = (BaseResponseBean) result;
            // A response with a nonzero code counts as a failure. It uses the same event code as a
            // failed request, with the server message after the prefix.
            if(reportResultBean.getCode() == 0){
                EventBus.getDefault().post(new MessageEvent<>(69642, null));
            }else{
                EventBus.getDefault().post(new MessageEvent<>(69643,
                        "上报失败:"+reportResultBean.getMessage()));
            }
        }
    }

    /**
     * The tag passed here must match the string checked in both callbacks.
     */
    public void uploadReport(ReportDataBean bean) {
        request(ApiUrls.REPORT_UPLOAD,
                bean, BaseResponseBean.class, "UPLOAD_REPORT");
    }
}
