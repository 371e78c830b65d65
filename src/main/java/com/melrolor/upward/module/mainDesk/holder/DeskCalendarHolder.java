/*
 * Draws a week strip from the bound calendar bean and lets the user move the selection between
 * days. render rebuilds the heading, one cell per day and the minutes line from mData. select
 * marks one day, rewrites the heading from that day's date and renders again. The selection
 * therefore lives in the day beans themselves, not in the holder.
 */
package com.melrolor.upward.module.mainDesk.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskCalendarBean;
import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.Calendar;
import java.util.List;

/**
 * The desk's week calendar: the selected day's heading ("Y年M月D日学习日历"), the seven days with a dot on each day
 * something was learned, and the minutes learned on the selected day. Tapping a day selects it.
 */
public class DeskCalendarHolder extends VLayoutBaseHolder<DeskMainInfoBean.DataBean.LearnCalendarBean> {

    public DeskCalendarHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, DeskMainInfoBean.DataBean.LearnCalendarBean data) {
        super.setData(position, data);
        render();
    }

    private void render() {
        TextView heading = get(R.id.tv_calendar_date);
        TextView learnTime = get(R.id.tv_learn_time);
        LinearLayout week = get(R.id.ll_week);
        // The heading text comes straight from the bean, so it changes only when select has
        // rewritten it or new data is bound.
        heading.setText(mData.getSeleteDate());
        week.removeAllViews();
        List<DeskCalendarBean> days = mData.getLearnCalendarMonth();
        // With no days, the heading is set but the strip stays empty and tv_learn_time keeps its
        // previous text.
        if (days == null) return;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (DeskCalendarBean day : days) {
            View cell = inflater.inflate(R.layout.item_desk_calendar_day, week, false);
            TextView weekName = cell.findViewById(R.id.tv_week);
            TextView dayOfMonth = cell.findViewById(R.id.tv_day);
            View dot = cell.findViewById(R.id.v_learned);
            weekName.setText(day.getWeek());
            dayOfMonth.setText(day.getDateDay());
            // INVISIBLE rather than GONE keeps the dot's space in the cell when nothing was
            // learned.
            dot.setVisibility(day.getLearnMinutes() > 0 ? View.VISIBLE : View.INVISIBLE);
            dayOfMonth.setSelected(day.isSelect());
            dayOfMonth.setTextColor(ContextCompat.getColor(mContext, day.isSelect() ? R.color.white : R.color.black));
            cell.setOnClickListener(v -> select(day));
            week.addView(cell);
            // With no selected day, tv_learn_time keeps its old text; with several, the last one
            // in the list wins.
            if (day.isSelect()) {
                learnTime.setText(mContext.getString(R.string.desk_learn_minutes, day.getLearnMinutes()));
            }
        }
    }

    private void select(DeskCalendarBean selected) {
        for (DeskCalendarBean day : mData.getLearnCalendarMonth()) {
            // Reference comparison leaves exactly one day selected, the one tapped.
            day.setSelect(day == selected);
        }
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, so March (2) prints as 3月; YEAR and DAY_OF_MONTH are used as they
        // are.
        calendar.setTimeInMillis(TimeUtils.dateToMillis(selected.getDate()));
        mData.setSeleteDate(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日学习日历");
        render();
    }
}
