/*
 * Shows one album's course list. It picks the live or the audio adapter by the album flag and
 * fills it only from EventBus messages that append, prepend or replace rows. After each change
 * that can move rows, it recomputes the last-learned row position and hands it to
 * AlbumCourseActivity. A scroll listener tells the activity whether that row is on screen, which
 * drives the activity's jump button. String events scroll the list to the row. Tapping a row opens
 * the audio, video or live player for that course.
 */
package com.melrolor.upward.module.album;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumBroadcastBean;
import com.melrolor.upward.beans.AlbumCourseInfoBean;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.SmoothScrollLayoutManager;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.AlbumListDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumCourseNoPayFragment extends BaseFragment {

    /**
     * Built in setupAdapter with an empty list. Every row comes from the event handlers below.
     */
    private AlbumCourseAdapter adapter;
    private AlbumCourseInfoBean.DataBean albumData;
    @BindView(R.id.rv_album_course)
    RecyclerView rvAlbumCourse;
    /**
     * Index of the row to jump to. -1 means none, and the scroll listener ignores negative values.
     */
    private int lastLearnPosition = -1;
    private LinearLayoutManager layoutManager;

    /**
     * Stores the album bean as a Serializable under "data", which initData reads back.
     */
    public static AlbumCourseNoPayFragment newInstance(AlbumCourseInfoBean.DataBean dataBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",dataBean);
        AlbumCourseNoPayFragment fragment = new AlbumCourseNoPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A row matching the player's current course wins and stops the scan; otherwise the last row
     * flagged isLastStudy "1" is kept. Example: flags on rows 2 and 5 with the player on row 3
     * give 3; with no match they give 5. With neither, the position becomes -1. The activity is
     * told the result either way, so its jump scrolls to this row.
     */
    private void updateLastLearnPosition(){
        boolean last = false;
        String currentGoodsId = AudioPlayerManager2.INSTANCE.getCourseGoodsId();
        //局部方法，重置最近学习的位置
        for (int i=0;i<adapter.getData().size();i++){
            AlbumInfoCourseBean courseInfoBean = adapter.getData().get(i);
            if ("1".equals(courseInfoBean.getIsLastStudy())) {
                lastLearnPosition = i;
                last = true;
            }
            if (TextUtils.equals(courseInfoBean.getCourseGoodsId(),currentGoodsId)){
                last = true;
                lastLearnPosition = i;
                break;
            }
        }
        // Clears a position left from an earlier list when no row qualifies now.
        if(!last){
            lastLearnPosition = -1;
        }
        ((AlbumCourseActivity) requireActivity()).setLastLearnPosition(lastLearnPosition);
    }

    /**
     * The first scroll-state change marks the activity's hasSet flag. Later scrolls leave it set.
     */
    private void addScrollListener(){
        rvAlbumCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AlbumCourseActivity act = (AlbumCourseActivity) requireActivity();
                if(act!=null && !act.getHasSet())
                    act.setHasSet(true);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取最后一个可见view的位置
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) lm;
                    // Example: with rows 3 to 8 on screen, a last-learned row of 5 hides the
                    // activity's jump button. A row of 12 shows the button, but only while the
                    // activity's current tab index is 1.
                    int lastItemPosition = manager.findLastVisibleItemPosition();
                    int firstItemPosition = manager.findFirstVisibleItemPosition();
                    // Exceptions here are printed and dropped, for example the
                    // IllegalStateException requireActivity throws when the fragment is detached,
                    // or a failed cast of the activity.
                    try{
                        if(lastLearnPosition >= 0) {
                            AlbumCourseActivity activity = ((AlbumCourseActivity) requireActivity());
                            if (firstItemPosition <= lastLearnPosition && lastLearnPosition <= lastItemPosition) {
                                activity.setLastLearnVisible(false);
                            } else {
                                if(activity.getCurrentTabIndex() == 1) {
                                    activity.setLastLearnVisible(true);
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(String message) {
        // Takes the position from the activity, which may have been set by another fragment, and
        // scrolls only when it is above 0. The row lands 168dp below the top edge.
        if (message.equals("string_jump_to_position")){
            if(requireActivity()!=null) {
                lastLearnPosition = ((AlbumCourseActivity) requireActivity()).getLastLearnPosition();
                if(lastLearnPosition > 0)
                layoutManager.scrollToPositionWithOffset(lastLearnPosition,
                        ScreenUtils.dp2px(84) * 2);
            }
        }
        // Stops any fling first so it cannot cancel the jump. This case uses the fragment's own
        // position.
        if (message.equals("string_click_jump_to_position")){
            rvAlbumCourse.stopScroll();
            layoutManager.scrollToPositionWithOffset(lastLearnPosition,
                    ScreenUtils.dp2px(84) * 2);
        }
    }

    @Override
    protected void initData() {
        // setupAdapter uses rvAlbumCourse, so the view has to be bound before initData runs.
        albumData = (AlbumCourseInfoBean.DataBean)getArguments().getSerializable("data");
        setupAdapter();
    }

    @Override
    protected void initView() {
        //采用SmoothScrollLayoutManager方式实现了平滑切换到指定position
        layoutManager = new SmoothScrollLayoutManager(requireContext(), "BOTTOM_TOP", 5f);
        rvAlbumCourse.setLayoutManager(layoutManager);
        rvAlbumCourse.addItemDecoration(new AlbumListDivider(getActivity(),
                ScreenUtils.dp2px(24f), Color.parseColor("#ffffff")));
        addScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding every row lets the audio adapter pick up the player's current course again
        // after returning from a player screen.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }


    public void setupAdapter(){
        // Only the flag "live" selects the live adapter and row layout. Any other flag, null
        // included, gets the audio adapter.
        if("live".equals(albumData.getAlbumFlag())) {
            adapter = new AlbumCourseLiveAdapter(R.layout.item_wsk_list_live, new ArrayList());
        }else{
            adapter = new AlbumCourseAudioAdapter(R.layout.item_wsk_list,  new ArrayList());
        }
        AlbumCourseActivity act = (AlbumCourseActivity) requireActivity();
        adapter.setEmptyView(act.createEmptyView());
        rvAlbumCourse.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Returns early when ClickUtils.isFastClick(1000) reports true, so the player does
                // not open twice.
                if (ClickUtils.isFastClick(1000)){
                    return;
                }
                AlbumInfoCourseBean courseInfoBean = adapter.getData().get(position);
                // Only "audio" and "live" open a screen; other types do nothing. A course without
                // a type of its own (the live albums' lists) takes its album's flag.
                switch (TextUtils.isEmpty(courseInfoBean.getType()) ? String.valueOf(albumData.getAlbumFlag()) : courseInfoBean.getType()){
                    case "audio":
                        // The course list is posted as a sticky event, which stays with EventBus
                        // for subscribers that register later. An empty bean is posted when the
                        // activity has none.
                        AlbumBroadcastBean albumBroadcastBean = ((AlbumCourseActivity)requireActivity()).getCourseListBean();
                        if (albumBroadcastBean == null) {
                            albumBroadcastBean = new AlbumBroadcastBean();
                        }
                        EventBus.getDefault().postSticky(albumBroadcastBean);
                        AudioPlayActivity.openForResult(getActivity(),
                                adapter.getData().get(position).getCourseGoodsId(),
                                albumData.getAlbumGoodsId(),
                                adapter.getData().get(position).getCourseGoodsName(),
                                "专辑列表");
                        break;
                    case "live":
                        // An isVideo of "1" opens the video player. Any other value opens the live
                        // player.
                        if ("1".equals(courseInfoBean.getIsVideo())) {
                            VideoPlayActivity.openForResult(getActivity(),
                                    courseInfoBean.getCourseGoodsId(),
                                    albumData.getAlbumGoodsId(),0);
                        } else {
                            LivePlayActivity.openForResult(getActivity(),
                                    courseInfoBean.getCourseGoodsId(),
                                    albumData.getAlbumGoodsId(),0);
                        }
                        break;
                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoPlayMarkRefresh(MessageEvent<String> event) {
        // Moves the last-studied flag to the course id in the event: every row is reset to "0" and
        // the matching row set to "1". With no match, no row stays flagged. The position is then
        // recomputed and all rows are redrawn.
        if (event.getCode() == 73784){
            String courseGoodsId = event.getMessage();
            for (int i=0;i<adapter.getData().size();i++){
                AlbumInfoCourseBean infoCourseBean = (AlbumInfoCourseBean) adapter.getData().get(i);
                infoCourseBean.setIsLastStudy("0");
                if (TextUtils.equals(infoCourseBean.getCourseGoodsId(),courseGoodsId)){
                    infoCourseBean.setIsLastStudy("1");
                }
            }
            updateLastLearnPosition();
            adapter.notifyDataSetChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDo(MessageEvent event) {
        switch (event.getCode()) {
            case 73733:    //更新数据
                // Appending leaves the existing indices unchanged, so the position is not
                // recomputed here.
                adapter.addData((List) event.getMessage());
                break;
            case 73734:    //加载数据
                // Prepending shifts every old index. Adding 10 rows moves a row at 4 to 14, so the
                // position is recomputed. The changed-item call refreshes the row just after the
                // inserted block.
                adapter.addData(0, (List) event.getMessage());
                adapter.notifyItemChanged(((List) event.getMessage()).size());
                updateLastLearnPosition();
                break;
            case 73753:
                // Replaces the whole list. When the result is empty, the empty view is set again
                // and the activity hides its clear-filter control.
                adapter.setList((List) event.getMessage());
                updateLastLearnPosition();
                if( adapter.getData().size() == 0){
                    AlbumCourseActivity act = (AlbumCourseActivity) requireActivity();
                    adapter.setEmptyView(act.createEmptyView());
                    act.hideClearFilter();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_album_course;
    }
}
