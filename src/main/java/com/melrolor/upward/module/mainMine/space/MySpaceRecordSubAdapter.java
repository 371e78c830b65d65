/*
 * Binds each recording row of one course: score, date, duration or live progress, and a play/pause
 * icon with a loading animation, all chosen by the recording's play flag. For a row flagged to
 * play, it registers a listener on the shared AudioPlayerManager2. That listener writes progress
 * into the row and into the parent adapter's playProgressText, so a rebind keeps showing progress
 * instead of the duration. When playback completes or stops, the flag is cleared and the rows are
 * redrawn.
 */
package com.melrolor.upward.module.mainMine.space;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionRecordBean;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.ShapeUtils;

import java.util.List;

public class MySpaceRecordSubAdapter extends BaseQuickAdapter<InteractionRecordBean.DataBean.ListBean.RecordsBean, BaseViewHolder> {

    /**
     * The nested list is kept so a stop event can check for an ongoing layout pass before
     * notifying.
     */
    private RecyclerView recyclerView;
    /**
     * The parent adapter holds the progress text shared by every nested list.
     */
    private MySpaceRecordAdapter parentAdapter;

    public MySpaceRecordSubAdapter(int layoutResId, List<InteractionRecordBean.DataBean.ListBean.RecordsBean> data, RecyclerView recyclerView, MySpaceRecordAdapter adapter) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
        parentAdapter = adapter;
    }

    @Override
    protected void convert(BaseViewHolder helper, InteractionRecordBean.DataBean.ListBean.RecordsBean item) {
        TextView tvScore = helper.getView(R.id.tv_record_score);
        LottieAnimationView loading = helper.getView(com.luck.picture.lib.R.id.loading);
        tvScore.setBackground(ShapeUtils.getRoundBackground(getContext(), R.color.live_card_bg, 2));
        // A score of "-1" shows a two-line no-score label in a muted colour; any other value is
        // formatted into the score string.
        if ("-1".equals(item.getRecordScore())) {
            tvScore.setTextColor(ContextCompat.getColor(getContext(), R.color.space_record_no_score));
            tvScore.setText("暂无\n评分");
        } else {
            tvScore.setTextColor(ContextCompat.getColor(getContext(), R.color.live_status_text));
            tvScore.setText(getContext().getString(R.string.space_record_score, item.getRecordScore()));
        }
        helper.setText(R.id.tv_record_date, TimeUtils.formatDate(item.getRecordTime()));
        TextView tvRecordTime = helper.getView(R.id.tv_record_time);
        // Saved progress is shown only on the playing row and only when it is non-empty; otherwise
        // the row shows the recording's full length from getRecordMs.
        if (item.isNeedPlay() && !TextUtils.isEmpty(parentAdapter.getPlayProgressText())) {
            tvRecordTime.setText(parentAdapter.getPlayProgressText());
        } else {
            tvRecordTime.setText(TimeUtils.formatTime(item.getRecordMs().intValue()));
        }
        ImageView isPlaying = helper.getView(R.id.iv_record_play_pause);
        isPlaying.setImageResource(item.isNeedPlay() ? R.mipmap.ic_record_pause : R.mipmap.ic_record_play);
        // The loading animation stays visible on the playing row until the first progress tick
        // after zero.
        loading.setVisibility(item.isNeedPlay() ? View.VISIBLE : View.GONE);
        if (item.isNeedPlay()) {
            AudioPlayerManager2 player = AudioPlayerManager2.INSTANCE;
            // Every bind of a playing row registers a new listener on the shared player, tied to
            // this row's views and record.
            player.setPlayerListener(new PlayerListener() {
                @Override
                public void onPlayProgress(int playTime) {
                    super.onPlayProgress(playTime);
                    if (playTime > 0 && loading.getVisibility() == View.VISIBLE) {
                        loading.setVisibility(View.GONE);
                    }
                    // The flag is checked again because another tap may have cleared it while
                    // audio was still reporting progress.
                    if (item.isNeedPlay()) {
                        tvRecordTime.setText(String.format("%s/%s", TimeUtils.formatTime(playTime), TimeUtils.formatTime(item.getRecordMs().intValue())));
                        // Saving the formatted "current/total" text lets a redraw of this row keep
                        // showing progress.
                        parentAdapter.setPlayProgressText(tvRecordTime.getText().toString());
                    }
                }

                @Override
                public void onComplete(int duration) {
                    super.onComplete(duration);
                    // On completion the row returns to its full length, and the shared text is
                    // cleared so no row shows stale progress.
                    item.setNeedPlay(false);
                    tvRecordTime.setText(TimeUtils.formatTime(item.getRecordMs().intValue()));
                    parentAdapter.setPlayProgressText(null);
                }

                @Override
                public void onPlayStatusChange(boolean isPlaying) {
                    super.onPlayStatusChange(isPlaying);
                    if (!isPlaying) {
                        // notifying during a layout pass is not allowed, so defer it
                        if (recyclerView.isComputingLayout()) {
                            recyclerView.post(() -> stopPlaying(item));
                        } else {
                            item.setNeedPlay(false);
                            notifyDataSetChanged();
                        }

                    }

                }

                // Does the same as the immediate branch, but from a posted task outside the layout
                // pass.
                private void stopPlaying(InteractionRecordBean.DataBean.ListBean.RecordsBean item) {
                    item.setNeedPlay(false);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
