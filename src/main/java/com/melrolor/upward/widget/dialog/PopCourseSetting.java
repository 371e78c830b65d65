/*
 * Builds each of the three option rows as TextViews in fillRow; each pick writes straight to
 * PlayerState's static fields, and a play mode pick is also posted on the default EventBus. The
 * starting values are copied from PlayerState when the object is built, and resetState restores
 * those. Course title and collect state come from setData and setCollected, and the sheet's colors
 * from setSkinMode plus refreshSkin. These methods return early until the content view exists, and
 * onViewCreated then fills options, skin and course in that order.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * The lesson screen's settings, as a bottom sheet: the play mode (PlayerState.playMode, taken at once through the
 * "PLAY_MODE_CHANGE" event), the text size level (PlayerState.viewMode, 6 = the system's font size) and the
 * reading skin (PlayerState.lastIndex); the screen applies size and skin when the sheet closes. resetState puts
 * back what was set when the sheet opened.
 */
public class PopCourseSetting extends BasePopupWindow {
    static final String EVENT_PLAY_MODE_CHANGE = "PLAY_MODE_CHANGE";
    /**
     * Play mode values, matched by position with PLAY_MODE_NAMES; fillOptions maps the stored
     * value back to its index.
     */
    private static final int[] PLAY_MODES = {65558, 65557, 65559, 65560};
    private static final String[] PLAY_MODE_NAMES = {"单篇播放", "单篇循环", "列表循环", "随机播放"};
    /**
     * The positions are the PlayerState.viewMode levels 0 to 6.
     */
    private static final String[] TEXT_SIZE_NAMES = {"小", "较小", "标准", "较大", "大", "特大", "跟随系统"};
    private static final String[] SKIN_NAMES = {"白天", "夜间", "护眼"};

    /**
     * Captured when the object is built, not at each show, so resetState returns to the values
     * from that moment.
     */
    private final int openPlayMode = PlayerState.playMode;
    private final int openViewMode = PlayerState.viewMode;
    private final int openSkin = PlayerState.lastIndex;
    /**
     * The colors the sheet is drawn in; unlike the snapshot fields, it changes with each skin
     * pick.
     */
    private int skinMode = PlayerState.lastIndex;
    private LessonDetailBean.DataBean lessonDetail;
    private boolean collected;

    public PopCourseSetting(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_course_setting));
    }

    /** The course the settings are opened on: its title, and whether it is collected. */
    public void setData(LessonDetailBean.DataBean lessonDetail) {
        this.lessonDetail = lessonDetail;
        // A null detail keeps the previous collected flag, and only the string "1" counts as
        // collected.
        if (lessonDetail != null) collected = "1".equals(lessonDetail.getIsCollect());
        showCourse();
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        showCourse();
    }

    /** Fills the title and collect state, once the sheet's view exists (it waits for an activity to show on). */
    private void showCourse() {
        if (getContentView() == null) return;
        TextView title = findViewById(R.id.tv_course_title);
        if (lessonDetail == null) {
            title.setText("");
        } else {
            // The explanation's course title is preferred; without an explanation the album name
            // is shown.
            title.setText(lessonDetail.getExplain() != null ? lessonDetail.getExplain().getCourseTitle() : lessonDetail.getAlbumGoodsName());
        }
        ((TextView) findViewById(R.id.tv_collect_state)).setText(collected ? "已收藏" : "未收藏");
    }

    /** Puts back the play mode, text size and skin the sheet found when it opened. */
    public void resetState() {
        PlayerState.viewMode = openViewMode;
        PlayerState.lastIndex = openSkin;
        // The play mode event is posted only when the mode actually differs, so listeners hear of
        // no non-change; text size and skin are restored without an event.
        if (PlayerState.playMode != openPlayMode) {
            PlayerState.playMode = openPlayMode;
            EventBus.getDefault().post(EVENT_PLAY_MODE_CHANGE);
        }
        // Rebuilds the rows so their selection shows the restored values.
        if (getContentView() != null) fillOptions();
    }

    public void setSkinMode(int skinMode) {
        this.skinMode = skinMode;
    }

    /** Draws the sheet in the skin last given to setSkinMode (0 light, 1 dark, 2 eye-care). */
    public void refreshSkin() {
        if (getContentView() == null) return;
        int background;
        int text;
        // Any value other than 1 or 2 draws the light colors.
        switch (skinMode) {
            case 1:
                background = R.color.dialog_skin_dark_bg;
                text = R.color.dialog_skin_dark_text;
                break;
            case 2:
                background = R.color.dialog_skin_eye_bg;
                text = R.color.dialog_skin_eye_text;
                break;
            default:
                background = R.color.dialog_skin_light_bg;
                text = R.color.dialog_skin_light_text;
                break;
        }
        // mutate() keeps the tint on this background alone, instead of on every view that shares
        // the same drawable state.
        findViewById(R.id.ll_setting_root).getBackground().mutate().setTint(ContextCompat.getColor(getContext(), background));
        int textColor = ContextCompat.getColor(getContext(), text);
        for (int id : new int[]{R.id.tv_course_title, R.id.tv_play_mode_label, R.id.tv_text_size_label, R.id.tv_skin_label}) {
            ((TextView) findViewById(id)).setTextColor(textColor);
        }
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        fillOptions();
        refreshSkin();
        showCourse();
    }

    private void fillOptions() {
        int modeIndex = 0;
        // A stored mode that is not in PLAY_MODES leaves index 0 selected.
        for (int i = 0; i < PLAY_MODES.length; i++) if (PLAY_MODES[i] == PlayerState.playMode) modeIndex = i;
        fillRow(findViewById(R.id.ll_play_mode), PLAY_MODE_NAMES, modeIndex, index -> {
            PlayerState.playMode = PLAY_MODES[index];
            EventBus.getDefault().post(EVENT_PLAY_MODE_CHANGE);
        });
        // A viewMode outside 0 to 6 leaves no text size option selected.
        fillRow(findViewById(R.id.ll_text_size), TEXT_SIZE_NAMES, PlayerState.viewMode, index -> PlayerState.viewMode = index);
        fillRow(findViewById(R.id.ll_skin), SKIN_NAMES, PlayerState.lastIndex, index -> {
            PlayerState.lastIndex = index;
            setSkinMode(index);
            refreshSkin();
        });
    }

    private interface OnOptionPicked {
        void onPicked(int index);
    }

    private void fillRow(LinearLayout row, String[] names, int current, OnOptionPicked picked) {
        // Clearing first lets fillOptions run again from resetState without duplicating options.
        row.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(names[i]);
            option.setGravity(Gravity.CENTER);
            option.setSingleLine(true);
            // Rows with more than four options, such as the seven text sizes, use 12sp so that
            // they fit.
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, names.length > 4 ? 12 : 14);
            option.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.dialog_option_text));
            option.setBackgroundResource(R.drawable.dialog_bg_option);
            option.setSelected(i == current);
            // Names longer than two characters get weight 1.6 against 1, so longer labels get
            // wider cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    names[i].length() > 2 ? 1.6f : 1f);
            // No margin goes after the last option, so the row ends flush.
            if (i < names.length - 1) params.setMarginEnd(ScreenUtils.dp2px(6));
            row.addView(option, params);
            option.setOnClickListener(v -> {
                // Selection moves to the tapped child before the callback writes the new value.
                for (int c = 0; c < row.getChildCount(); c++) row.getChildAt(c).setSelected(row.getChildAt(c) == v);
                picked.onPicked(index);
            });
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
