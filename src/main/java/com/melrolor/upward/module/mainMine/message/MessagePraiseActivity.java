package com.melrolor.upward.module.mainMine.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.MyMessageBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one type (extra "type"), newest first, PAGE_SIZE a page: a pull refreshes, the end loads the
 * messages older than the last one shown. Once the first page is in, the type is marked read up to its newest
 * message.
 */
public class MessagePraiseActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    private static final int PAGE_SIZE = 10;

    private MessagePraisePresenter presenter;
    private final List<MyMessageBean> messages = new ArrayList<>();
    private MyMessageAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private String type;
    /** True while the answer awaited is a next page (appended), false for the first page. */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new MessagePraisePresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra(EXTRA_TYPE);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "消息" : title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_message_empty);
        RecyclerView rvMessages = findViewById(R.id.rv_message_list);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        // Comments and likes show their own text only; replies also quote what was replied to.
        boolean isCommentList = !"reply".equals(type);
        adapter = new MyMessageAdapter(this, R.layout.item_my_message, messages, isCommentList, type);
        rvMessages.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> loadFirstPage());
        refreshLayout.setOnLoadMoreListener(layout -> loadNextPage());
    }

    @Override
    protected void requestData() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (!NetworkUtils2.isConnected()) {
            refreshLayout.finishRefresh(false);
            ToastUtils2.show(this, getString(R.string.network_not_wrong));
            return;
        }
        loadingMore = false;
        refreshLayout.setNoMoreData(false);
        presenter.requestMessageList("", PAGE_SIZE, type);
    }

    private void loadNextPage() {
        if (messages.isEmpty() || !NetworkUtils2.isConnected()) {
            refreshLayout.finishLoadMore(false);
            return;
        }
        loadingMore = true;
        presenter.requestMessageList(messages.get(messages.size() - 1).getId(), PAGE_SIZE, type);
    }

    public void setMessageList(List<MyMessageBean> list) {
        List<MyMessageBean> page = list == null ? new ArrayList<>() : list;
        if (loadingMore) {
            messages.addAll(page);
        } else {
            messages.clear();
            messages.addAll(page);
            // Everything up to the newest message has now been seen.
            if (!page.isEmpty()) presenter.requestMarkMessageRead(page.get(0).getId(), type);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        if (loadingMore) {
            if (page.size() < PAGE_SIZE) refreshLayout.finishLoadMoreWithNoMoreData();
            else refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
            if (page.size() < PAGE_SIZE) refreshLayout.setNoMoreData(true);
        }
    }

    public void setMessageListFail() {
        if (loadingMore) refreshLayout.finishLoadMore(false);
        else refreshLayout.finishRefresh(false);
        ToastUtils2.show(this, "消息加载失败，请稍后重试");
    }

    /** The Mine tab and the message centre refresh their unread counts. */
    public void markMessageRead() {
        EventBus.getDefault().post("refresh_msg");
    }
}
