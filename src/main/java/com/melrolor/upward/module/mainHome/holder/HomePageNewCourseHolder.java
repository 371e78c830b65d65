package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeAlbumListBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * One course of the hot album (hot_album): its name and kind (audio, video or live). A tap on the row is sent to
 * the page as rv_new_course; under the last row, "更多" (tv_new_more_course) shows when the album has more courses
 * (the tag isMore is "1").
 */
public class HomePageNewCourseHolder extends VLayoutBaseHolder<HomeAlbumListBean.AlbumCourseBean> {

    public HomePageNewCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomeAlbumListBean.AlbumCourseBean data) {
        super.setData(position, data);
        View row = get(R.id.rv_new_course);
        TextView name = get(R.id.tv_title);
        ImageView kind = get(R.id.iv_kind);
        TextView more = get(R.id.tv_new_more_course);
        name.setText(data.getCourseName());
        boolean video = "10003".equals(data.getGoodsType());
        kind.setImageResource(video ? R.drawable.ic_home_course_video : R.drawable.ic_home_course_audio);
        Object isMore = getTag(R.id.tv_new_more_course);
        more.setVisibility(mLast && "1".equals(isMore == null ? null : isMore.toString()) ? View.VISIBLE : View.GONE);
        row.setOnClickListener(v -> {
            itemChildClickListener.onItemChildClick(v, position, data);
        });
        more.setOnClickListener(v -> {
            itemChildClickListener.onItemChildClick(v, position, data);
        });
    }
}
