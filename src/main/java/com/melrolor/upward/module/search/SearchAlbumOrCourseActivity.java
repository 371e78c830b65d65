/*
 * Shows one kind of search result in a paged list driven by SearchAlbumOrCoursePresenter. initView
 * picks the adapter from the "kind" extra, initData asks for page 0, and each pull-up asks for the
 * next page. showResult appends the returned rows, recomputes page from the row count and stops
 * paging on a short page or once the server's total is reached. Exactly one of albumAdapter and
 * courseAdapter is non-null, and showResult relies on that to pick the list and the total.
 */
package com.melrolor.upward.module.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * All albums ("专辑") or all courses ("课程") a keyword finds, ten a page, more as the list is pulled up; opened from
 * the "共 N 个" link of a section of the grouped results. A tap opens the album or plays the course.
 */
public class SearchAlbumOrCourseActivity extends BaseActivity {
    /**
     * The server's page length: a page with fewer rows is the last one, and the row count is
     * divided by this value to find the current page.
     */
    private static final int PAGE_SIZE = 10;

    private SearchAlbumOrCoursePresenter presenter;
    private String keyword;
    /** "album" or "course", the search type the server knows. */
    private String searchType;
    private SearchAlbumListAdapter albumAdapter;
    private SearchCourseListAdapter courseAdapter;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rlEmptyContent;
    /**
     * Index of the last page loaded, counting from 0; it is derived from the rows shown, not from
     * the requests sent.
     */
    private int page;

    /** kind: "专辑" or "课程". */
    public static void open(Context context, String kind, String keyword) {
        Intent intent = new Intent(context, SearchAlbumOrCourseActivity.class);
        intent.putExtra("kind", kind);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_album_or_course;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new SearchAlbumOrCoursePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        String kind = getIntent().getStringExtra("kind");
        keyword = getIntent().getStringExtra("keyword");
        // Any kind other than "专辑", including a missing extra, searches courses.
        searchType = "专辑".equals(kind) ? "album" : "course";
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.search_all_of_kind, kind == null ? "课程" : kind));
        ((TextView) findViewById(R.id.tv_keyword)).setText(keyword);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        rlEmptyContent = findViewById(R.id.rl_emptyContent);
        ((ImageView) findViewById(R.id.iv_empty_icon)).setImageResource(R.drawable.icon_cannotfindranger);
        ((TextView) findViewById(R.id.tv_empty_hint)).setText("没有找到相关搜索内容\n换个搜索词试试吧~");
        // The empty view stays hidden until the first page has arrived.
        rlEmptyContent.setVisibility(View.GONE);

        RecyclerView list = findViewById(R.id.rv_search);
        list.setLayoutManager(new LinearLayoutManager(this));
        if ("album".equals(searchType)) {
            albumAdapter = new SearchAlbumListAdapter(keyword);
            list.setAdapter(albumAdapter);
        } else {
            courseAdapter = new SearchCourseListAdapter(keyword);
            list.setAdapter(courseAdapter);
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down refresh is off; the layout only loads more.
        refreshLayout.setEnableRefresh(false);
        // Requests page + 1 with true as the third argument, where initData passes false for the
        // first page.
        refreshLayout.setOnLoadMoreListener(layout -> presenter.getSearchList(keyword, page + 1, true, searchType));
    }

    @Override
    protected void initData() {
        presenter.getSearchList(keyword, 0, false, searchType);
    }

    /** One page of results. */
    public void showResult(SearchContentBean bean) {
        // Ends the load-more indicator whether or not any rows came back.
        refreshLayout.finishLoadMore();
        SearchContentBean.DataBean data = bean.getData();
        BaseQuickAdapter<?, ?> adapter = albumAdapter != null ? albumAdapter : courseAdapter;
        int total;
        int received;
        if (albumAdapter != null) {
            List<SearchContentBean.DataBean.AlbumBean> albums = data.getAlbum();
            // A null list counts as zero rows, which also ends paging below.
            received = albums == null ? 0 : albums.size();
            if (albums != null) albumAdapter.addData(albums);
            total = data.getAlbumCount();
        } else {
            List<SearchContentBean.DataBean.CourseBean> courses = data.getCourse();
            received = courses == null ? 0 : courses.size();
            if (courses != null) courseAdapter.addData(courses);
            total = data.getCourseCount();
        }
        int shown = adapter.getData().size();
        // Example: 10 rows give (10-1)/10 = 0, so the next request asks for page 1; 20 rows give
        // 1; 15 rows also give 1.
        page = shown == 0 ? 0 : (shown - 1) / PAGE_SIZE;
        // Example: with a total of 25 the pages bring 10, 10 and 5 rows, and 5 < 10 stops paging;
        // with a total of 20, the second full page reaches 20 >= 20 and stops without an extra
        // empty request.
        if (received < PAGE_SIZE || shown >= total) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // The empty state shows only when no row at all has been added.
        rlEmptyContent.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
    }
}
