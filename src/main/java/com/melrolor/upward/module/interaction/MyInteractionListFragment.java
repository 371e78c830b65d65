/*
 * Shows the signed-in user's own posts for one album and course in a paged, pull-to-refresh list.
 * initView wires the list and both refresh gestures to BaseRequestHelper.getInteractionList with
 * mine set to true, and loadData fetches the first page. eventBusDo then fills or extends the
 * shared posts list from the page results. The page field is shared by the gestures and the
 * handler: it is advanced before each request and stepped back when that page fails or comes back
 * empty.
 */
package com.melrolor.upward.module.interaction;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.RecycleViewDivider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的发布": the user's own posts on the course, newest first, those still under review included, 10 a page (pull
 * to refresh, the end loads more). The pages arrive as MessageEvent 69644 (69645 on failure) from the screen's
 * BaseRequestHelper.
 */
public class MyInteractionListFragment extends BaseFragment {
    /**
     * Serves both as the request's page size and as the end-of-list test: a page shorter than this
     * marks the last one.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final List<InteractionHomeListBean.DataBean.ListBean> posts = new ArrayList<>();
    private InteractionHomeListAdapter adapter;
    private BaseRequestHelper presenter;
    private String albumId;
    private String courseId;
    /**
     * The last page requested, counted from 1; a result is applied as a first page or an appended
     * page by this value, not by anything in the event.
     */
    private int page = 1;

    public static MyInteractionListFragment newInstance(String albumId, String courseId) {
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("courseId", courseId);
        MyInteractionListFragment fragment = new MyInteractionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_interaction_list;
    }

    @Override
    protected void initView() {
        Bundle args = requireArguments();
        albumId = args.getString("albumId", "");
        courseId = args.getString("courseId", "");
        // The host must be InteractionMainActivity, or this cast throws ClassCastException when
        // the view is built.
        presenter = new BaseRequestHelper((InteractionMainActivity) requireActivity());
        View root = requireView();
        recyclerView = root.findViewById(R.id.rv_my_interaction);
        refreshLayout = root.findViewById(R.id.refresh_my_interaction);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                ScreenUtils.dp2px(0.5F), getResources().getColor(ThemeUtils.getDividerColor())));
        adapter = new InteractionHomeListAdapter(mContext, R.layout.item_fragment_interaction_home_list, posts);
        adapter.setEmptyView(R.layout.view_empty_data_interaction_list);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            if (!isLoadAllowed(layout, true)) return;
            page = 1;
            presenter.getInteractionList(albumId, courseId, page, PAGE_SIZE, false, true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!isLoadAllowed(layout, false)) return;
            page++;
            presenter.getInteractionList(albumId, courseId, page, PAGE_SIZE, false, true);
        });
    }

    @Override
    protected void loadData() {
        page = 1;
        presenter.getInteractionList(albumId, courseId, page, PAGE_SIZE, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void eventBusDo(@NonNull MessageEvent event) {
        // Ignores events that arrive before initView has set the views.
        if (refreshLayout == null) return;
        if (event.getCode() == 69644) {
            // The helper swaps a missing list for an empty one, so list is never null here.
            List<InteractionHomeListBean.DataBean.ListBean> list = (List<InteractionHomeListBean.DataBean.ListBean>) event.getMessage();
            // A result for page 1 (first load, refresh or resubmit) replaces the rows rather than
            // adding to them.
            if (page <= 1) {
                posts.clear();
                refreshLayout.finishRefresh();
            }
            posts.addAll(list);
            adapter.notifyDataSetChanged();
            // An empty later page steps back, so with page 3 empty, page returns to 2 and the next
            // load-more asks for 3 again.
            if (page > 1 && list.isEmpty()) page--;
            // Example: a page of 7 rows is below 10, so load-more is closed with no more data; a
            // full 10 leaves it open.
            if (list.size() < PAGE_SIZE) refreshLayout.finishLoadMoreWithNoMoreData();
            else refreshLayout.finishLoadMore();
        } else if (event.getCode() == 69645) {
            // Undoes the increment made by the load-more gesture, so a retry asks for the same
            // page.
            if (page > 1) {
                page--;
                refreshLayout.finishLoadMore(false);
            } else {
                refreshLayout.finishRefresh(false);
            }
            ToastUtils2.show(mContext, (String) event.getMessage());
        } else if (event.getCode() == 69639) {
            // A post was just submitted from the composer: it shows here, under review.
            page = 1;
            presenter.getInteractionList(albumId, courseId, page, PAGE_SIZE, false, true);
        }
    }
}
