/*
 * Binds the day-course module: it takes the module data's today course and, when there is one,
 * fills a single card with its cover, title, teacher and description. It then sets a tap on the
 * card to open that course, passing the module's name.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 今日精品课 (day_course): the module's name over today's course (cover, title, teacher, description); a tap opens
 * it.
 */
public class HomePageDayCourseHolder extends VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean> {

    public HomePageDayCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean data) {
        super.setData(position, data);
        HomePageCourseBean bean = data.getTodayCourse();
        // With no today course the method returns before any view is filled or any listener is
        // set.
        if (bean == null) return;
        // Index 0 is passed because this holder binds a single course rather than one row of a
        // list; the list holders pass their row position instead.
        HomeCourseJump.bindHeading(this, 0);
        ImageView cover = get(R.id.iv_cover);
        TextView title = get(R.id.tv_title);
        TextView teacher = get(R.id.tv_teacher);
        TextView subTitle = get(R.id.tv_sub_title);
        HomeCourseJump.loadCover(mContext, bean.getCoverUrl(), cover);
        title.setText(bean.getTitle());
        HomeCourseJump.setTextOrHide(teacher, bean.getTeacherName());
        HomeCourseJump.setTextOrHide(subTitle, bean.getSubTitle());
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, bean, HomeCourseJump.moduleName(this)));
    }
}
