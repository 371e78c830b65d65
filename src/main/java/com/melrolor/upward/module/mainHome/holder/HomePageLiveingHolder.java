/*
 * Binds a whole live-course module in one item: the heading gets the module name, and the inner
 * list gets a horizontal LinearLayoutManager and a new HomeCourseCardAdapter over the module's
 * tvLivingList.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 直播课 (youker_live_course): the module's name over its live courses (tvLivingList) as a horizontal row of cards.
 */
public class HomePageLiveingHolder extends VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean> {

    public HomePageLiveingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageMainBean.DataBean.ModuleListBean data) {
        super.setData(position, data);
        TextView heading = get(R.id.tv_module_title);
        heading.setText(data.getModuleName());
        RecyclerView list = get(R.id.rv_list);
        // A new layout manager and adapter are set on every bind, so a recycled holder drops the
        // cards of the module it showed before.
        list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // When the module has no data, null is passed as the list; the module name is handed to
        // the adapter as well.
        list.setAdapter(new HomeCourseCardAdapter(data.getModuleData() == null ? null : data.getModuleData().getTvLivingList(), data.getModuleName()));
    }
}
