package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.List;

/**
 * 每日精品课 (foreign_552): the module's name over its first album as a large card (cover, title, description,
 * how many learn it); a tap opens it. When the page also has a live module the card keeps a gap above it.
 */
public class HomePageDailyBestCourseHolder extends VLayoutBaseHolder<List<HomePageCourseBean>> {

    public HomePageDailyBestCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, List<HomePageCourseBean> data) {
        super.setData(position, data);
        if (data == null || data.isEmpty()) return;
        HomePageCourseBean bean = data.get(0);
        itemView.setPadding(itemView.getPaddingLeft(), bean.isHasLive() ? ScreenUtils.dp2px(12) : 0,
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        HomeCourseJump.bindHeading(this, 0);
        ImageView cover = get(R.id.iv_cover);
        TextView title = get(R.id.tv_title);
        TextView subTitle = get(R.id.tv_sub_title);
        TextView count = get(R.id.tv_learn_count);
        HomeCourseJump.loadCover(mContext, bean.getCoverUrl(), cover);
        title.setText(bean.getTitle());
        HomeCourseJump.setTextOrHide(subTitle, bean.getSubTitle());
        count.setText(mContext.getString(R.string.home_learn_count, bean.getLearnCount()));
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, bean, HomeCourseJump.moduleName(this)));
    }
}
