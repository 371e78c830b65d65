/*
 * Binds the rows of a live album's course list: cover, duration pill, lock, trial tag, live-state
 * label with animation, a last-studied or finished marker, the first main teacher and the course
 * heat. The isPlaying flag is set from outside through setPlaying and applies to every row flagged
 * last-studied. Since it is read only during binding, the caller has to refresh the adapter for a
 * change to show.
 */
package com.melrolor.upward.module.album;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.ShapeUtils;

import java.util.List;

public class AlbumCourseLiveAdapter extends AlbumCourseAdapter {


    /**
     * Read only in convert, so setting it does not redraw rows that are already bound.
     */
    private boolean isPlaying = false;

    public AlbumCourseLiveAdapter(int layoutResId, List<AlbumInfoCourseBean> data) {
        super(layoutResId, data);
    }

    /**
     * Reuses the duration view as the live-state label, so a known status replaces the duration
     * text and shows the pill even when the duration was 0.
     */
    private void showStatus(TextView status, LinearLayout layout, String showText){
        status.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        status.setText(showText);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, AlbumInfoCourseBean item) {
        ImageView imageView = viewHolder.getView(R.id.item_wsk_list_img1);
        Glide.with(getContext())
                .load(item.getCourseCoverUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                .error(R.mipmap.default_img4)
                .placeholder(R.mipmap.default_img4)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        TextView title = viewHolder.getView(R.id.item_wsk_list_tv_2);
        TextView teacher = viewHolder.getView(R.id.tv_teacher_name);
        TextView noLiveDuration = viewHolder.getView(R.id.item_wsk_list_tv_7);
        TextView tvLastLearn = viewHolder.getView(R.id.tv_last_learn);
        ImageView imgPlaying = viewHolder.getView(R.id.item_live_img_view_last_playing);
        LottieAnimationView imgStatus = viewHolder.getView(R.id.item_wsk_list_live_status);
        LinearLayout liveStatus = viewHolder.getView(R.id.ll_live_status);
        liveStatus.setBackground(ShapeUtils.createColorBackground(getContext(), R.color.colorLightBlue15, 1));
        TextView courseDifficulty = viewHolder.getView(R.id.item_wsk_list_tv_5);
        FrameLayout imgLock = viewHolder.getView(R.id.fl_lock);
        TextView tvTry = viewHolder.getView(R.id.item_wsk_list_tv_2_state);
        // Reset before the isLock check, because a recycled row would otherwise keep the lock from
        // an earlier item.
        imgLock.setVisibility(View.GONE);
        // A positive duration shows the pill with its formatted time. Zero or less hides both,
        // unless the status switch below shows them again.
        if (item.getCourseMs() > 0){
            noLiveDuration.setVisibility(View.VISIBLE);
            liveStatus.setVisibility(View.VISIBLE);
            noLiveDuration.setText(TimeUtils.formatTime(item.getCourseMs()));
        }else {
            noLiveDuration.setVisibility(View.GONE);
            liveStatus.setVisibility(View.GONE);
        }
        if ("1".equals(item.getIsLock())){
            imgLock.setVisibility(View.VISIBLE);
        }
        if ("1".equals(item.getIsTry())){
            tvTry.setVisibility(View.VISIBLE);
            tvTry.setText("试听课");
        }else {
            tvTry.setVisibility(View.GONE);
        }
        imgStatus.setVisibility(View.GONE);
        // "processing" and "cutoff" both read as live and start the animation. Any other unknown
        // status only hides the animation and keeps the duration text.
        if (!TextUtils.isEmpty(item.getStatus())){
            switch (item.getStatus()){
                case "waiting":
                    showStatus(noLiveDuration, liveStatus,"未开始");
                    imgStatus.setVisibility(View.GONE);
                    break;
                case "processing":
                case "cutoff":
                    showStatus(noLiveDuration, liveStatus,"直播中");
                    imgStatus.setVisibility(View.VISIBLE);
                    break;
                case "finish":
                    showStatus(noLiveDuration, liveStatus,"已结束");
                    imgStatus.setVisibility(View.GONE);
                    break;
                default:
                    imgStatus.setVisibility(View.GONE);
                    break;
            }
        }
        title.setText(item.getCourseGoodsName());
        // A last-studied row takes the highlight colour. It shows "正在播放" with the animated
        // drawable when isPlaying is set, and "上次学到" otherwise. Other rows show "已学完" in grey when
        // finished, or no label.
        if (TextUtils.equals("1", item.getIsLastStudy())){
            title.setTextColor(ContextCompat.getColor(getContext(),R.color.color71C5C8));
            tvLastLearn.setTextColor(ContextCompat.getColor(getContext(),R.color.color71C5C8));
            tvLastLearn.setVisibility(View.VISIBLE);
            if (isPlaying){
                Glide.with(getContext())
                        .load(R.drawable.audio_bofang)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgPlaying);
                imgPlaying.setVisibility(View.VISIBLE);
                tvLastLearn.setText("正在播放");
            }else {
                imgPlaying.setVisibility(View.GONE);
                tvLastLearn.setText("上次学到");
            }
        }else {
            imgPlaying.setVisibility(View.GONE);
            if (TextUtils.equals("1", item.getStudyStatus())){
                title.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack3));
                tvLastLearn.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack3));
                tvLastLearn.setVisibility(View.VISIBLE);
                tvLastLearn.setText("已学完");
            }else {
                title.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack2));
                tvLastLearn.setVisibility(View.GONE);
            }
        }

        // Only the first main teacher is shown. With a null or empty list, or a null first entry,
        // the teacher text is left empty.
        teacher.setText("");
        List<AlbumInfoCourseBean.MainTeacherBean> mainTeacher = item.getMainTeacher();
        if (mainTeacher != null && !mainTeacher.isEmpty()) {
            AlbumInfoCourseBean.MainTeacherBean mainTeacherBean = mainTeacher.get(0);
            if (mainTeacherBean != null) {
                teacher.setText(mainTeacherBean.getTeacherName());
            }
        }
        // Always visible here, holding the heat value formatted through a string resource.
        courseDifficulty.setVisibility(View.VISIBLE);
        courseDifficulty.setText(getContext().getString(R.string.live_course_hot,item.getCourseHeat()));
    }


    /**
     * Applies on the next bind of each last-studied row.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
