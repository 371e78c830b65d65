/*
 * Sends My space's four requests through BasePresenter's request, each with a tag that onSuccess
 * and onError switch on. Record lists and deletions are answered on EventBus, so any subscriber
 * receives them. The interaction and collect lists keep the callback passed with the latest
 * request of each kind and answer only that one. Failures of those two lists go to the callback's
 * onFail, and every other failure is shown as a toast.
 */
package com.melrolor.upward.module.mainMine.space;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.DeleteRecordId;
import com.melrolor.upward.beans.InteractionRecordBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.SpaceListBean;
import com.melrolor.upward.beans.desk.DeskSpaceCollectBean;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * My space's requests. Read-aloud records (grouped by course, PAGE_SIZE courses a page) arrive on EventBus as
 * MessageEvent 73762 with the page's list, a deleted record as 73760; notes and collected courses go to the
 * callback given.
 */
public class MySpacePresenter extends BasePresenter {
    /**
     * Sent as the limit of every list request. The fragments read it as well: a page shorter than
     * this is the last one.
     */
    public static final int PAGE_SIZE = 20;

    /** A page of a list, or its failure. */
    public interface ListCallback<T> {
        void onList(List<T> list);

        void onFail(String message);
    }

    /**
     * Replaced on each getInteractionList call, so the callback of the latest request receives the
     * answer.
     */
    private ListCallback<DeskSpaceInteractionBean> interactionCallback;
    private ListCallback<DeskSpaceCollectBean> collectCallback;

    public MySpacePresenter(MySpaceActivity activity) {
        super(activity);
    }

    /**
     * @param keyword       filters by course name, "" for all
     * @param page          1-based
     * @param groupByCourse true: records come grouped under their course
     * @param type          the kind of recording, "oral" for read-aloud
     */
    public void getRecordList(String keyword, int page, boolean groupByCourse, String type) {
        // A null keyword is sent as "", meaning no course-name filter.
        request(ApiUrls.SPACE_RECORD_LIST, JsonUtils.create("keyword", keyword == null ? "" : keyword, "page", page,
                "limit", PAGE_SIZE, "groupByCourse", groupByCourse, "type", type), InteractionRecordBean.class, "recordList");
    }

    public void deleteRecord(DeleteRecordId recordId) {
        request(ApiUrls.SPACE_RECORD_DELETE, recordId, BaseResponseBean.class, "recordDelete");
    }

    public void getInteractionList(int page, ListCallback<DeskSpaceInteractionBean> callback) {
        interactionCallback = callback;
        request(ApiUrls.SPACE_INTERACTION_LIST, JsonUtils.create("page", page, "limit", PAGE_SIZE),
                SpaceListBean.Interactions.class, "interactionList");
    }

    public void getCollectList(int page, ListCallback<DeskSpaceCollectBean> callback) {
        collectCallback = callback;
        request(ApiUrls.SPACE_COLLECT_LIST, JsonUtils.create("page", page, "limit", PAGE_SIZE),
                SpaceListBean.Collects.class, "collectList");
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        switch (tag) {
            case "recordList": {
                InteractionRecordBean records = (InteractionRecordBean) bean;
                // A non-zero code shows the server's message and posts no event.
                if (records.getCode() != 0) {
                    ToastUtils2.show(activity, records.getMessage());
                    return;
                }
                // Missing data or a missing list is posted as an empty list, so subscribers always
                // get a list.
                List<InteractionRecordBean.DataBean.ListBean> list = records.getData() == null || records.getData().getList() == null
                        ? new ArrayList<>() : records.getData().getList();
                EventBus.getDefault().post(new MessageEvent<>(73762, list));
                break;
            }
            case "recordDelete": {
                BaseResponseBean answer = (BaseResponseBean) bean;
                // Only a successful deletion is posted, carrying the whole response.
                if (answer.getCode() == 0) EventBus.getDefault().post(new MessageEvent<>(73760, answer));
                else ToastUtils2.show(activity, answer.getMessage());
                break;
            }
            case "interactionList":
                // The bean is whatever request parsed as SpaceListBean.Interactions for this tag.
                // The cast to SpaceListBean<DeskSpaceInteractionBean> is unchecked.
                deliver((SpaceListBean<DeskSpaceInteractionBean>) bean, interactionCallback);
                break;
            case "collectList":
                deliver((SpaceListBean<DeskSpaceCollectBean>) bean, collectCallback);
                break;
        }
    }

    private static <T> void deliver(SpaceListBean<T> answer, ListCallback<T> callback) {
        // With no callback set, the answer is dropped.
        if (callback == null) return;
        if (answer.getCode() != 0) {
            callback.onFail(answer.getMessage());
            return;
        }
        // A successful answer without data or list reaches the callback as an empty page, which
        // the fragments show as the empty view.
        callback.onList(answer.getData() == null || answer.getData().getList() == null ? new ArrayList<>() : answer.getData().getList());
    }

    @Override
    protected void onError(String tag, String message) {
        // Errors for the record list and for deletions have no callback, so they end up in the
        // toast.
        if ("interactionList".equals(tag) && interactionCallback != null) interactionCallback.onFail(message);
        else if ("collectList".equals(tag) && collectCallback != null) collectCallback.onFail(message);
        else ToastUtils2.show(activity, message);
    }
}
