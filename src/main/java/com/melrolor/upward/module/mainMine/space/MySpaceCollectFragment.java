/*
 * Shows the collected courses as a paged list. loadData and pull-to-refresh ask the shared
 * presenter for page 1, reaching the end asks for the next page, and the presenter answers through
 * onList or onFail. The page field is advanced before each request, and the callbacks read it to
 * tell a refresh from a load-more. It is stepped back when a load-more brings nothing or fails.
 * The empty view replaces the list whenever no course is held.
 */
package com.melrolor.upward.module.mainMine.space;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskSpaceCollectBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * My space's collected courses, a page at a time; a tap plays the course in the screen of its kind (audio, video
 * or live).
 */
public class MySpaceCollectFragment extends BaseFragment implements MySpacePresenter.ListCallback<DeskSpaceCollectBean> {
    private MySpacePresenter presenter;
    /**
     * The adapter's own data list. It is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private final List<DeskSpaceCollectBean> collects = new ArrayList<>();
    private CollectAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvCollect;
    private RelativeLayout rlEmptyContent;
    /**
     * 1-based number of the page last asked for.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_space_collect;
    }

    @Override
    protected void initView() {
        View root = requireView();
        // Taken from the host activity, so this fragment only works inside MySpaceActivity.
        presenter = ((MySpaceActivity) requireActivity()).getPresenter();
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvCollect = root.findViewById(R.id.rv_space_collect);
        rlEmptyContent = root.findViewById(R.id.rl_empty_content);
        ((ImageView) root.findViewById(R.id.iv_empty_icon)).setImageResource(R.mipmap.empty_place_holder);
        ((TextView) root.findViewById(R.id.tv_empty_hint)).setText("还没有收藏的课程哦~");
        rvCollect.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CollectAdapter(collects);
        // Indexes into collects, the same list the adapter shows, so the position matches the row
        // that was tapped.
        adapter.setOnItemClickListener((a, view, position) -> play(collects.get(position)));
        rvCollect.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            // Returns when the base class's isLoadAllowed declines, leaving page unchanged.
            if (!isLoadAllowed(layout, true)) return;
            page = 1;
            presenter.getCollectList(page, this);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!isLoadAllowed(layout, false)) return;
            page++;
            presenter.getCollectList(page, this);
        });
    }

    @Override
    protected void loadData() {
        page = 1;
        presenter.getCollectList(page, this);
    }

    private void play(DeskSpaceCollectBean bean) {
        // A tap within one second of another is dropped, so a double tap opens only one player.
        if (ClickUtils.isFastClick(1000)) return;
        // Goods type "10003" opens the video player when isVideo is "1" and the live player
        // otherwise. Every other type goes to the audio player, together with the course name.
        if ("10003".equals(bean.getGoodsType())) {
            if ("1".equals(bean.getIsVideo())) {
                VideoPlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "other");
            } else {
                LivePlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "other");
            }
        } else {
            AudioPlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), bean.getCourseName(), "我的空间收藏");
        }
    }

    @Override
    public void onList(List<DeskSpaceCollectBean> list) {
        // While refreshLayout has not been set, an answer is dropped.
        if (refreshLayout == null) return;
        if (page <= 1) {
            collects.clear();
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        }
        collects.addAll(list);
        adapter.notifyDataSetChanged();
        if (page > 1) {
            // For example, if page 2 returns nothing, page goes back to 1, so the next load-more
            // asks for page 2 again. A page of 7 when the size is 20 marks the end of the list.
            if (list.isEmpty()) page--;
            if (list.size() < MySpacePresenter.PAGE_SIZE) refreshLayout.finishLoadMoreWithNoMoreData();
            else refreshLayout.finishLoadMore();
        } else if (list.size() < MySpacePresenter.PAGE_SIZE) {
            // A first page shorter than PAGE_SIZE, such as 5 courses, means there is nothing more
            // to load.
            refreshLayout.setNoMoreData(true);
        }
        boolean empty = collects.isEmpty();
        rlEmptyContent.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvCollect.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFail(String message) {
        if (refreshLayout == null) return;
        // A failed load-more steps page back, so a retry asks for the same page. The false
        // argument ends the refresh or load-more indicator as failed.
        if (page > 1) {
            page--;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
        ToastUtils2.show(mContext, message);
    }

    /** One collected course: cover, name, teacher, and a video mark for video and live courses. */
    private static class CollectAdapter extends BaseQuickAdapter<DeskSpaceCollectBean, BaseViewHolder> {
        CollectAdapter(List<DeskSpaceCollectBean> data) {
            super(R.layout.item_space_collect, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, DeskSpaceCollectBean item) {
            holder.setText(R.id.tv_collect_name, item.getCourseName());
            // A null or empty teacher name shows as blank text.
            holder.setText(R.id.tv_collect_teacher, TextUtils.isEmpty(item.getCourseTeacherName()) ? "" : item.getCourseTeacherName());
            // setGone with true hides the mark, so it is hidden for goods type "10001" and shown
            // for every other type.
            holder.setGone(R.id.iv_collect_video, "10001".equals(item.getGoodsType()));
            // The placeholder shows while the cover loads and also stands in when loading fails.
            Glide.with(getContext()).load(item.getCourseCoverUrl())
                    .placeholder(R.mipmap.ic_space_cover_placeholder)
                    .error(R.mipmap.ic_space_cover_placeholder)
                    .centerCrop()
                    .into((ImageView) holder.getView(R.id.iv_collect_cover));
        }
    }
}
