/*
 * Binds the teacher module in one item: a horizontal RecyclerView gets a new BaseQuickAdapter
 * built over a copy of the module's teacher list, and each cell shows a round avatar, the name and
 * the introduction. A tap on a cell packs the teacher's id, name and avatar url, with the source
 * page, into a Bundle. It then opens TeacherInfoActivity with that Bundle and records the click
 * under the module's name.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeFamousTeacherBean;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.teacher.TeacherInfoActivity;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.ArrayList;

/**
 * 名师 (famous_teacher): the module's name over its teachers (avatar, name, introduction) in a horizontal row; a
 * tap opens the teacher's page.
 */
public class HomePageTeacherHolder extends VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean> {

    public HomePageTeacherHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean data) {
        super.setData(position, data);
        HomeCourseJump.bindHeading(this, 0);
        RecyclerView list = get(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The teacher list is copied into a new ArrayList, or an empty one when it is null, so the
        // adapter works on its own list and never on the bean's.
        BaseQuickAdapter<HomeFamousTeacherBean, BaseViewHolder> adapter = new BaseQuickAdapter<HomeFamousTeacherBean, BaseViewHolder>(
                R.layout.item_home_teacher, data.getTeacherList() == null ? new ArrayList<>() : new ArrayList<>(data.getTeacherList())) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeFamousTeacherBean item) {
                // circleCrop makes the avatar round; the default head image stands in while
                // loading and on error.
                Glide.with(getContext()).load(item.getAvatarUrl()).circleCrop()
                        .placeholder(R.mipmap.bg_user_headimg).error(R.mipmap.bg_user_headimg)
                        .into((ImageView) holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_title, item.getTeacherName());
                holder.setText(R.id.tv_sub_title, item.getIntro());
            }
        };
        adapter.setOnItemClickListener((a, view, index) -> {
            // The teacher is read from the adapter at the tapped index, so it comes from the same
            // copied list the cells were drawn from.
            HomeFamousTeacherBean teacher = adapter.getItem(index);
            Bundle bundle = new Bundle();
            bundle.putString("teacherId", teacher.getTeacherId());
            bundle.putString("teacherName", teacher.getTeacherName());
            bundle.putString("teacherIcon", teacher.getAvatarUrl());
            bundle.putString("fromPage", "首页");
            TeacherInfoActivity.open(mContext, bundle);
            // The analytics event is sent after the page is opened and carries the module's name,
            // not the teacher.
            AnalyticsTracker.onHomepageClick(HomeCourseJump.moduleName(this));
        });
        list.setAdapter(adapter);
    }
}
