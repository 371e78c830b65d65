/*
 * Shows the user's notes and questions with the same paging scheme as the collect list. It asks
 * for page 1 on load and on refresh and for the next page at the end of the list. The shared
 * presenter answers through onList or onFail, which read page to tell the two cases apart. Rows
 * are drawn by DeskSpaceInteractionAdapter over the interactions list, which is cleared and
 * refilled in place.
 */
package com.melrolor.upward.module.mainMine.space;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.module.mainDesk.holder.DeskSpaceInteractionAdapter;
import com.melrolor.upward.utils.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * My space's notes and questions, newest first, a page at a time (pull to refresh, the end loads more); its views
 * are bound by the committed MySpaceInteractionFragment_ViewBinding.
 */
public class MySpaceInteractionFragment extends BaseFragment implements MySpacePresenter.ListCallback<DeskSpaceInteractionBean> {
    ImageView ivEmptyIcon;
    TextView tvEmptyHint;
    RelativeLayout rlEmptyContent;
    RecyclerView rvSpaceInteraction;
    SmartRefreshLayout refreshLayout;

    private MySpacePresenter presenter;
    private final List<DeskSpaceInteractionBean> interactions = new ArrayList<>();
    private DeskSpaceInteractionAdapter adapter;
    /**
     * Advanced before a load-more request, and stepped back when that request brings nothing or
     * fails.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_space_interaction;
    }

    @Override
    protected void initView() {
        // Uses the bound view fields right away, so they have to be bound before initView runs.
        // Only the presenter, the adapter and the listeners are set up here.
        presenter = ((MySpaceActivity) requireActivity()).getPresenter();
        rvSpaceInteraction.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeskSpaceInteractionAdapter(mContext, R.layout.item_desk_space_interaction, interactions, false);
        rvSpaceInteraction.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            if (!isLoadAllowed(layout, true)) return;
            page = 1;
            presenter.getInteractionList(page, this);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!isLoadAllowed(layout, false)) return;
            page++;
            presenter.getInteractionList(page, this);
        });
    }

    @Override
    protected void loadData() {
        page = 1;
        presenter.getInteractionList(page, this);
    }

    @Override
    public void onList(List<DeskSpaceInteractionBean> list) {
        // While refreshLayout is null, an answer is dropped.
        if (refreshLayout == null) return;
        if (page <= 1) {
            interactions.clear();
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        }
        interactions.addAll(list);
        adapter.notifyDataSetChanged();
        if (page > 1) {
            // An empty later page steps page back, so the next load-more asks for the same page
            // again.
            if (list.isEmpty()) page--;
            if (list.size() < MySpacePresenter.PAGE_SIZE) refreshLayout.finishLoadMoreWithNoMoreData();
            else refreshLayout.finishLoadMore();
        } else if (list.size() < MySpacePresenter.PAGE_SIZE) {
            // For example, a first page of 12 entries, fewer than 20, leaves nothing more to load.
            refreshLayout.setNoMoreData(true);
        }
        boolean empty = interactions.isEmpty();
        rlEmptyContent.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvSpaceInteraction.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The empty icon and hint are set only when the empty view is shown, on each empty result.
        if (empty) {
            ivEmptyIcon.setImageResource(R.mipmap.empty_place_holder);
            tvEmptyHint.setText("还没有发表过笔记和提问哦~");
        }
    }

    @Override
    public void onFail(String message) {
        if (refreshLayout == null) return;
        // Only a failed load-more changes page. A failed refresh keeps page at 1, and the rows
        // already shown stay in place.
        if (page > 1) {
            page--;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
        ToastUtils2.show(mContext, message);
    }
}
