/*
 * Fills one calendar row: the course's date string is turned into millis and then into a day of
 * month and a month, shown beside the title and description. A tap on the row opens the course
 * with the module's name.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.Calendar;

/**
 * 单向日历: one day per row, its day of month and month beside the day's course; a tap opens the course.
 */
public class HomePageOneCalenderHolder extends VLayoutBaseHolder<HomePageCourseBean> {

    public HomePageOneCalenderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageCourseBean data) {
        super.setData(position, data);
        HomeCourseJump.bindHeading(this, position);
        TextView day = get(R.id.tv_day);
        TextView month = get(R.id.tv_month);
        TextView title = get(R.id.tv_title);
        TextView subTitle = get(R.id.tv_sub_title);
        long millis = TimeUtils.dateToMillis(data.getDate());
        // Only a positive millis is shown; 0 or less empties both day and month, so a recycled row
        // does not keep the previous row's date.
        if (millis > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // MONTH is zero-based, so a December date reads 11 and is shown as 12.
            month.setText(mContext.getString(R.string.home_calendar_month, calendar.get(Calendar.MONTH) + 1));
        } else {
            day.setText("");
            month.setText("");
        }
        title.setText(data.getTitle());
        HomeCourseJump.setTextOrHide(subTitle, data.getSubTitle());
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, data, HomeCourseJump.moduleName(this)));
    }
}
