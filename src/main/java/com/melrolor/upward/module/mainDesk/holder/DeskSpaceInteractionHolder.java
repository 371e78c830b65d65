/*
 * Binds one space entry of the desk list. The heading shows only at position 0 and the footer only
 * on the last row; both open MySpaceActivity and report the click. The holder then fills the kind
 * label, the text, the relative time with likes, and the course cover and name. Tapping the course
 * block opens the video player when isVideo is "1" and the audio player otherwise, unless
 * ClickUtils.isFastClick(1000) flags the tap.
 */
package com.melrolor.upward.module.mainDesk.holder;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.mainMine.space.MySpaceActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * One of the user's latest notes on the desk ("我的空间"): what kind it is, its text, when it was posted and its
 * likes, and the course it is on (a tap plays the course). The first row carries the section heading and the last
 * the "查看全部" link, both opening the user's space.
 */
public class DeskSpaceInteractionHolder extends VLayoutBaseHolder<DeskSpaceInteractionBean> {

    public DeskSpaceInteractionHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, DeskSpaceInteractionBean data) {
        super.setData(position, data);
        View header = get(R.id.rl_viewheaderview);
        View footer = get(R.id.rl_viewendview);
        // Visibility is set on every bind in both directions, because a holder shown at position 0
        // or last can be bound again at another position.
        header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        footer.setVisibility(mLast ? View.VISIBLE : View.GONE);
        View.OnClickListener openSpace = v -> {
            MySpaceActivity.open(mContext, new Bundle());
            // The click is reported with "书桌" as the source.
            AnalyticsTracker.onMySpaceClick("书桌");
        };
        header.setOnClickListener(openSpace);
        footer.setOnClickListener(openSpace);

        TextView label = get(R.id.v_item_desk_space_collect_interaction_top_label);
        // Any category other than "question" or "note", null included, is labelled 发表留言.
        String kind = "发表留言";
        if ("question".equals(data.getCategory())) kind = "发表提问";
        else if ("note".equals(data.getCategory())) kind = "发表笔记";
        label.setText(kind);
        TextView content = get(R.id.tv_item_desk_space_collect_interaction_content);
        content.setText(data.getContent());
        TextView timeAndLikes = get(R.id.tv_item_desk_space_collect_interaction_likenum);
        // The resource string takes the relative time first and the like count second.
        timeAndLikes.setText(mContext.getString(R.string.interaction_time_like_num,
                TimeUtils.formatRelativeTime(data.getCreateTime()), data.getLikeNum()));

        ImageView cover = get(R.id.iv_item_desk_space_collect_interaction_cover);
        // Glide shows ic_course_def while loading and when loading fails.
        Glide.with(mContext).load(data.getCourseCoverUrl())
                .error(R.drawable.ic_course_def)
                .placeholder(R.drawable.ic_course_def)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cover);
        get(R.id.iv_item_desk_space_collect_interaction_video_icon)
                .setVisibility("1".equals(data.getIsVideo()) ? View.VISIBLE : View.GONE);
        TextView courseName = get(R.id.tv_item_desk_space_collect_interaction_course_name);
        // Html.fromHtml reads the course name as HTML, so tags in it become formatting. A null
        // name becomes an empty string first.
        courseName.setText(Html.fromHtml(data.getCourseName() == null ? "" : data.getCourseName()));
        get(R.id.ll_item_desk_space_collect_interaction_course).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(1000)) return;
            if ("1".equals(data.getIsVideo())) {
                // The video player is passed "other" as its source, while the audio player also
                // gets the course name and "书桌".
                VideoPlayActivity.open(mContext, data.getCourseGoodsId(), data.getAlbumGoodsId(), "other");
            } else {
                AudioPlayActivity.open(mContext, data.getCourseGoodsId(), data.getAlbumGoodsId(), data.getCourseName(), "书桌");
            }
        });
    }
}
