/*
 * A picker that slides up from the bottom. The constructor copies the choices and remembers the
 * starting text. onViewCreated loads them into a NumberPicker and wires the buttons, and confirm
 * maps the wheel's index back into the copied list. The listener may be set any time before
 * confirm is tapped.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.melrolor.upward.R;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * One wheel of text choices in a bottom sheet, starting at the current one (or the first when it is not a
 * choice). Confirm closes and hands the chosen text to the listener.
 */
public class PopPickerViewOne extends BasePopupWindow {
    public interface OnSelectListener {
        void onSelect(View view, String text);
    }

    private final List<String> items;
    private final String current;
    private OnSelectListener selectListener;
    private NumberPicker picker;

    public PopPickerViewOne(Activity activity, List<String> items, String current) {
        super(activity);
        // The list is copied, so later changes to the caller's list cannot shift the indices the
        // wheel returns; null becomes an empty list.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.current = current;
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_picker_one));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        picker = findViewById(R.id.np_picker);
        // An empty list leaves the picker with no values or range, and confirm then skips the
        // listener. Example: items [A, B, C] give range 0..2, and a current of "D" or null gives
        // indexOf -1, which Math.max turns into 0.
        if (!items.isEmpty()) {
            picker.setDisplayedValues(items.toArray(new String[0]));
            picker.setMinValue(0);
            picker.setMaxValue(items.size() - 1);
            picker.setValue(Math.max(0, items.indexOf(current)));
        }
        // This is set after the range because setting min and max recomputes wrapping. The wheel
        // stops at the first and last choice.
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirm);
    }

    private void onConfirm(View view) {
        dismiss();
        // The empty check matters because getValue() on an unfilled picker still returns 0, and
        // items.get(0) would throw.
        if (selectListener != null && !items.isEmpty()) {
            selectListener.onSelect(view, items.get(picker.getValue()));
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
