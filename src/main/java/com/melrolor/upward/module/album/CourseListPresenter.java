package com.melrolor.upward.module.album;

import com.melrolor.upward.beans.AlbumCourseInfoBean;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.beans.AlbumFilterBean;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.CreateCourseOrderBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The album page's requests: the album, pages of its course list (for the page itself and for the
 * download picker, each with its own AlbumFilterBean, handed back with the answer), adding the
 * album to the desk and creating an order to buy it.
 */
public class CourseListPresenter extends BasePresenter<AlbumCourseActivity> {
    private static final String TAG_ALBUM = "getAlbumInfo";
    private static final String TAG_COURSES = "getCourseList#";
    private static final String TAG_DESK = "addDesk";
    private static final String TAG_ORDER = "createOrder";

    private final AlbumCourseActivity view;
    /** The filter of each course list request under way, by its tag. */
    private final Map<String, AlbumFilterBean> pendingFilters = new HashMap<>();
    private int requestCount;

    public CourseListPresenter(AlbumCourseActivity activity) {
        super(activity);
        this.view = activity;
    }

    public void getAlbumInfo(String albumGoodsId) {
        request(ApiUrls.ALBUM_INFO, JsonUtils.create("albumGoodsId", albumGoodsId), AlbumCourseInfoBean.class, TAG_ALBUM);
    }

    /** One page (filter.currentPage, from 1) of the album's courses, sorted and filtered as the filter says. */
    public void getCourseList(AlbumFilterBean filter) {
        String tag = TAG_COURSES + (++requestCount);
        pendingFilters.put(tag, filter);
        request(ApiUrls.ALBUM_COURSE_LIST, filter, AlbumCourseListBean.class, tag);
    }

    public void addDesk(String albumGoodsId) {
        request(ApiUrls.ALBUM_ADD_DESK, JsonUtils.create("albumGoodsId", albumGoodsId), BaseResponseBean.class, TAG_DESK);
    }

    /**
     * Creates an order for the album, paid through payType ("WX" or "ZFB"); activityId 0 buys it
     * at its price, another the unlock activity's prepaid part.
     */
    public void createOrder(String albumGoodsId, String payType, int activityId) {
        requestWithLoading(ApiUrls.CREATE_COURSE_ORDER, JsonUtils.create("albumGoodsId", albumGoodsId, "payType", payType,
                "activityId", activityId), CreateCourseOrderBean.class, TAG_ORDER);
    }

    @Override
    protected void onSuccess(String tag, Object bean) {
        if (tag.startsWith(TAG_COURSES)) {
            AlbumFilterBean filter = pendingFilters.remove(tag);
            AlbumCourseListBean list = (AlbumCourseListBean) bean;
            if (list.getCode() == 0) view.onCourseListLoaded(list, filter);
            else view.onCourseListFailed(filter, list.getMessage());
            return;
        }
        switch (tag) {
            case TAG_ALBUM: {
                AlbumCourseInfoBean album = (AlbumCourseInfoBean) bean;
                if (album.getCode() == 0 && album.getData() != null) view.showAlbumInfo(album.getData());
                else view.showNoContent(album.getMessage());
                break;
            }
            case TAG_DESK: {
                BaseResponseBean answer = (BaseResponseBean) bean;
                if (answer.getCode() == 0) view.onDeskAdded();
                else view.showToast(answer.getMessage());
                break;
            }
            case TAG_ORDER: {
                CreateCourseOrderBean order = (CreateCourseOrderBean) bean;
                if (order.getCode() == 0 && order.getData() != null) view.onOrderCreated(order.getData());
                else view.showToast(order.getMessage());
                break;
            }
        }
    }

    @Override
    protected void onError(String tag, String message) {
        if (tag.startsWith(TAG_COURSES)) {
            view.onCourseListFailed(pendingFilters.remove(tag), message);
            return;
        }
        if (TAG_ALBUM.equals(tag)) view.showNoContent(message);
        else view.showToast(message);
    }
}
