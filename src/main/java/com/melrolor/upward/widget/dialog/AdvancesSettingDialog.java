/*
 * Builds a bottom-sheet popup for the preview's learning steps: a master switch, a switch for
 * going on by itself, and three chip rows of numbers. The old values are read once, when the popup
 * is constructed; chip taps change only working copies, and the switches are read only on confirm.
 * Confirm compares every value with its old value, then writes them all,
 * PlayerState.advancesEnabled in memory and the rest through SpUtils. Closing any other way stores
 * nothing and leaves settingChanged false.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.SpUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * The preview's learning steps, as a bottom sheet: whether the preview follows them (PlayerState.advancesEnabled)
 * and the steps the player reads from the settings - plays of each sentence ("advancesRepeat", default 3),
 * seconds between plays ("advancesDelay", 2), seconds before a sentence's first play ("advancesFirstDelay", 0),
 * and going on to the next sentence by itself ("advancesSuccessively", true). Only confirm stores the choice;
 * isSettingChanged tells the dismiss listener whether anything changed.
 */
public class AdvancesSettingDialog extends BasePopupWindow {
    /**
     * Keys used both to read the old values below and to store the new ones on confirm.
     */
    static final String KEY_REPEAT = "advancesRepeat";
    static final String KEY_DELAY = "advancesDelay";
    static final String KEY_FIRST_DELAY = "advancesFirstDelay";
    static final String KEY_SUCCESSIVELY = "advancesSuccessively";
    /**
     * Chip values per row. A stored value missing from its array leaves no chip selected, and
     * confirm stores it again unchanged unless a chip is tapped.
     */
    private static final int[] REPEATS = {1, 2, 3, 5};
    private static final int[] DELAYS = {0, 1, 2, 3, 5};
    private static final int[] FIRST_DELAYS = {0, 1, 2, 3};

    private final boolean oldEnabled = PlayerState.advancesEnabled;
    /**
     * The casts need the stored value to have the default's type; another type throws
     * ClassCastException when the popup is constructed.
     */
    private final int oldRepeat = (Integer) SpUtils.get(KEY_REPEAT, 3);
    private final int oldDelay = (Integer) SpUtils.get(KEY_DELAY, 2);
    private final int oldFirstDelay = (Integer) SpUtils.get(KEY_FIRST_DELAY, 0);
    private final boolean oldSuccessively = (Boolean) SpUtils.get(KEY_SUCCESSIVELY, true);
    /**
     * Working copies set by chip taps; the old* fields stay as they were so confirm can compare.
     */
    private int repeat = oldRepeat;
    private int delay = oldDelay;
    private int firstDelay = oldFirstDelay;
    private boolean settingChanged;

    public AdvancesSettingDialog(Activity activity) {
        super(activity);
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_advances_setting));
    }

    /** True once confirm stored a choice that differs from what was set before. */
    public boolean isSettingChanged() {
        return settingChanged;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        SwitchCompat swAdvances = findViewById(R.id.sw_advances);
        SwitchCompat swSuccessively = findViewById(R.id.sw_successively);
        View steps = findViewById(R.id.ll_steps);
        swAdvances.setChecked(oldEnabled);
        swSuccessively.setChecked(oldSuccessively);
        // The steps are hidden while the preview doesn't follow them; the listener below only
        // toggles this view and stores nothing.
        steps.setVisibility(oldEnabled ? View.VISIBLE : View.GONE);
        swAdvances.setOnCheckedChangeListener((button, checked) -> steps.setVisibility(checked ? View.VISIBLE : View.GONE));
        // Each lambda writes its working field; for example, tapping the 5 chip in the repeat row
        // sets repeat to 5.
        fillOptions(findViewById(R.id.ll_repeat), REPEATS, "遍", repeat, value -> repeat = value);
        fillOptions(findViewById(R.id.ll_delay), DELAYS, "秒", delay, value -> delay = value);
        fillOptions(findViewById(R.id.ll_first_delay), FIRST_DELAYS, "秒", firstDelay, value -> firstDelay = value);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            boolean enabled = swAdvances.isChecked();
            boolean successively = swSuccessively.isChecked();
            // For example, with an old repeat of 3, picking 5 makes this true; picking 5 and then
            // 3 again leaves it false.
            settingChanged = enabled != oldEnabled || repeat != oldRepeat || delay != oldDelay
                    || firstDelay != oldFirstDelay || successively != oldSuccessively;
            // Every value is written even when unchanged; only settingChanged tells the two cases
            // apart.
            PlayerState.advancesEnabled = enabled;
            SpUtils.put(KEY_REPEAT, repeat);
            SpUtils.put(KEY_DELAY, delay);
            SpUtils.put(KEY_FIRST_DELAY, firstDelay);
            SpUtils.put(KEY_SUCCESSIVELY, successively);
            dismiss();
        });
    }

    private interface OnOptionPicked {
        void onPicked(int value);
    }

    /** One selectable chip per value; the chosen one is marked selected. */
    private void fillOptions(LinearLayout row, int[] values, String unit, int current, OnOptionPicked picked) {
        // Clears the row so that filling it again doesn't add a second set of chips.
        row.removeAllViews();
        for (int value : values) {
            TextView option = new TextView(getContext());
            option.setText(value + unit);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.dialog_option_text));
            option.setBackgroundResource(R.drawable.dialog_bg_option);
            option.setSelected(value == current);
            // Zero width with weight 1 makes the chips share the row equally; every chip, the last
            // included, gets a 10dp end margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMarginEnd(ScreenUtils.dp2px(10));
            row.addView(option, params);
            option.setOnClickListener(v -> {
                // Single choice is kept by hand: only the tapped chip stays selected, whatever was
                // selected before.
                for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setSelected(row.getChildAt(i) == v);
                picked.onPicked(value);
            });
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom over 200ms, matching the popup's bottom gravity; dismissal
        // reverses it.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
