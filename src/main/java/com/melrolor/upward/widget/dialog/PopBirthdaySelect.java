/*
 * Clamps the caller's starting date in the constructor, then in onViewCreated sets up the three
 * NumberPickers and ties the day wheel's range to the chosen year and month through updateDays.
 * The year and month wheels call updateDays on each change, so the day wheel's maximum stays in
 * step before confirm reads all three values.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import java.util.Calendar;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Year, month and day wheels in a bottom sheet, from 1940 up to today, starting at the given date (or 1 Jan 2000
 * when none or a bad one is given). The day wheel follows the month's length. Confirm closes and hands the
 * numbers to the listener as unpadded text, e.g. "1990", "3", "7".
 */
public class PopBirthdaySelect extends BasePopupWindow {
    /**
     * The earliest selectable year, and also the lower bound a starting year must meet to be kept.
     */
    static final int MIN_YEAR = 1940;

    public interface OnDateSelectListener {
        void onDateSelect(View view, String year, String month, String day);
    }

    private final int startYear;
    private final int startMonth;
    private final int startDay;
    private OnDateSelectListener dateSelectListener;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    public PopBirthdaySelect(Activity activity, String year, String month, String day) {
        super(activity);
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        int y = parse(year, 2000);
        // A year outside MIN_YEAR to the current year falls back to 2000, or to the current year
        // if that is earlier; e.g. "1930" gives 2000.
        startYear = y < MIN_YEAR || y > maxYear ? Math.min(2000, maxYear) : y;
        int m = parse(month, 1);
        startMonth = m < 1 || m > 12 ? 1 : m;
        // The day is only raised to at least 1 here; its upper bound depends on the month and is
        // applied once the day wheel exists, e.g. "31" with February 2023 shows 28.
        startDay = Math.max(1, parse(day, 1));
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_birthday_select));
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        npYear = findViewById(R.id.np_year);
        npMonth = findViewById(R.id.np_month);
        npDay = findViewById(R.id.np_day);
        Calendar today = Calendar.getInstance();
        npYear.setMinValue(MIN_YEAR);
        npYear.setMaxValue(today.get(Calendar.YEAR));
        npYear.setValue(startYear);
        // The year wheel does not wrap, so scrolling past the current year does not jump back to
        // 1940.
        npYear.setWrapSelectorWheel(false);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(startMonth);
        npDay.setMinValue(1);
        // updateDays must set the day wheel's maximum before the starting day is clamped against
        // it.
        updateDays();
        npDay.setValue(Math.min(startDay, npDay.getMaxValue()));
        npYear.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirm);
    }

    /** The day wheel ends at the chosen month's last day (29 February in leap years). */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and other fields so only the date set next counts;
        // Calendar months are zero-based, hence the minus one.
        calendar.clear();
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // An out-of-range day is lowered first so the wheel stays valid, e.g. 31 becomes 30 when
        // April is picked.
        if (npDay.getValue() > days) npDay.setValue(days);
        npDay.setMaxValue(days);
    }

    private void onConfirm(View view) {
        // Closes before reporting; without a listener, confirm only closes.
        dismiss();
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelect(view, String.valueOf(npYear.getValue()),
                    String.valueOf(npMonth.getValue()), String.valueOf(npDay.getValue()));
        }
    }

    /**
     * Null, empty or non-numeric text returns the fallback; surrounding spaces are trimmed before
     * parsing.
     */
    private static int parse(String text, int fallback) {
        if (TextUtils.isEmpty(text)) return fallback;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
