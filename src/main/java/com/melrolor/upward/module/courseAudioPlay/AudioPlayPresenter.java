package com.melrolor.upward.module.courseAudioPlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AddTeacherData;
import com.melrolor.upward.beans.AlbumBroadcastBean;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.CheckOverdueBean;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.RequestErrorBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.mainMine.report.ReportActivity;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.widget.dialog.PopEvaluateAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio lesson screen's requests: the course and its album's course list, the user's standing
 * on the album (overdue, adviser), collect, clock-in, share info, word lookups and the purchase of
 * the course. Each answer goes back to the screen; a request that does not reach the server shows
 * the screen's no-network prompt when it was the course itself, a toast otherwise.
 */
public class AudioPlayPresenter extends BasePresenter<AudioPlayActivity> {
    private static final String TAG_DETAIL = "getCourseDetail";
    private static final String TAG_ALBUM_LIST = "getAlbumCourseList";
    private static final String TAG_OVERDUE = "getAlbumInfo";
    private static final String TAG_CONFIG = "getCourseConfig";
    private static final String TAG_SHARE = "getShareInfo";
    private static final String TAG_CLOCK_IN = "clockIn";
    private static final String TAG_COLLECT = "collect";
    private static final String TAG_COLLECT_CANCEL = "collectCancel";
    private static final String TAG_WORD = "queryWord";
    private static final String TAG_WORD_BOOK_ADD = "addWordBook";
    private static final String TAG_WORD_BOOK_REMOVE = "removeWordBook";
    private static final String TAG_ORDER = "createOrder";
    /** Courses learnt to the end (clock-in available) before the rating prompt shows. */
    private static final int EVALUATE_AFTER_COURSES = 3;

    private final AudioPlayActivity view;
    /** The album whose list came from the album page (its order and filter win over the catalog). */
    private String broadcastAlbumGoodsId;
    /** The word of the word card being added to or removed from the word book. */
    private WordCardBean.DataBean pendingWord;
    /** The order being paid, until the payment ends or fails. */
    private CreateCourseOrderBean.DataBean pendingOrder;

    /** Answer of the course config: whether the user should add an adviser for this course. */
    static class CourseConfigBean {
        int code;
        String message;
        AddTeacherData data;
    }

    /** Answer of the share info: the QR code link the share picture carries. */
    static class ShareInfoBean {
        int code;
        String message;
        ShareInfo data;

        static class ShareInfo {
            String codeUrl;
        }
    }

    public AudioPlayPresenter(AudioPlayActivity activity) {
        super(activity);
        this.view = activity;
    }

    public void getCourseDetail(String courseGoodsId, String albumGoodsId) {
        request(ApiUrls.COURSE_DETAIL, JsonUtils.create("courseGoodsId", courseGoodsId, "albumGoodsId", albumGoodsId),
                LessonDetailBean.class, TAG_DETAIL);
    }

    public void getAlbumCourseList(String albumGoodsId, String courseGoodsId) {
        request(ApiUrls.ALBUM_CATALOG, JsonUtils.create("albumGoodsId", albumGoodsId, "courseGoodsId", courseGoodsId),
                CourseListBean.class, TAG_ALBUM_LIST);
    }

    /** The user's standing on the album: an overdue (expired) purchase shows its popup. */
    public void getAlbumInfo(String albumGoodsId) {
        request(ApiUrls.CHECK_OVERDUE, JsonUtils.create("albumGoodsId", albumGoodsId), CheckOverdueBean.class, TAG_OVERDUE);
    }

    public void getCourseConfig(String courseGoodsId, String albumGoodsId) {
        request(ApiUrls.COURSE_CONFIG, JsonUtils.create("courseGoodsId", courseGoodsId, "albumGoodsId", albumGoodsId),
                CourseConfigBean.class, TAG_CONFIG);
    }

    public void getShareInfo(String albumGoodsId, String albumId, String courseGoodsId, String courseId) {
        request(ApiUrls.SHARE_INFO, JsonUtils.create("albumGoodsId", albumGoodsId, "albumId", albumId,
                "courseGoodsId", courseGoodsId, "courseId", courseId), ShareInfoBean.class, TAG_SHARE);
    }

    /** Records today's clock-in for the course shown. */
    public void clockIn() {
        LessonDetailBean.DataBean detail = view.getDataBean();
        if (detail == null) return;
        request(ApiUrls.CLOCK_IN, JsonUtils.create("courseGoodsId", detail.getCourseGoodsId(), "albumGoodsId", detail.getAlbumGoodsId()),
                BaseResponseBean.class, TAG_CLOCK_IN);
    }

    /** Collects (true) or un-collects the course shown; the screen changes once the server agrees. */
    public void collect(boolean collect) {
        LessonDetailBean.DataBean detail = view.getDataBean();
        if (detail == null) return;
        request(ApiUrls.COLLECT, JsonUtils.create("courseGoodsId", detail.getCourseGoodsId(), "albumGoodsId", detail.getAlbumGoodsId(),
                "option", collect ? "add" : "delete"), BaseResponseBean.class, collect ? TAG_COLLECT : TAG_COLLECT_CANCEL);
    }

    /** Looks a word of the lesson up for the word card. */
    public void queryWord(String courseId, String word, String audioId, String title, boolean useLong) {
        request(ApiUrls.WORD_CARD, JsonUtils.create("courseId", courseId, "word", word, "audioId", audioId, "title", title,
                "useLong", useLong), WordCardBean.class, TAG_WORD);
    }

    /** Adds the word of the word card to (true) or removes it from the user's word book. */
    public void changeWordBook(WordCardBean.DataBean word, boolean add) {
        pendingWord = word;
        request(ApiUrls.ADD_WORD_BOOK, JsonUtils.create("word", word.getWord(), "add", add), BaseResponseBean.class,
                add ? TAG_WORD_BOOK_ADD : TAG_WORD_BOOK_REMOVE);
    }

    /** The player went on to another course by itself: the screen shows that course. */
    public void changeCourse(LessonDetailBean detailBean) {
        if (detailBean == null || detailBean.getData() == null) return;
        view.showData(detailBean);
    }

    /**
     * After a course learnt to the end, counts it; on the third one the rating prompt shows over
     * the screen the user goes back to (this one is closing), once: either answer ends the prompts.
     */
    public void checkEvaluateApp() {
        int count = (Integer) SpUtils.get("EVALUATE_APP_COUNT", 0) + 1;
        SpUtils.put("EVALUATE_APP_COUNT", count);
        if (count < EVALUATE_AFTER_COURSES) return;
        Activity top = ActivityUtils.getTopActivity();
        if (top == null || top == view || top.isFinishing()) return;
        new PopEvaluateAPP(top, v -> {
            SpUtils.put("SHOW_EVALUATE_APP", false);
            if (v.getId() == R.id.rate) {
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + top.getPackageName()));
                if (market.resolveActivity(top.getPackageManager()) != null) top.startActivity(market);
                else view.showToast("未找到应用市场");
            } else {
                top.startActivity(new Intent(top, ReportActivity.class));
            }
        }).showPopupWindow();
    }

    /** The album page's list (in its order) becomes the player's course list. */
    public void handleAlbumBroadcast(AlbumBroadcastBean broadcast) {
        if (broadcast.getCourses() == null || broadcast.getCourses().isEmpty()) return;
        List<CourseListBean.DataBean> courses = new ArrayList<>();
        for (AlbumInfoCourseBean course : broadcast.getCourses()) {
            CourseListBean.DataBean item = new CourseListBean.DataBean();
            item.setCourseGoodsId(course.getCourseGoodsId());
            item.setAlbumGoodsId(TextUtils.isEmpty(course.getAlbumGoodsId()) ? broadcast.getAlbumGoodsId() : course.getAlbumGoodsId());
            item.setGoodsName(course.getCourseGoodsName());
            courses.add(item);
        }
        broadcastAlbumGoodsId = broadcast.getAlbumGoodsId();
        view.setAlbumCourseList(courses);
    }

    /** Creates the course's order and hands it to the chosen payment channel ("WX" or "ZFB"). */
    public void pay(LessonDetailBean.DataBean detail, String payType) {
        if (detail == null) return;
        requestWithLoading(ApiUrls.CREATE_COURSE_ORDER, JsonUtils.create("courseGoodsId", detail.getCourseGoodsId(),
                "albumGoodsId", detail.getAlbumGoodsId(), "payType", payType), CreateCourseOrderBean.class, TAG_ORDER);
    }

    /** The payment ended without success: the order is no longer waited for. */
    public void resetPayState() {
        pendingOrder = null;
        view.dismissLoadingDialog();
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        switch (tag) {
            case TAG_DETAIL: {
                LessonDetailBean detail = (LessonDetailBean) bean;
                view.dismissLoadingDialog();
                if (detail.getCode() == 0 && detail.getData() != null) {
                    view.showData(detail);
                } else {
                    view.showNoNetworkDialog(detail.getMessage());
                }
                break;
            }
            case TAG_ALBUM_LIST: {
                CourseListBean list = (CourseListBean) bean;
                if (list.getCode() != 0 || list.getData() == null) break;
                // The album page's own order stays when it was handed over for this album.
                if (broadcastAlbumGoodsId != null && !list.getData().isEmpty()
                        && broadcastAlbumGoodsId.equals(list.getData().get(0).getAlbumGoodsId())) break;
                view.setAlbumCourseList(list.getData());
                break;
            }
            case TAG_OVERDUE: {
                CheckOverdueBean overdue = (CheckOverdueBean) bean;
                if (overdue.getCode() == 0 && overdue.getData() != null && "1".equals(overdue.getData().getPopShow())) {
                    view.showOverdueDialog(overdue.getData());
                }
                break;
            }
            case TAG_CONFIG: {
                CourseConfigBean config = (CourseConfigBean) bean;
                if (config.code == 0 && config.data != null) view.showAddTeacherDialog(config.data);
                break;
            }
            case TAG_SHARE: {
                ShareInfoBean share = (ShareInfoBean) bean;
                if (share.code == 0 && share.data != null) view.showShareContent(share.data.codeUrl);
                break;
            }
            case TAG_CLOCK_IN:
                if (((BaseResponseBean) bean).getCode() != 0) view.showToast(((BaseResponseBean) bean).getMessage());
                break;
            case TAG_COLLECT:
            case TAG_COLLECT_CANCEL: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) {
                    view.collectChange(TAG_COLLECT.equals(tag), true);
                    view.showToast(TAG_COLLECT.equals(tag) ? "收藏成功" : "已取消收藏");
                } else {
                    view.showToast(answer.getMessage());
                }
                break;
            }
            case TAG_WORD: {
                WordCardBean word = (WordCardBean) bean;
                if (word.getCode() == 0 && word.getData() != null) view.showWordCardResult(word);
                else view.notifyWordBookError(word.getMessage());
                break;
            }
            case TAG_WORD_BOOK_ADD:
            case TAG_WORD_BOOK_REMOVE: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) {
                    WordBookStore.update(pendingWord, TAG_WORD_BOOK_ADD.equals(tag), answer.getData());
                    view.notifyWordBookChanged(TAG_WORD_BOOK_ADD.equals(tag));
                } else {
                    view.notifyWordBookError(answer.getMessage());
                }
                break;
            }
            case TAG_ORDER: {
                CreateCourseOrderBean order = (CreateCourseOrderBean) bean;
                if (order.getCode() == 0 && order.getData() != null) {
                    pendingOrder = order.getData();
                    view.pay(pendingOrder);
                } else {
                    view.showToast(order.getMessage());
                }
                break;
            }
        }
    }

    @Override
    protected void onError(String tag, String message) {
        switch (tag) {
            case TAG_DETAIL:
                view.dismissLoadingDialog();
                view.noNetwork(new RequestErrorBean(tag, message));
                break;
            case TAG_WORD:
                view.notifyWordBookError(message);
                break;
            case TAG_COLLECT:
            case TAG_COLLECT_CANCEL:
            case TAG_CLOCK_IN:
            case TAG_WORD_BOOK_ADD:
            case TAG_WORD_BOOK_REMOVE:
            case TAG_ORDER:
                view.showToast(message);
                break;
            default:
                // the lists and infos that only decorate the page stay as they are
                break;
        }
    }
}
