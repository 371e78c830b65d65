/*
 * Renders one row per course: its title, a count of its recordings, a rounded cover, and a nested
 * list of that course's recordings drawn by MySpaceRecordSubAdapter. Taps inside the nested list
 * are routed back through this adapter. A tap on the time area reports action 258 to the listener.
 * A tap on the play area flips that recording's play flag, clears the flag on every other
 * recording in every course, resets the shared progress text and reports action 257.
 * playProgressText is state shared with the sub adapters, which write it while audio plays and
 * read it when rows are rebound.
 */
package com.melrolor.upward.module.mainMine.space;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionRecordBean;
import com.melrolor.upward.utils.ScreenUtils;

import java.util.List;

public class MySpaceRecordAdapter extends BaseQuickAdapter<InteractionRecordBean.DataBean.ListBean, BaseViewHolder> {

    private OnItemActionListener onItemActionListener;
    private String playProgressText;

    public MySpaceRecordAdapter(int layoutResId, List<InteractionRecordBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InteractionRecordBean.DataBean.ListBean item) {
        //标题
        helper.setText(R.id.tv_course_title, Html.fromHtml(item.getCourseName()));
        // A course whose records list is null shows a count of 0.
        helper.setText(R.id.tv_record_count, getContext().getString(R.string.space_record_count, item.getRecords() != null ? item.getRecords().size() : 0));
        ImageView imgCover = helper.getView(R.id.item_img_space_record);
        // The cover is decoded at dp2px(60)/1.2 pixels per side; for example, 180 px for 60 dp
        // gives a 150×150 request. The same placeholder is used while loading and on error.
        Glide.with(getContext())
                .load(item.getCourseCoverUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                .override((int)(ScreenUtils.dp2px(60) / 1.2F), (int)(ScreenUtils.dp2px(60) / 1.2F))
                .error(R.mipmap.ic_space_cover_placeholder)
                .placeholder(R.mipmap.ic_space_cover_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgCover);

        RecyclerView rvRecord = helper.getView(R.id.rv_record_list);
        // The nested list refuses vertical scrolling, so drags go to the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvRecord.setLayoutManager(linearLayoutManager);
        // A fresh sub adapter is built on every bind, and only when the course has recordings.
        if (item.getRecords() != null) {
            MySpaceRecordSubAdapter adapter2 = new MySpaceRecordSubAdapter(R.layout.item_space_record, item.getRecords(), rvRecord, this);
            rvRecord.setAdapter(adapter2);
            // The holder is passed instead of a position, so a click resolves the row's current
            // adapter position at the moment it happens.
            bindSubAdapterClicks(adapter2, helper);
        }
    }

    private void bindSubAdapterClicks(MySpaceRecordSubAdapter adapter2, BaseViewHolder helper) {
        adapter2.addChildClickViewIds(R.id.ll_record_time);
        adapter2.addChildClickViewIds(R.id.fl_record_play);
        adapter2.setOnItemChildClickListener((adapter, view, position) -> {
            onRecordChildClick(helper, adapter, view, position);
        });
    }

    private void onRecordChildClick(BaseViewHolder helper, BaseQuickAdapter adapter2, View view2, int position2) {
        // A row that has been removed, or whose position is not yet known, reports NO_POSITION,
        // and the tap is dropped.
        if (helper.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        int viewId = view2.getId();
        // The record is looked up from the outer row position and the inner position inside that
        // course.
        InteractionRecordBean.DataBean.ListBean.RecordsBean record = this.getData().get(helper.getAdapterPosition()).getRecords().get(position2);
        if (viewId == R.id.ll_record_time) {
            if (onItemActionListener != null) {
                onItemActionListener.onItemAction(258, record, helper.getAdapterPosition());
            }
        } else {
            // only the tapped record toggles its play state, all others stop
            for (int i = 0; i < getData().size(); i++) {
                List<InteractionRecordBean.DataBean.ListBean.RecordsBean> records = getData().get(i).getRecords();
                if (records == null) {
                    continue;
                }
                for (int n = 0; n < records.size(); n++) {
                    InteractionRecordBean.DataBean.ListBean.RecordsBean recordsBean = getData().get(i).getRecords().get(n);
                    // Example: a tap on the second recording of the first course (i=0, n=1) flips
                    // only that flag. A second tap on a recording that is already playing
                    // therefore turns it off.
                    if (i == helper.getAdapterPosition() && n == position2) {
                        recordsBean.setNeedPlay(!recordsBean.isNeedPlay());
                    } else {
                        recordsBean.setNeedPlay(false);
                    }
                }
            }
            // Rows show their plain duration until new progress arrives for the newly chosen
            // recording.
            playProgressText = null;
            // The whole list is redrawn, so every other row returns to the play icon.
            notifyDataSetChanged();
            if (onItemActionListener != null) {
                // The listener reads the record's flag, which is already flipped, to decide
                // whether to start or stop playback.
                onItemActionListener.onItemAction(257, record, helper.getAdapterPosition());
            }
        }
    }

    public String getPlayProgressText() {
        return playProgressText;
    }

    /**
     * Written by the sub adapter's progress callback and cleared when playback completes.
     */
    public void setPlayProgressText(String playProgressText) {
        this.playProgressText = playProgressText;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }
}
