/*
 * Fills one row of the free-column list from a course bean: the cover goes through the shared
 * loader, the title is set directly, and teacher and description go through setTextOrHide. A tap
 * on the row opens the course with the module's name.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 免费专栏: one free course per row (cover, title, teacher, description) under the module's name; a tap opens it.
 */
public class HomePageFreeColumnHolder extends VLayoutBaseHolder<HomePageCourseBean> {

    public HomePageFreeColumnHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageCourseBean data) {
        super.setData(position, data);
        // The row's own position goes to bindHeading, where the single-card holders pass a fixed
        // 0.
        HomeCourseJump.bindHeading(this, position);
        ImageView cover = get(R.id.iv_cover);
        TextView title = get(R.id.tv_title);
        TextView teacher = get(R.id.tv_teacher);
        TextView subTitle = get(R.id.tv_sub_title);
        HomeCourseJump.loadCover(mContext, data.getCoverUrl(), cover);
        title.setText(data.getTitle());
        HomeCourseJump.setTextOrHide(teacher, data.getTeacherName());
        HomeCourseJump.setTextOrHide(subTitle, data.getSubTitle());
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, data, HomeCourseJump.moduleName(this)));
    }
}
