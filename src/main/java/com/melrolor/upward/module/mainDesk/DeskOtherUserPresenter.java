/*
 * Requests another user's desk data for the current week and hands the outcome to the activity.
 * loadDesk works out the Sunday-to-Saturday range around today and sends it through
 * requestWithLoading under the tag "otherDesk", with today's date and the target id. onSuccess and
 * onError are the callbacks that receive the result, and both end in a call on the same activity.
 */
package com.melrolor.upward.module.mainDesk;

import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.TimeUtils;

import java.util.Calendar;

/**
 * Loads another user's desk (the desk request with their id as targetUserId) for DeskOtherUserActivity.
 */
public class DeskOtherUserPresenter extends BasePresenter<DeskOtherUserActivity> {
    private final DeskOtherUserActivity deskActivity;

    public DeskOtherUserPresenter(DeskOtherUserActivity activity) {
        super(activity);
        deskActivity = activity;
    }

    void loadDesk(String userId) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting dayOfWeek - 1 days moves
        // start back to this week's Sunday, and adding 7 - dayOfWeek moves end forward to
        // Saturday. On a Wednesday (4), start goes back 3 days and end goes forward 3.
        int dayOfWeek = start.get(Calendar.DAY_OF_WEEK);
        start.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
        end.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
        requestWithLoading(ApiUrls.DESK_MAIN_DATA, JsonUtils.create(
                "today", TimeUtils.formatDate(System.currentTimeMillis()),
                "calStartDate", TimeUtils.formatDate(start.getTimeInMillis()),
                "calEndDate", TimeUtils.formatDate(end.getTimeInMillis()),
                "targetUserId", userId), DeskMainInfoBean.class, "otherDesk");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        DeskMainInfoBean desk = (DeskMainInfoBean) bean;
        // A reply counts as a desk only when code is 0 and data is present. Any other code, or
        // code 0 with no data, shows the server's message as an error instead.
        if (desk.getCode() == 0 && desk.getData() != null) deskActivity.showDesk(desk.getData());
        else deskActivity.showError(desk.getMessage());
    }

    @Override
    protected void onError(String tag, String message) {
        deskActivity.showError(message);
    }
}
