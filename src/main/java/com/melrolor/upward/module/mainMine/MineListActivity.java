/*
 * Base screen for the Mine tab's paged lists. initView wires the title, back button, empty text,
 * list adapter and SmartRefreshLayout, and requestData then loads page 1 through
 * MineListPresenter. Pull to refresh reloads page 1 and load-more asks for page + 1. The presenter
 * answers with onList or onFail, which end the refresh animation, adjust page and redraw.
 */
package com.melrolor.upward.module.mainMine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MineListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen showing one of the mine tab's lists a page at a time (pull to refresh, the end loads more), with its
 * title and an empty text; a subclass names the list, its row layout and how a row is filled.
 */
public abstract class MineListActivity extends BaseActivity implements MineListPresenter.Callback {
    /**
     * Created in createPresenter and kept here so load can call loadPage on it.
     */
    protected MineListPresenter presenter;
    /**
     * The adapter is built over this same list, so rows change by editing it and then calling
     * notifyDataSetChanged.
     */
    protected final List<MineListBean.ItemBean> items = new ArrayList<>();
    protected BaseQuickAdapter<MineListBean.ItemBean, BaseViewHolder> adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    /**
     * The page last requested; it starts at 1 and is stepped back when a later page fails or comes
     * back empty.
     */
    private int page = 1;
    /**
     * Set while a request from load is pending; onFail only finishes the layout and rolls back
     * page when it is true.
     */
    private boolean loading;

    protected abstract String title();

    protected abstract String emptyText();

    protected abstract String url();

    protected abstract int itemLayoutId();

    protected abstract void convert(BaseViewHolder holder, MineListBean.ItemBean item);

    /** Extra key/value pairs sent with each page. */
    protected Object[] extraParams() {
        return new Object[0];
    }

    protected void onItemClick(MineListBean.ItemBean item, int position) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new MineListPresenter(this, this);
        return presenter;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        tvEmpty = findViewById(R.id.tv_mine_list_empty);
        tvEmpty.setText(emptyText());
        RecyclerView rvList = findViewById(R.id.rv_mine_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<MineListBean.ItemBean, BaseViewHolder>(itemLayoutId(), items) {
            @Override
            protected void convert(BaseViewHolder holder, MineListBean.ItemBean item) {
                MineListActivity.this.convert(holder, item);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> onItemClick(items.get(position), position));
        rvList.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> load(1));
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
    }

    @Override
    protected void requestData() {
        load(1);
    }

    private void load(int nextPage) {
        if (!NetworkUtils2.isConnected()) {
            // Offline, no request is made: the matching refresh or load-more animation is ended as
            // failed, and page keeps its old value.
            if (nextPage == 1) refreshLayout.finishRefresh(false);
            else refreshLayout.finishLoadMore(false);
            ToastUtils2.show(this, getString(R.string.network_not_wrong));
            return;
        }
        // page is set before the request so onList and onFail can tell a refresh (page 1) from a
        // load-more.
        page = nextPage;
        loading = true;
        presenter.loadPage(url(), page, extraParams());
    }

    @Override
    public void onList(List<MineListBean.ItemBean> list) {
        loading = false;
        // Page 1 replaces the rows, and a short page marks the end; with a PAGE_SIZE of 10, ten
        // rows keep load-more on while seven end it.
        if (page == 1) {
            items.clear();
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(list.size() < MineListPresenter.PAGE_SIZE);
        } else if (list.size() < MineListPresenter.PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        // An empty later page is undone, so if page 3 returns nothing, page goes back to 2 and the
        // next load-more asks for 3 again.
        if (page > 1 && list.isEmpty()) page--;
        items.addAll(list);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFail(String message) {
        // The layout is finished and page rolled back only when a load was pending, so a failed
        // load-more of page 4 leaves page at 3; the toast shows either way.
        if (loading) {
            loading = false;
            if (page == 1) {
                refreshLayout.finishRefresh(false);
            } else {
                page--;
                refreshLayout.finishLoadMore(false);
            }
        }
        ToastUtils2.show(this, message);
    }
}
