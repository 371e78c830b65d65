/*
 * Shows the combined "all/discover" search results on the search screen. It receives `DataBean`
 * objects through an EventBus `@Subscribe` method; `SearchActivityPresenter` posts them. It
 * ignores beans whose search type contains neither "all" nor "discover". For each accepted result,
 * it builds up to three sections in teacher, album, course order and installs a fresh
 * `SearchFindAdapter`. It then shows the empty-state view only when all three lists are missing or
 * empty. Pull-to-refresh and load-more are both off, so each result replaces the whole list.
 */
package com.melrolor.upward.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.beans.SearchFindBean;
import com.melrolor.upward.contract.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SearchFindFragment extends BaseFragment {
    @BindView(R.id.iv_empty_icon)
    ImageView ivEmptyIcon;
    @BindView(R.id.tv_empty_hint)
    TextView tvEmptyHint;
    @BindView(R.id.rl_emptyContent)
    RelativeLayout rlEmptyContent;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Replaced with a new instance on every accepted result.
     */
    private SearchFindAdapter adapter;

    /**
     * Overwritten by each accepted result and handed to the course section. It is null when the
     * server sends no course list.
     */
    private List<SearchContentBean.DataBean.CourseBean> courseList=new ArrayList<>();


    public static SearchFindFragment newInstance() {
        return new SearchFindFragment();
    }


    @Override
    protected void initView() {
        // Both gestures are off, so the search activity must trigger every load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ivEmptyIcon.setImageResource(R.drawable.icon_cannotfindranger);
        tvEmptyHint.setText("没有找到相关搜索内容\n换个搜索词试试吧~");
    }

    @Subscribe
    public void setSearchContent(SearchContentBean.DataBean dataBean) {
        // The search type holds the presenter's tag, e.g. "getSearchListDataall", so `contains`
        // matches on the type suffix. A null type is ignored.
        if (dataBean.getSearchType() != null &&
                (dataBean.getSearchType().contains("all") ||
                        dataBean.getSearchType().contains("discover"))){
            courseList = dataBean.getCourse();
            showSearchResults(dataBean);
            // The empty view shows only when all three lists are null or empty. Any single
            // non-empty list hides it.
            if ((dataBean.getTeacher() != null && dataBean.getTeacher().size() > 0) ||
                    (dataBean.getAlbum() != null && dataBean.getAlbum().size() > 0) ||
                    (dataBean.getCourse() != null && courseList.size() > 0)) {
                rlEmptyContent.setVisibility(View.GONE);
            } else {
                rlEmptyContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSearchResults(SearchContentBean.DataBean dataBean) {
        // Assumes the host is `SearchActivity`. Any other host throws `ClassCastException`. The
        // host supplies the keyword that the adapter reports with clicks.
        SearchActivity searchActivity = (SearchActivity) requireActivity();
        List<SearchFindBean> dataBeans = new ArrayList<>();
        if (dataBean.getTeacher() != null && dataBean.getTeacher().size() > 0) {
            // Constructor order, as these calls use it: course list, album list, teacher list,
            // type code, title, count. Teachers pass 0 as the count, and their binder does not
            // read it.
            dataBeans.add(new SearchFindBean(null, null,
                    dataBean.getTeacher(), 1001,"老师",0));
        }
        if (dataBean.getAlbum() != null && dataBean.getAlbum().size() > 0) {
            // The album total from the server, not the list size, drives the "more" label once it
            // exceeds 3.
            dataBeans.add(new SearchFindBean(null, dataBean.getAlbum(), null,
                    1002,"专辑",dataBean.getAlbumCount()));
        }
        if (dataBean.getCourse() != null && dataBean.getCourse().size() > 0) {
            dataBeans.add(new SearchFindBean(courseList, null, null,
                    1003,"课程",dataBean.getCourseCount()));
        }
        adapter = new SearchFindAdapter(dataBeans, searchActivity.getSearchContent());
        rvSearch.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvSearch.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initData() {

    }



}
