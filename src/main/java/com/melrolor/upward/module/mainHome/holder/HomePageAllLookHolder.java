/*
 * Binds one popular-course row. bindHeading shows the module name only at position 0; the row also
 * gets the cover, title and learner count, and a click on cl_item opens the course. The module
 * name for the click is read from the holder's tag when the tap happens, not when the row is
 * bound.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 大家都在看: one popular course per row (cover, title, how many learn it) under the module's name; a tap opens it.
 */
public class HomePageAllLookHolder extends VLayoutBaseHolder<HomePageCourseBean> {

    public HomePageAllLookHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageCourseBean data) {
        super.setData(position, data);
        HomeCourseJump.bindHeading(this, position);
        ImageView cover = get(R.id.iv_cover);
        TextView title = get(R.id.tv_title);
        TextView count = get(R.id.tv_learn_count);
        HomeCourseJump.loadCover(mContext, data.getCoverUrl(), cover);
        title.setText(data.getTitle());
        // home_learn_count formats the learner count into the row's count line.
        count.setText(mContext.getString(R.string.home_learn_count, data.getLearnCount()));
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, data, HomeCourseJump.moduleName(this)));
    }
}
