/*
 * Shows the user's recordings grouped by course in a paged, pull-to-refresh list, and lets the
 * user play, share or delete a single recording. Requests go through the host activity's
 * presenter. Results come back as EventBus MessageEvents on the main thread: code 73762 carries a
 * list page and code 73760 reports a finished delete. pageIndex, searchKeyword, deletingRecordId
 * and playingRecordId carry state from a request to its result event. Playback uses the shared
 * AudioPlayerManager2 instance and follows the play flags that the adapter toggles.
 */
package com.melrolor.upward.module.mainMine.space;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.DeleteRecordId;
import com.melrolor.upward.beans.InteractionRecordBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.ReadShareBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.RecycleViewDivider;
import com.melrolor.upward.widget.dialog.PopRecordItem;
import com.melrolor.upward.widget.dialog.PopShare;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class MySpaceRecordFragment extends BaseFragment {

    /**
     * These view fields are filled and cleared by MySpaceRecordFragment_ViewBinding.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private MySpaceRecordAdapter adapter;
    private MySpacePresenter presenter;
    /**
     * The page index is 1-based. It is raised before a load-more request, and lowered again when
     * that later page comes back empty.
     */
    private int pageIndex = 1;
    /**
     * A page with fewer rows than this is taken as the last page.
     */
    private int pageSize = 20;
    private boolean loadingMore = false;
    /**
     * Set just before a delete request so that eventDeleteRecord knows which recording to remove;
     * -1 means no delete is pending.
     */
    private int deletingRecordId = -1;
    /**
     * The id of the recording now playing, or -1. replaceRecords uses it to keep the pause state
     * after a refresh.
     */
    private int playingRecordId = -1;
    private int recordCount = 0;
    private String searchKeyword = "";
    /**
     * The adapter is given this exact list, so it is changed in place with clear/addAll and never
     * reassigned.
     */
    private List<InteractionRecordBean.DataBean.ListBean> recordList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_space_record;
    }

    @Override
    protected void initView() {
        // The presenter belongs to the host, so this fragment works only inside a MySpaceActivity.
        presenter = ((MySpaceActivity) requireActivity()).getPresenter();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more stays off while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        adapter = new MySpaceRecordAdapter(R.layout.item_space_record_course, recordList);
        recyclerview.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, ScreenUtils.dp2px(0.5F), ContextCompat.getColor(requireContext(), R.color.space_record_divider)));
        // Returning false keeps focus changes inside rows, such as the nested lists, from
        // scrolling the outer list.
        recyclerview.setLayoutManager(new LinearLayoutManager(requireContext()) {
            @Override
            public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
        initListeners();
    }

    private void initListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onCourseItemClick(adapter, view, position);
        });
        adapter.setOnItemActionListener((action, bean, position) -> {
            onRecordClick(action, bean, position);
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshRecords(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreRecords(refreshLayout);
        });

    }

    /**
     * Action 259 builds share data from the recording and its course row; every other action
     * deletes the recording.
     */
    private void handleRecordAction(int action, InteractionRecordBean.DataBean.ListBean.RecordsBean bean, int position, PopRecordItem popRecordItem) {
        if (action == 259) {
            ReadShareBean.DataBean dataBean = new ReadShareBean.DataBean();
            dataBean.setShareUrl(bean.getShareUrl());
            // position is the course row index, so the titles and share image come from the course
            // rather than the recording.
            InteractionRecordBean.DataBean.ListBean data = adapter.getData().get(position);
            if (data != null) {
                dataBean.setMainTitle(data.getMainTitle());
                dataBean.setSubTitle(data.getSubTitle());
                dataBean.setShareImageUrl(data.getShareImageUrl());
            }
            // The share popup is opened from the item popup's dismiss callback, so it appears only
            // after that popup has closed.
            popRecordItem.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PopShare popShare = new PopShare(requireContext(), "", getString(R.string.share_record_title), " ");
                    popShare.setShareData(dataBean, bean.getRecordUrl());
                    popShare.showPopupWindow();
                }
            });
        } else {
            DeleteRecordId deleteRecordId = new DeleteRecordId();
            deleteRecordId.recordId = new int[]{bean.getRecordId()};
            // Kept so that the delete result event can find and remove this recording.
            deletingRecordId = bean.getRecordId();
            presenter.deleteRecord(deleteRecordId);
        }
    }

    private void onCourseItemClick(BaseQuickAdapter adapter2, View view2, int position2) {
        InteractionRecordBean.DataBean.ListBean item = adapter.getData().get(position2);
        AudioPlayActivity.open(mContext, item.getCourseGoodsId(), item.getAlbumGoodsId(), item.getCourseName(), "我的空间录音");
    }

    /**
     * The bean and position reported by the popup are ignored. The recording and row captured when
     * the popup opened are used instead.
     */
    private void onPopItemClick(InteractionRecordBean.DataBean.ListBean.RecordsBean bean, int position, PopRecordItem popRecordItem, int action, InteractionRecordBean.DataBean.ListBean.RecordsBean bean1, int position1) {
        handleRecordAction(action, bean, position, popRecordItem);
    }

    private void onRecordClick(int action, InteractionRecordBean.DataBean.ListBean.RecordsBean bean, int position) {
        // Action 258 opens the per-recording popup, and its action listener is attached after it
        // is shown.
        if (action == 258) {
            PopRecordItem popRecordItem = new PopRecordItem(requireContext());
            popRecordItem.showPopupWindow();
            popRecordItem.setOnActionListener((action2, bean2, position2) -> onPopItemClick(bean, position, popRecordItem, action2, bean2, position2));
        } else {
            // The adapter has already flipped the flag, so true means this recording should start.
            // Any current playback is paused before the source is swapped.
            if (bean.isNeedPlay()) {
                AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
                if (player.isPlaying()) {
                    player.pause();
                }
                MediaConfigBean mediaConfigBean = new MediaConfigBean();
                mediaConfigBean.setUrl(bean.getRecordUrl());
                player.setMediaSource(mediaConfigBean);
                player.play();
                // Remembering the id lets a later page-1 reload mark this recording as playing
                // again.
                playingRecordId = bean.getRecordId();
            } else {
                AudioPlayerManager2.INSTANCE.stop();
                playingRecordId = -1;
            }
        }
    }


    private void refreshRecords(RefreshLayout refreshLayout) {
        if (!isLoadAllowed(refreshLayout, true)) {
            return;
        }
        pageIndex = 1;
        // pageIndex is 1, so eventRecordList replaces the list instead of appending to it.
        presenter.getRecordList(searchKeyword, 1, true, "oral");
    }

    private void loadMoreRecords(RefreshLayout refreshLayout) {
        if (!isLoadAllowed(refreshLayout, false)) {
            return;
        }
        // Clears any earlier no-more-data state on the footer before the next page is asked for.
        refreshLayout.setNoMoreData(false);
        // Example: from page 1 this requests page 2, and eventRecordList then appends because
        // pageIndex is above 1.
        pageIndex++;
        presenter.getRecordList(searchKeyword, pageIndex, true, "oral");
    }

    /**
     * Before showing fresh page-1 data, the recording whose id equals playingRecordId is flagged
     * again, so its row keeps the pause icon and its progress.
     */
    private void replaceRecords(List<InteractionRecordBean.DataBean.ListBean> records) {
        // keep the currently playing record marked after a refresh
        if (playingRecordId != -1) {
            for (InteractionRecordBean.DataBean.ListBean item : records) {
                List<InteractionRecordBean.DataBean.ListBean.RecordsBean> records2 = item.getRecords();
                for (InteractionRecordBean.DataBean.ListBean.RecordsBean record : records2) {
                    if (record.getRecordId() == playingRecordId) {
                        record.setNeedPlay(true);
                    }
                }
            }
        }
        recordList.clear();
        recordList.addAll(records);
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation as successful.
        refreshLayout.finishRefresh(true);
    }

    private void appendRecords(List<InteractionRecordBean.DataBean.ListBean> records) {
        recordList.addAll(records);
        adapter.notifyDataSetChanged();
        // Example: a page of 12 courses against a page size of 20 ends paging and turns off auto
        // load-more.
        if (records.size() < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            finishLoadMoreDelayed(false);
            refreshLayout.setEnableAutoLoadMore(false);
        } else {
            // A full page means more may follow, so load-more stays available.
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Runs setNoMoreData after 100 ms on the current thread's looper, and prints any exception
     * raised instead of letting it propagate.
     */
    private void finishLoadMoreDelayed(boolean noMoreData) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshLayout.setNoMoreData(noMoreData);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, 100);
    }



    /**
     * Handles code 73760. It removes the pending recording from every course, stops the player if
     * it was playing that recording's URL, and drops courses that are left empty. When no course
     * remains, it reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteRecord(MessageEvent<BaseResponseBean> event) {
        if (event.getCode() != 73760) {
            return;
        }
        ToastUtils2.show(getContext(), "删除录音成功");
        --recordCount;
        int i = 0;
        // The index is advanced by hand, because removing a course moves the next one into the
        // same index.
        while (i < adapter.getData().size()) {
            InteractionRecordBean.DataBean.ListBean parentData = adapter.getData().get(i);
            if (parentData.getRecords() != null) {
                for (int n = 0; n < parentData.getRecords().size(); n++) {
                    InteractionRecordBean.DataBean.ListBean.RecordsBean bean = parentData.getRecords().get(n);
                    if (deletingRecordId == bean.getRecordId()) {
                        AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
                        // The player is stopped only when its current source URL matches the
                        // deleted recording.
                        if (player.isPlaying() && TextUtils.equals(player.getMediaConfig().getUrl(), bean.getRecordUrl())) {
                            player.stop();
                        }
                        parentData.getRecords().remove(bean);
                        // The next record moved into this index.
                        n--;
                        continue;
                    }
                    AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
                    // The recording still playing gets the shared progress text as its current
                    // time.
                    if (player.isPlaying() && TextUtils.equals(player.getMediaConfig().getUrl(), bean.getRecordUrl())) {
                        bean.setRecordCurrentTime(adapter.getPlayProgressText());
                    }
                }
                // A course left with no recordings is dropped from the list; the next course then
                // sits at this index.
                if (parentData.getRecords().size() == 0) {
                    adapter.getData().remove(parentData);
                    continue;
                }
            }
            i++;
        }
        adapter.notifyDataSetChanged();
        // Once every course is gone, page 1 is requested again so the empty or search-empty view
        // can be chosen.
        if (adapter.getData().size() == 0) {
            pageIndex = 1;
            presenter.getRecordList(searchKeyword, 1, true, "oral");
        }
    }


    @BindView(R.id.rl_empty_content)
    RelativeLayout rlEmptyContent;

    /**
     * Handles code 73762 with a non-null message, which is cast without a check to the course list
     * of one page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRecordList(MessageEvent<InteractionRecordBean> event) {
        if (event == null || event.getCode() != 73762 || event.getMessage() == null) {
            return;
        }
        List<InteractionRecordBean.DataBean.ListBean> records = (List<InteractionRecordBean.DataBean.ListBean>) event.getMessage();
        // The keyword is re-read from the host on every result, so later page requests use the
        // host's current search text.
        searchKeyword = ((MySpaceActivity) getActivity()).getSearchContent();
        if (records.size() > 0) {
            rlEmptyContent.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            // First page: the list is replaced. With fewer than pageSize courses, for example 8,
            // both refresh and load-more are turned off.
            if (pageIndex <= 1) {
                replaceRecords(records);
                if (recordList.size() < pageSize) {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            } else {
                appendRecords(records);
            }
        } else if (pageIndex > 1) {
            // An empty later page: the pages already shown stay and there is nothing more to load.
            pageIndex--;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Empty first page. With an empty keyword the adapter's own empty view is shown inside
            // the list; otherwise the list is hidden and the search-empty panel is shown.
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            if ("".equals(searchKeyword)) {
                rlEmptyContent.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                adapter.setEmptyView(R.layout.view_space_record_empty);
                adapter.notifyDataSetChanged();
            } else {
                rlEmptyContent.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                ivEmptyIcon.setImageResource(R.mipmap.ic_search_empty);
                tvEmptyHint.setText("没有找到相关搜索内容\n换个搜索词试试吧~");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefreshRecord(String message) {
        // Reloads page 1 when this string is posted after a recording is made, or by the host when
        // its search text changes (the list then starts over with the host's search text).
        if (message.equals("refresh_after_record")) {
            pageIndex = 1;
            searchKeyword = ((MySpaceActivity) requireActivity()).getSearchContent();
            presenter.getRecordList(searchKeyword, 1, true, "oral");
        }
    }

    @BindView(R.id.iv_empty_icon)
    ImageView ivEmptyIcon;
    @BindView(R.id.tv_empty_hint)
    TextView tvEmptyHint;

    @Override
    protected void initData() {
        // The first request uses searchKeyword while it still holds its initial empty value.
        presenter.getRecordList(searchKeyword, 1, true, "oral");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and clears playingRecordId, so a later refresh marks
        // no row as playing.
        AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
        player.stop();
        playingRecordId = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
