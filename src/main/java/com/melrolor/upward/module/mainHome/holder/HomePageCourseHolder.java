/*
 * Binds a module as one horizontal RecyclerView of course cards. Each bind sets a new
 * LinearLayoutManager and a new HomeCourseCardAdapter over freeColumnList, passing "外教课程" as the
 * module name used when a card tap is reported.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 外教课程 (foreign_course): the module's courses (freeColumnList) as a horizontal row of cards.
 */
public class HomePageCourseHolder extends VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean> {

    public HomePageCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean data) {
        super.setData(position, data);
        RecyclerView list = get(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // A null freeColumnList gives an empty row, because the adapter replaces null with an
        // empty list. The module name here is fixed and not read from the holder's tag.
        list.setAdapter(new HomeCourseCardAdapter(data.getFreeColumnList(), "外教课程"));
    }
}
