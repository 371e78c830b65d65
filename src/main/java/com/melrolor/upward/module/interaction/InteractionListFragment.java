/*
 * Shows the paged interaction list for one album and course. Requests go out through
 * BaseRequestHelper, and results return as MessageEvents that eventBusDo handles on the main
 * thread by code: a first page replaces the list, later pages are appended, like results update
 * the bean and its count, and failures roll the page back. page always holds the last page asked
 * for: refresh resets it to 1, load-more raises it before the request, and a failed load lowers
 * it. The floating write button hides while the list is dragged and comes back one second after
 * scrolling stops, through the handler.
 */
package com.melrolor.upward.module.interaction;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.mainDesk.DeskOtherUserActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.AttachButton;
import com.melrolor.upward.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractionListFragment extends BaseFragment {
    @BindView(R.id.cf_foot)
    ClassicsFooter cfFoot;
    @BindView(R.id.ch_head)
    ClassicsHeader chHead;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_write_interaction)
    AttachButton ivWriteInteraction;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Changed before each request is sent, so the result handlers can tell a first page from an
     * appended one by its value.
     */
    private int page = 1;

    private InteractionHomeListAdapter listAdapter;
    private BaseRequestHelper presenter;
    private String courseId;
    private String albumId;

    /**
     * Replaced by the page-1 result; the like handlers and child clicks index into it by adapter
     * position.
     */
    private List<InteractionHomeListBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * A page shorter than this ends paging: 7 items disables load-more, while 10 leaves it on.
     */
    private int pageSize = 10;
    //点赞数量
    private int currentLikeNum = 0;

    /**
     * If either id is missing, initView falls back to "1".
     */
    public static InteractionListFragment newInstance(String albumId, String courseId) {
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putString("albumId", albumId);
        InteractionListFragment fragment = new InteractionListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    static {
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即加载";
        ClassicsHeader.REFRESH_HEADER_FINISH = "";
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上滑查看更多";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经到底了";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }
    //初始化刷新控件的颜色
    public void updateRefreshColors() {

        // Only 0, 1 and 2 are handled; any other value leaves the header and footer backgrounds as
        // they were.
        switch (PlayerState.lastIndex) {
            case 0:
                chHead.setBackgroundColor(getResources().getColor(R.color.white_main_bg));
                cfFoot.setBackgroundColor(getResources().getColor(R.color.white_main_bg));
                break;
            case 1:
                chHead.setBackgroundColor(getResources().getColor(R.color.dark_main_bg));
                cfFoot.setBackgroundColor(getResources().getColor(R.color.dark_main_bg));
                break;
            case 2:
                chHead.setBackgroundColor(getResources().getColor(R.color.dark_night_main_bg));
                cfFoot.setBackgroundColor(getResources().getColor(R.color.dark_night_main_bg));
                break;
        }
    }
    /**
     * Message 0 shows the write button again; the null check skips the call when the view is no
     * longer bound.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 0) {
                try {
                    if(ivWriteInteraction != null) {
                        ivWriteInteraction.setScrollVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent event) {
        try {
            int code = event.getCode();
            switch (code) {
                //获取互动列表成功
                case 69635:
                    // On a first page the result becomes the list and the empty view is set, then
                    // the refresh ends. Load-more is closed when the page is short.
                    if (page == 1) {
                        dataList = (List<InteractionHomeListBean.DataBean.ListBean>) event
                                .getMessage();
                        listAdapter.setEmptyView(R.layout.view_empty_data_interaction_list);
                        listAdapter.setNewInstance(dataList);
                        refreshLayout.finishRefresh();
                        if (dataList.size() < pageSize) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        // A later page is appended; a short page here also ends paging.
                        List<InteractionHomeListBean.DataBean.ListBean> data = (List<InteractionHomeListBean.DataBean.ListBean>) event
                                .getMessage();
                        listAdapter.addData(data);
                        if (data.size() < pageSize) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                    break;

                //点赞成功
                case 69636:
                    // The position is the one sent with toggleLike, and the bounds check drops a
                    // result whose row is no longer in the list.
                    int position = (int) event.getMessage();
                    if (dataList != null && dataList.size() > position) {
                        dataList.get(position).setLike(true);
                        // The post's own count: another like may have been tapped since this one.
                        dataList.get(position).setLikeNum(dataList.get(position).getLikeNum() + 1);
                        listAdapter.notifyDataSetChanged();
                        // The toast shows only once; the flag saved after it keeps it from showing
                        // again.
                        if ((boolean) SpUtils.get("howLikeHint ", true)) {
                            ToastUtils2.show(getActivity(), "点赞成功");
                            SpUtils.put("howLikeHint ", false);
                        }
                    }
                    break;
                //取消点赞成功
                case 69637:
                    // Mirrors the like case: the state is cleared, the count lowered and the
                    // one-time toast shown.
                    int position2 = (int) event.getMessage();
                    if (dataList != null && dataList.size() > position2) {
                        dataList.get(position2).setLike(false);
                        // With a count of 0 this stores -1, which the adapter displays as "0".
                        dataList.get(position2).setLikeNum(dataList.get(position2).getLikeNum() - 1);
                        listAdapter.notifyDataSetChanged();
                        if ((boolean) SpUtils.get("shown CancelLikeHint", true)) {
                            ToastUtils2.show(getActivity(), "取消点赞");
                            SpUtils.put("shown CancelLikeHint", false);
                        }
                    }
                    break;
                //提示信息
                case 69638:
                    // The message is shown as is.
                    String msg = (String) event.getMessage();
                    ToastUtils2.show(getActivity(), msg);
                    break;
                //获取列表失败
                case 69641:
                    // Lowering page means the next load-more asks for the same page again: if page
                    // 3 failed, page goes back to 2 and the next pull asks for 3. Both indicators
                    // end as failed.
                    String errorMessage = (String) event.getMessage();
                    ToastUtils2.show(getActivity(), errorMessage);
                    if (page > 1) {
                        page--;
                    }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_time_list;
    }

    @OnClick(R.id.iv_write_interaction)
    public void onViewClicked(View view) {
        // The click only posts a string event; nothing else is done here.
        if (view.getId() == R.id.iv_write_interaction) {

            EventBus.getDefault().post("EVENT_PUSH_VIEW_SHOW");
        }
    }

    @Override
    protected void initView() {
        // The arguments must be set, as newInstance does; getArguments() is read without a null
        // check.
        courseId = getArguments().getString("courseId", "1");
        albumId = getArguments().getString("albumId", "1");
        // The host activity must be an InteractionMainActivity, or this cast throws during
        // initView.
        presenter = new BaseRequestHelper(((InteractionMainActivity) getActivity()));
        // Returning false stops the list from scrolling on its own to bring a focused child into
        // view.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
                return false;
            }
        });
        //分隔线
        recyclerview.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager
                .HORIZONTAL, ScreenUtils.dp2px(0.5F),
                getResources().getColor(ThemeUtils.getDividerColor())));

        // The adapter is created over dataList as it is at this point.
        listAdapter = new InteractionHomeListAdapter(getActivity(), R.layout.item_fragment_interaction_home_list, dataList);
        recyclerview.setAdapter(listAdapter);
        // Only the like view and the avatar reach itemChildClickListener.
        listAdapter.addChildClickViewIds(R.id.tv_interaction_home_like, R.id.iv_interaction_home_head_img);
        listAdapter.setOnItemChildClickListener(itemChildClickListener);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // When isLoadAllowed refuses, page is left as it is and no request is sent.
                if (!isLoadAllowed(refreshlayout, true)) {
                    return;
                }
                // Reset before the request so the result is treated as a first page.
                page = 1;
                presenter.getInteractionList(albumId, courseId, page, pageSize,
                        false, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (!isLoadAllowed(refreshlayout, false)) {
                    return;
                }
                // Raised before the request; a failure event lowers it again.
                page++;
                presenter.getInteractionList(albumId, courseId, page, pageSize,
                        false, false);
            }
        });

        // Load-more stays on but does not fire while the content is shorter than the screen, and
        // overscroll bounce and drag are off.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //拖动时隐藏，停止滑动后显示
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // Cancels a show that is still pending, so the button stays hidden if dragging
                    // starts again within the second.
                    handler.removeMessages(0);
                    //执行隐藏操作
                    ivWriteInteraction.setScrollVisible(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //1秒内没有再滑动则显示
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Both coordinates default to 0, which is treated as no saved position.
        float attachX = (Float) SpUtils.get("attachButtonX", 0.0f);
        float attachY = (Float) SpUtils.get("attachButtonY", 0.0f);
        //有保存的位置时恢复悬浮按钮位置
        if (attachX != 0.0f && attachY != 0) {
            // Posted with zero delay, so the move runs on a later main-loop pass instead of inside
            // initView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Failures while moving the button are only printed.
                        ivWriteInteraction.moveTo(attachX, attachY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }

        // Runs last, after the bound header and footer are in place.
        updateRefreshColors();
    }

    @Override
    protected void loadData() {
        // The first load always starts at page 1.
        page = 1;
        presenter.getInteractionList(albumId, courseId, page, pageSize,
                true, false);
    }

    OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(
                @NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            try {
                // Anyone not logged in is sent to login for either click, including the avatar.
                if (!(UserUtils.isLogin())) {
                    ((BaseActivity) getActivity()).jumpToLogin("otherLogin");
                    return;
                }

                switch (view.getId()) {
                    //进入某个用户桌面
                    case R.id.iv_interaction_home_head_img:
                        Bundle bundle = new Bundle();
                        // The user id comes from dataList at the clicked adapter position.
                        bundle.putString("userId", dataList.get(position).getUserId());
                        DeskOtherUserActivity.open(getContext(), bundle);
                        //点击他人桌面
                        AnalyticsTracker.onDeskOthers("互动");
                        break;
                    //点赞
                    case R.id.tv_interaction_home_like:
                        // The like view is throttled before any further checks.
                        ClickUtils.throttle(view, 2);
                        // With no connection a toast is shown and no request is sent.
                        if (!NetworkUtils2.isConnected()) {
                            ToastUtils2.show(mContext, mContext.getString(R.string.network_not_wrong));
                            return;
                        }
                        if (dataList != null && dataList.size() > position) {
                            // The count at the tap; the result adds to or subtracts from the post's
                            // own count when it arrives.
                            currentLikeNum = dataList.get(position).getLikeNum();
                            // The request flag follows the current like state; the bean changes
                            // only when the result event comes back.
                            String flag = dataList.get(position).isLike() ? "toCancel" : "toLike";
                            presenter.toggleLike(flag, dataList.get(position).getCommentId() +
                                    "", position);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    };
}
