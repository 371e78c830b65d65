/*
 * Adapter for a horizontal row of course cards. It binds each card's cover, title and second line,
 * and passes a tap, with the row's module name, to HomeCourseJump.open.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The course cards of a horizontal home row (item_home_course_card): cover, title and a second line (teacher, or
 * the start of a live); a tap opens the entry.
 */
public class HomeCourseCardAdapter extends BaseQuickAdapter<HomePageCourseBean, BaseViewHolder> {
    private final String moduleName;

    public HomeCourseCardAdapter(List<HomePageCourseBean> data, String moduleName) {
        // A null list becomes empty, and a given list is copied, so later changes inside the
        // adapter stay out of the caller's list.
        super(R.layout.item_home_course_card, data == null ? new ArrayList<>() : new ArrayList<>(data));
        this.moduleName = moduleName;
        // The listener reads the item by position from this adapter's own list.
        setOnItemClickListener((adapter, view, position) -> HomeCourseJump.open(getContext(), getItem(position), moduleName));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomePageCourseBean item) {
        HomeCourseJump.loadCover(getContext(), item.getCoverUrl(), (ImageView) holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_title, item.getTitle());
        // A non-empty date takes priority over the teacher name. When both are empty or null,
        // setTextOrHide hides the line.
        HomeCourseJump.setTextOrHide((TextView) holder.getView(R.id.tv_sub_title),
                item.getDate() != null && !item.getDate().isEmpty() ? item.getDate() : item.getTeacherName());
    }
}
