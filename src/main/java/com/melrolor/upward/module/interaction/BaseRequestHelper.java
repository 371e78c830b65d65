package com.melrolor.upward.module.interaction;

import android.text.TextUtils;
import android.util.Base64;

import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.PushImageBean;
import com.melrolor.upward.beans.QiNiuUploadImageBean;
import com.melrolor.upward.contract.ApiClient;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * The posts' requests (the interaction screen, the post composer, the feedback screen): a course's posts, a page at
 * a time, all of them or the user's own; liking a post or taking the like back; uploading a post's images; posting.
 * Every outcome is posted on EventBus as a MessageEvent:
 * 69635 a page of posts (List of ListBean), 69641 its failure (message); 69644 a page of the user's own posts,
 * 69645 its failure; 69636 / 69637 a like / unlike done (the post's position); 69638 a refusal to tell (message);
 * 69633 / 69634 an image uploaded / failed (QiNiuUploadImageBean with the tile's uuid);
 * 69639 a post submitted for review, 69640 its failure (message).
 */
public class BaseRequestHelper extends BasePresenter<BaseActivity> {
    private static final String TAG_LIST = "interactionList";
    private static final String TAG_MY_LIST = "myInteractionList";
    private static final String TAG_LIKE = "toLike#";
    private static final String TAG_UNLIKE = "toCancel#";
    private static final String TAG_SUBMIT = "submitInteraction";

    /** Answer of an image upload: the image's address on the server. */
    static class UploadImageBean {
        int code;
        String message;
        UploadData data;

        static class UploadData {
            String netPath;
        }
    }

    public BaseRequestHelper(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * A page (from 1) of the course's posts, newest first; mine: only the user's own, those under review included.
     * showLoading shows the screen's loading dialog until the answer.
     */
    public void getInteractionList(String albumId, String courseId, int page, int pageSize, boolean showLoading,
                                   boolean mine) {
        Object body = JsonUtils.create("albumId", albumId, "courseId", courseId, "currentPage", page,
                "pageSize", pageSize, "owner", mine ? "1" : "0");
        String tag = mine ? TAG_MY_LIST : TAG_LIST;
        if (showLoading) {
            requestWithLoading(ApiUrls.INTERACTION_LIST, body, InteractionHomeListBean.class, tag);
        } else {
            request(ApiUrls.INTERACTION_LIST, body, InteractionHomeListBean.class, tag);
        }
    }

    /** option "toLike" or "toCancel"; position is the post's row, handed back with the result. */
    public void toggleLike(String option, String commentId, int position) {
        request(ApiUrls.COMMENT_LIKE, JsonUtils.create("option", option, "commentId", commentId), BaseResponseBean.class,
                ("toCancel".equals(option) ? TAG_UNLIKE : TAG_LIKE) + position);
    }

    /**
     * Uploads each image not uploaded yet (state 1, a local file); each result comes back by the tile's uuid. The
     * file is read and sent on a background thread.
     */
    public void uploadImages(List<PushImageBean> images) {
        for (PushImageBean image : new ArrayList<>(images)) {
            if (image.getImage_state() != 1 || TextUtils.isEmpty(image.getLocalPath())) continue;
            final String uuid = image.getUploadImageUuid();
            final String path = image.getLocalPath();
            requests.add(Observable.fromCallable(() -> {
                        File file = new File(path);
                        String data = Base64.encodeToString(readAll(file), Base64.NO_WRAP);
                        return JsonUtils.create("uuid", uuid, "fileName", file.getName(), "imageData", data).toString();
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(json -> ApiClient.postBody(ApiUrls.UPLOAD_IMAGE, RequestBody.create(ApiClient.JSON, json)))
                    .map(text -> gson.fromJson(text, UploadImageBean.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> {
                        if (answer.code == 0 && answer.data != null && !TextUtils.isEmpty(answer.data.netPath)) {
                            EventBus.getDefault().post(new MessageEvent<>(69633, new QiNiuUploadImageBean(uuid, answer.data.netPath)));
                        } else {
                            EventBus.getDefault().post(new MessageEvent<>(69634, new QiNiuUploadImageBean(uuid, null)));
                        }
                    }, error -> EventBus.getDefault().post(new MessageEvent<>(69634, new QiNiuUploadImageBean(uuid, null)))));
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Posts to the course: category "message" (留言), "note" (笔记) or "question" (提问), the text and the uploaded
     * images' addresses. The post is kept for review before others see it.
     */
    public void submit(String albumId, String courseId, String albumGoodsId, String courseGoodsId, String content,
                       String category, List<String> imageUrls) {
        requestWithLoading(ApiUrls.INTERACTION_PUSH, JsonUtils.create("albumId", albumId, "courseId", courseId,
                "albumGoodsId", albumGoodsId, "courseGoodsId", courseGoodsId, "content", content, "category", category,
                "imgUrls", new JSONArray(imageUrls == null ? new ArrayList<String>() : imageUrls)),
                BaseResponseBean.class, TAG_SUBMIT);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        if (TAG_LIST.equals(tag) || TAG_MY_LIST.equals(tag)) {
            InteractionHomeListBean answer = (InteractionHomeListBean) bean;
            boolean mine = TAG_MY_LIST.equals(tag);
            if (answer.getCode() == 0) {
                List<InteractionHomeListBean.DataBean.ListBean> list = answer.getData() == null || answer.getData().getList() == null
                        ? new ArrayList<>() : answer.getData().getList();
                EventBus.getDefault().post(new MessageEvent<>(mine ? 69644 : 69635, list));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(mine ? 69645 : 69641, answer.getMessage()));
            }
        } else if (tag.startsWith(TAG_LIKE) || tag.startsWith(TAG_UNLIKE)) {
            BaseResponseBean answer = (BaseResponseBean) bean;
            boolean like = tag.startsWith(TAG_LIKE);
            int position = Integer.parseInt(tag.substring((like ? TAG_LIKE : TAG_UNLIKE).length()));
            if (answer.getCode() == 0) {
                EventBus.getDefault().post(new MessageEvent<>(like ? 69636 : 69637, position));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(69638, answer.getMessage()));
            }
        } else if (TAG_SUBMIT.equals(tag)) {
            BaseResponseBean answer = (BaseResponseBean) bean;
            if (answer.getCode() == 0) {
                EventBus.getDefault().post(new MessageEvent<>(69639, answer.getMessage()));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(69640, answer.getMessage()));
            }
        }
    }

    @Override
    protected void onError(String tag, String message) {
        if (TAG_LIST.equals(tag)) {
            EventBus.getDefault().post(new MessageEvent<>(69641, message));
        } else if (TAG_MY_LIST.equals(tag)) {
            EventBus.getDefault().post(new MessageEvent<>(69645, message));
        } else if (tag.startsWith(TAG_LIKE) || tag.startsWith(TAG_UNLIKE)) {
            EventBus.getDefault().post(new MessageEvent<>(69638, message));
        } else if (TAG_SUBMIT.equals(tag)) {
            EventBus.getDefault().post(new MessageEvent<>(69640, message));
        }
    }
}
