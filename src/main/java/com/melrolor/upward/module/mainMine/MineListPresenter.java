package com.melrolor.upward.module.mainMine;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.MineListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests for the lists behind the mine tab's rows (cards, bought albums, fans and follows): one page of a list,
 * and following or unfollowing a user.
 */
public class MineListPresenter extends BasePresenter {
    public static final int PAGE_SIZE = 20;

    /** What a list screen hears back. */
    public interface Callback {
        void onList(List<MineListBean.ItemBean> list);

        void onFail(String message);

        /** A follow change went through (followed: the user now follows userId). */
        default void onFollowChanged(String userId, boolean followed) {
        }
    }

    private final Callback callback;

    public MineListPresenter(BaseActivity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    /** A page of the list at url; extra key/value pairs go with it (e.g. "type", 1). */
    public void loadPage(String url, int page, Object... extra) {
        Object[] body = new Object[4 + extra.length];
        body[0] = "page";
        body[1] = page;
        body[2] = "limit";
        body[3] = PAGE_SIZE;
        System.arraycopy(extra, 0, body, 4, extra.length);
        request(url, JsonUtils.create(body), MineListBean.class, "list");
    }

    public void changeFollow(String userId, boolean follow) {
        request(ApiUrls.FOLLOW_CHANGE, JsonUtils.create("userId", userId, "follow", follow), BaseResponseBean.class,
                (follow ? "follow:" : "unfollow:") + userId);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        if ("list".equals(tag)) {
            MineListBean answer = (MineListBean) bean;
            if (answer.getCode() != 0) {
                callback.onFail(answer.getMessage());
                return;
            }
            callback.onList(answer.getData() == null || answer.getData().getList() == null ? new ArrayList<>() : answer.getData().getList());
        } else if (tag.startsWith("follow:") || tag.startsWith("unfollow:")) {
            BaseResponseBean answer = (BaseResponseBean) bean;
            if (answer.getCode() == 0) callback.onFollowChanged(tag.substring(tag.indexOf(':') + 1), tag.startsWith("follow:"));
            else callback.onFail(answer.getMessage());
        }
    }

    @Override
    protected void onError(String tag, String message) {
        callback.onFail(message);
    }
}
