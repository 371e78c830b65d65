/*
 * Pages are requested through the search screen's presenter and come back as EventBus posts.
 * onNewSearch builds a fresh adapter and asks for page 0, and setSearchContent appends each page
 * that is tagged for this tab. Until the first new-search event, adapter is null and incoming
 * pages are dropped.
 */
package com.melrolor.upward.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.contract.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程内容 tab of the search: the courses whose content matches the keyword, ten a page, more as the list is pulled
 * up. Each new search (event 73764 "page") starts again at page 0 with the search screen's keyword; the pages
 * arrive as search data whose searchType ends in "content".
 */
public class SearchContentFragment extends BaseFragment {
    /**
     * Sent as the search type, and matched as the suffix of searchType on incoming data so that
     * other tabs' results are ignored.
     */
    static final String TYPE = "content";
    private static final int PAGE_SIZE = 10;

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

    private SearchCourseListAdapter adapter;
    private String keyword;
    /**
     * Index of the last page shown, counting from 0, recomputed from the row count after each
     * page.
     */
    private int page;

    public static SearchContentFragment newInstance() {
        return new SearchContentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!isLoadAllowed(refreshLayout, false)) return;
            request(page + 1);
        });
        ivEmptyIcon.setImageResource(R.drawable.icon_cannotfindranger);
        tvEmptyHint.setText("没有找到相关课程内容\n换个搜索词试试吧~");
        rlEmptyContent.setVisibility(View.GONE);
        rvSearch.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /** A new search: its keyword is the search screen's, and the list starts again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewSearch(MessageEvent<?> event) {
        // Only event code 73764 starts a search, and it is skipped while the fragment has no
        // activity.
        if (event.getCode() != 73764 || getActivity() == null) return;
        // The cast requires the fragment to be hosted by SearchActivity.
        keyword = ((SearchActivity) requireActivity()).getSearchContent();
        // A new adapter replaces the previous search's rows instead of clearing them.
        adapter = new SearchCourseListAdapter(keyword);
        rvSearch.setAdapter(adapter);
        // Clears the previous search's no-more-data state so that pull-up works again.
        refreshLayout.setNoMoreData(false);
        request(0);
    }

    private void request(int page) {
        SearchActivityPresenter presenter = (SearchActivityPresenter) ((SearchActivity) requireActivity()).getPresenter();
        // page > 0 doubles as the third argument: false for the first page, true for later pages.
        presenter.getSearchList(keyword, page, page > 0, TYPE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchContent(SearchContentBean.DataBean dataBean) {
        if (dataBean.getSearchType() == null || !dataBean.getSearchType().endsWith(TYPE) || adapter == null) return;
        refreshLayout.finishLoadMore();
        // Rows in this page alone; a null course list counts as 0.
        int pageSize = dataBean.getCourse() == null ? 0 : dataBean.getCourse().size();
        if (dataBean.getCourse() != null) {
            adapter.addData(dataBean.getCourse());
        }
        // Example: 10 rows give page 0, so the next pull-up asks for 1; 11 to 20 rows give 1.
        page = adapter.getData().isEmpty() ? 0 : (adapter.getData().size() - 1) / PAGE_SIZE;
        // The total here is contentCount; paging ends on a short page or once every row has been
        // shown.
        if (pageSize < PAGE_SIZE || adapter.getData().size() >= dataBean.getContentCount()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        rlEmptyContent.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
