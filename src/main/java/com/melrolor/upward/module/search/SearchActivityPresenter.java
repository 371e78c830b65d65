/*
 * Runs the search screen's requests for the hot-search list and for search results. Both go
 * through the inherited `request`, and `onSuccess` tells the replies apart by tag. The hot list is
 * cached in `SpUtils` under "hotSearch" as Gson JSON. `getHotSearch` shows that cache first and
 * then asks the server. `onSuccess` hands the fresh list to the activity only when no cache
 * existed, but it overwrites the cache every time, so later visits show the newer list. Search
 * results go out on the default EventBus as the `DataBean`, so subscribers such as
 * `SearchFindFragment` pick them up instead of the activity.
 */
package com.melrolor.upward.module.search;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.beans.homepage.HomeSearchHotListBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ToastUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivityPresenter extends BasePresenter {

    private SearchActivity activity;

    public SearchActivityPresenter(SearchActivity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected void onError(String tag, String errorMsg) {

    }

    @Override
    protected void onSuccess(String tag, Object response) {
        // The tag is "getSearchListData" plus the search type, so `contains` matches every type.
        // The full tag is stored as the search type so that subscribers can see which type this
        // reply is for, e.g. "getSearchListDataall".
        if (tag.contains("getSearchListData")) {
            SearchContentBean bean = (SearchContentBean) response;
            if (bean.getCode() == 0 && bean.getData() != null) {
                bean.getData().setSearchType(tag);
                EventBus.getDefault().post(bean.getData());
            } else {
                ToastUtils2.show(activity,  bean.getMessage());
            }
        } else if ("getSearchHotData".equals(tag)) {
            HomeSearchHotListBean bean = (HomeSearchHotListBean) response;
            if (bean.getCode() == 0 && bean.getData() != null) {
                List<HomeSearchHotListBean.DataBean> data = bean.getData();
                // The cache is read again here rather than trusted from `getHotSearch`. If the
                // cache was already shown there, the fresh list only refreshes storage, so the
                // visible list stays the same until the next load.
                String hotSearchData = (String) SpUtils.get("hotSearch", "");
                if(TextUtils.isEmpty(hotSearchData)){
                    activity.setSearchHot(data);
                }
                SpUtils.put( "hotSearch", new Gson().toJson(data));
            } else {
                ToastUtils2.show(activity,  bean.getMessage());
            }
        }
    }

    /**
     * Loads the cached hot list into the activity at once, if one exists, and then always requests
     * the current list. The reply arrives in `onSuccess` under the tag "getSearchHotData".
     */
    void getHotSearch() {
        try {
            String hotSearchData = (String) SpUtils.get("hotSearch", "");
            if (!TextUtils.isEmpty(hotSearchData)) {
                // The `TypeToken` keeps the generic element type, so Gson rebuilds `DataBean`
                // objects rather than generic maps.
                List<HomeSearchHotListBean.DataBean> hotList = new Gson().fromJson(hotSearchData, new TypeToken<List<HomeSearchHotListBean.DataBean>>() {
                }.getType());
                activity.setSearchHot(hotList);
            }
            // The hot-search endpoint is sent an empty JSON body.
            JSONObject jsonObject = new JSONObject();
            request(ApiUrls.SEARCH_HOT, jsonObject, HomeSearchHotListBean.class, "getSearchHotData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as SearchAlbumOrCoursePresenter, tagged "getSearchListData" plus type;
     * isLoadMore marks a next page of the same search.
     */
    public void getSearchList(String key,int currentPage, boolean isLoadMore,String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keywords", key);
            jsonObject.put("page", String.valueOf(currentPage));
            jsonObject.put("type", type);
            // Appending `type` to the tag lets `onSuccess` copy it onto the result, and lets
            // `SearchFindFragment` keep only the types it shows.
            request(ApiUrls.SEARCH_LIST, jsonObject, SearchContentBean.class, "getSearchListData"+type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
