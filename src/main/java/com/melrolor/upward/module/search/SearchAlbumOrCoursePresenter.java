/*
 * Presenter for the page that lists only albums or only courses for a keyword. `getSearchList`
 * posts the keywords, page number and type to the search endpoint. `onSuccess` passes a reply with
 * code 0 and data straight to the activity's `showResult`, without EventBus. Network errors, and
 * replies with another code or no data, are shown as short toasts.
 */
package com.melrolor.upward.module.search;

import com.blankj.utilcode.util.ToastUtils;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.global.ApiUrls;

import org.json.JSONObject;

public class SearchAlbumOrCoursePresenter extends BasePresenter {

    private SearchAlbumOrCourseActivity activity;

    public SearchAlbumOrCoursePresenter(SearchAlbumOrCourseActivity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected void onError(String tag, String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    protected void onSuccess(String tag, Object response) {
        // The tag carries the search type as a suffix, so this checks the prefix only. The full
        // tag is then stored as the search type.
        if (tag.contains("getSearchListData")) {
            SearchContentBean bean = (SearchContentBean) response;
            if (bean.getCode() == 0 && bean.getData() != null) {
                bean.getData().setSearchType(tag);
                activity.showResult(bean);
            } else {
                ToastUtils.showShort( bean.getMessage());
            }
        }
    }

    /**
     * The page is sent as a string, e.g. 2 becomes "2". The tag is "getSearchListData" followed by
     * `searchType`.
     */
    public void getSearchList(String keyWord,int currentPage,boolean isLoadMore,String searchType){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keywords",keyWord);
            jsonObject.put("page",String.valueOf(currentPage));
            jsonObject.put("type", searchType);
            request(ApiUrls.SEARCH_LIST, jsonObject, SearchContentBean.class, "getSearchListData"+searchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
