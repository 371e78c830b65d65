/*
 * Reuses the shared confirm layout for the reminder offer; confirming closes the popup and hands a
 * prefilled event to the calendar app through an insert intent.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;
import com.melrolor.upward.utils.ToastUtils2;

import java.util.Calendar;

import razerdp.basepopup.BasePopupWindow;

/**
 * Offers a daily study reminder in the phone's calendar: confirm opens the calendar app with a repeating event at
 * 20:00 (today's, or tomorrow's once 20:00 has passed) for the user to save.
 */
public class PopCalendarRemind extends BasePopupWindow {
    /**
     * The reminder hour on the 24-hour clock, used both in the prompt text and as the event's
     * start time.
     */
    static final int REMIND_HOUR = 20;

    public PopCalendarRemind(Activity activity) {
        super(activity);
        setContentView(createPopupById(R.layout.pop_confirm));
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) findViewById(R.id.tv_title)).setText("开启日历提醒");
        ((TextView) findViewById(R.id.tv_content)).setText("每天" + REMIND_HOUR + ":00提醒你来学习，不错过每一节课");
        ((TextView) findViewById(R.id.tv_confirm)).setText("去添加");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The popup is dismissed before the calendar screen opens, so the prompt is gone when
            // the user comes back.
            dismiss();
            addCalendarEvent();
        });
    }

    /** The calendar app's new-event screen, filled in; nothing is written without the user saving it there. */
    private void addCalendarEvent() {
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        // Once 20:00 has passed, the event starts tomorrow: at 21:15 on the 5th, begin moves to
        // 20:00 on the 6th, while at 19:00 it stays today.
        if (begin.getTimeInMillis() < System.currentTimeMillis()) begin.add(Calendar.DAY_OF_MONTH, 1);
        // The event lasts 30 minutes (1,800,000 ms), repeats daily through the RRULE and asks for
        // an alarm.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, "学习提醒")
                .putExtra(CalendarContract.Events.DESCRIPTION, "该学习啦，今天的课程在等你")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin.getTimeInMillis() + 30 * 60 * 1000L)
                .putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY")
                .putExtra(CalendarContract.Events.HAS_ALARM, 1);
        // A device with no app that handles the calendar insert intent gets a toast instead of a
        // crash.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show(getContext(), "未找到日历应用");
        }
    }
}
