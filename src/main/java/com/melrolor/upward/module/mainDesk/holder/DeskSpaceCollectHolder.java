/*
 * Binds one row of the desk's collected-course section in a VLayout list. setData fills the cover,
 * type badge, name, teacher, difficulty and duration from a DeskSpaceCollectBean, and uses the row
 * position and the base holder's mLast flag to decide which header and footer pieces show. The
 * header and the footer action text share one listener that opens MySpaceActivity. The row's
 * ll_item_desk_space_del view calls playCourse, which picks a video, live or audio player from the
 * bean's goods type and video flag.
 */
package com.melrolor.upward.module.mainDesk.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskSpaceCollectBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.mainMine.space.MySpaceActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.CourseIdUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

public class DeskSpaceCollectHolder extends VLayoutBaseHolder<DeskSpaceCollectBean> {

    /**
     * Shared by the header layout and the footer action text, so a tap on either opens
     * MySpaceActivity with an empty Bundle, logs the my-space click with the desk label, then
     * reports the view click to Sensors.
     */
    View.OnClickListener openSpaceListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            MySpaceActivity.open(mContext, new Bundle());
            AnalyticsTracker.onMySpaceClick("书桌");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public DeskSpaceCollectHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, DeskSpaceCollectBean itemData) {
        // Swiping is turned off on every bind, so the swipe menu in this row layout never opens
        // here.
        SwipeMenuLayout swipeMenuLayout = get(R.id.swipe_menu_layout);
        swipeMenuLayout.setSwipeEnable(false);

        RelativeLayout topLayout = get(R.id.rl_viewheaderview);
        View bottomLine = get(R.id.view_linetop);

        View bottomLayout = get(R.id.rl_viewendview);
        TextView tvAction = get(R.id.desk_space_interaction_tv_action);

        topLayout.setOnClickListener(openSpaceListener);
        tvAction.setOnClickListener(openSpaceListener);

        // Footer pieces show only when mLast is set, and the header only at position 0. Both
        // branches set visibility because holders are reused and would otherwise keep an earlier
        // row's state.
        if (mLast){
            bottomLine.setVisibility(View.VISIBLE);
            tvAction.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
            tvAction.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        if (position == 0) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        ImageView courseCoverIv = get(R.id.iv_item_desk_space_collect_interaction_cover);

        RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2)));

        // Each side is decoded at 60 dp divided by 1.2; if dp2px(60) returns 180, the override is
        // 150 by 150 pixels. The course default drawable shows while loading and on failure.
        Glide.with(mContext)
                .load(itemData.getCourseCoverUrl())
                .apply(myOptions)
                .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                .error(R.drawable.ic_course_def)
                .placeholder(R.drawable.ic_course_def)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(courseCoverIv);

        ImageView videoIconIv = get(R.id.iv_item_desk_space_collect_interaction_video_icon);
        // The badge hides only when the goods type string equals 10001; any other value, including
        // null, shows it.
        videoIconIv.setVisibility("10001".equals(itemData.getGoodsType()) ? View.GONE : View.VISIBLE);

        TextView courseNameTv = get(R.id.tv_item_desk_space_collect_interaction_course_name);
        TextView teacherNameTv = get(R.id.tv_item_desk_space_teacher);
        TextView lengthTv = get(R.id.tv_item_desk_space_length);
        TextView gradeTv = get(R.id.editText);

        courseNameTv.setText(itemData.getCourseName());
        // Teacher, difficulty and duration each hide when their string is null or empty, and each
        // branch sets visibility so a reused row drops stale state.
        if (TextUtils.isEmpty(itemData.getCourseTeacherName())){
            teacherNameTv.setVisibility(View.GONE);
        }else {
            teacherNameTv.setVisibility(View.VISIBLE);
            teacherNameTv.setText(itemData.getCourseTeacherName());
        }
        if (TextUtils.isEmpty(itemData.getCourseDifficulty())){
            gradeTv.setVisibility(View.GONE);
        }else {
            gradeTv.setVisibility(View.VISIBLE);
            gradeTv.setText(itemData.getCourseDifficulty());
        }

        if (TextUtils.isEmpty(itemData.getCourseMs())) {
            lengthTv.setVisibility(View.GONE);
        }else {
            lengthTv.setVisibility(View.VISIBLE);
            lengthTv.setText(TimeUtils.formatTime(CourseIdUtils.parseDuration(itemData.getCourseMs())));
        }

        View delLayout = get(R.id.ll_item_desk_space_del);
        // Tapping this view starts playback of the bound course through playCourse, using the
        // itemData captured by this bind.
        delLayout.setOnClickListener((v) ->{
            playCourse(itemData, v);
        });
    }

    @Override
    public void init() {
        super.init();
    }

    @SensorsDataInstrumented
    private void playCourse(final DeskSpaceCollectBean bean, View v) {
        // On a tap that ClickUtils.isFastClick(1000) flags, nothing opens, but the click is still
        // reported, so each exit path tracks it once.
        if (ClickUtils.isFastClick(1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Goods type 10003 opens the video player when isVideo is 1 and the live player otherwise,
        // both tagged other. Every other goods type opens the audio player with the course name
        // and the desk label.
        if ("10003".equals(bean.getGoodsType())) {
            // 区分直播和录播
            if ("1".equals(bean.getIsVideo())) {
                VideoPlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "other");
            } else {
                LivePlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "other");
            }
        } else {
            AudioPlayActivity.open(mContext, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), bean.getCourseName(), "书桌");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
