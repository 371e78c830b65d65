/*
 * Binds a two-entry list into two cards side by side. Entry 0 drives the calendar card, whose date
 * string is turned into a day of month and a month. Entry 1 drives the course card with its cover
 * and title. Each card gets its own listener that opens its own entry with the module's name.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.Calendar;
import java.util.List;

/**
 * 日历 + 精品课 (subscribe_area): side by side, the calendar card (the first entry: its day, month and title) and
 * the course card (the second: cover and title); a tap on either opens its entry.
 */
public class HomePageOneCalenderAndCourseHolder extends VLayoutBaseHolder<List<HomePageCourseBean>> {

    public HomePageOneCalenderAndCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, List<HomePageCourseBean> data) {
        super.setData(position, data);
        // A null list or one with fewer than two entries leaves every view untouched, since both
        // get(0) and get(1) are read below.
        if (data == null || data.size() < 2) return;
        HomeCourseJump.bindHeading(this, 0);
        HomePageCourseBean calendarBean = data.get(0);
        HomePageCourseBean courseBean = data.get(1);

        TextView day = get(R.id.tv_day);
        TextView month = get(R.id.tv_month);
        TextView calendarTitle = get(R.id.tv_calendar_title);
        // A date string that yields 0 or less leaves the Calendar at the current time, so the card
        // shows today's day and month rather than blank text; the single calendar holder clears
        // both instead.
        long millis = TimeUtils.dateToMillis(calendarBean.getDate());
        Calendar calendar = Calendar.getInstance();
        if (millis > 0) calendar.setTimeInMillis(millis);
        day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH counts from 0, so a date in March gives 2 and the +1 shows it as 3.
        month.setText(mContext.getString(R.string.home_calendar_month, calendar.get(Calendar.MONTH) + 1));
        calendarTitle.setText(calendarBean.getTitle());
        get(R.id.cl_calendar).setOnClickListener(v -> HomeCourseJump.open(mContext, calendarBean, HomeCourseJump.moduleName(this)));

        ImageView cover = get(R.id.iv_cover);
        TextView title = get(R.id.tv_title);
        HomeCourseJump.loadCover(mContext, courseBean.getCoverUrl(), cover);
        title.setText(courseBean.getTitle());
        get(R.id.cl_item).setOnClickListener(v -> HomeCourseJump.open(mContext, courseBean, HomeCourseJump.moduleName(this)));
    }
}
