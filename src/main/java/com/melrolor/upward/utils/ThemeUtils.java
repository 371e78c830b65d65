package com.melrolor.upward.utils;

import android.view.View;
import android.view.ViewGroup;

import com.melrolor.upward.R;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.widget.changeSkin.SkinChangeCallback;

/**
 * The reading skins' resources. PlayerState.lastIndex picks the skin: 0 light, 1 dark, 2 eye-care
 * (dark text on a soft green). Every getter returns a resource id (a colour, or a drawable for
 * icons and backgrounds) for the skin in force when it is called. Getters with a "dark" argument
 * serve views that exist in a skinned (dark = true) and a fixed light (dark = false) form; the
 * light form ignores the skin. Some jobs are asked for under two names by different screens; the
 * second name is noted on the method it stands for.
 */
public class ThemeUtils {
    private static final int LIGHT = 0;
    private static final int DARK = 1;
    private static final int EYE_CARE = 2;

    private static int skin() {
        int index = PlayerState.lastIndex;
        return index == DARK || index == EYE_CARE ? index : LIGHT;
    }

    private static int pick(int light, int dark, int eyeCare) {
        switch (skin()) {
            case DARK:
                return dark;
            case EYE_CARE:
                return eyeCare;
            default:
                return light;
        }
    }

    /** Icons come in two sets: dark glyphs for the light and eye-care skins, light glyphs for dark. */
    private static int icon(int onLight, int onDark) {
        return skin() == DARK ? onDark : onLight;
    }

    /** Re-skins every SkinChangeCallback view in the tree under root (root included). */
    public static void applyTheme(View root) {
        if (root == null) {
            return;
        }
        if (root instanceof SkinChangeCallback) {
            ((SkinChangeCallback) root).applySkin();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        }
    }

    // ---- colours ----

    /** The skin's accent colour (highlights, gap-fill boxes, the add tile of the post composer). */
    public static int getThemeColorRes() {
        return pick(R.color.skin_accent_light, R.color.skin_accent_dark, R.color.skin_accent_eye_care);
    }

    /** Text of the post button: the accent when it can be pressed, muted when not. */
    public static int getButtonTextColorRes(boolean dark, boolean enabled) {
        if (!dark) {
            return enabled ? R.color.skin_accent_light : R.color.skin_text_disabled_light;
        }
        return enabled ? getThemeColorRes()
                : pick(R.color.skin_text_disabled_light, R.color.skin_text_disabled_dark, R.color.skin_text_disabled_eye_care);
    }

    /** Text of a category tab (message, note, question) of the post composer. */
    public static int getTabTextColorRes(boolean dark, boolean selected) {
        return getTextColorRes(dark, selected);
    }

    /** Text of a choice chip: the accent when selected, secondary text otherwise. */
    public static int getTextColorRes(boolean dark, boolean selected) {
        if (!dark) {
            return selected ? R.color.skin_accent_light : R.color.skin_text_secondary_light;
        }
        return selected ? getThemeColorRes() : getSecondaryTextColor();
    }

    /**
     * A count next to an action (likes): plain secondary text when normal is true, the accent
     * otherwise (the user's own like).
     */
    public static int getTextColorRes(boolean normal) {
        return normal ? getSecondaryTextColor() : getThemeColorRes();
    }

    private static int getSecondaryTextColor() {
        return pick(R.color.skin_text_secondary_light, R.color.skin_text_secondary_dark, R.color.skin_text_secondary_eye_care);
    }

    /** A playback speed option: the accent for the speed in use. */
    public static int getSpeedTextColor(boolean selected) {
        return selected ? getThemeColorRes()
                : pick(R.color.skin_text_light, R.color.skin_text_dark, R.color.skin_text_eye_care);
    }

    /** The like count: the like colour once liked. Also asked for as getLikeTextColor. */
    public static int getLikeColor(boolean liked) {
        return liked ? R.color.skin_like : getSecondaryTextColor();
    }

    public static int getLikeTextColor(boolean liked) {
        return getLikeColor(liked);
    }

    /**
     * The player's elapsed time: the accent while the seek thumb is held, secondary text
     * otherwise. Also asked for as getTimeTextColor.
     */
    public static int getPositionTextColor(boolean seeking) {
        return seeking ? getThemeColorRes() : getSecondaryTextColor();
    }

    public static int getTimeTextColor(boolean seeking) {
        return getPositionTextColor(seeking);
    }

    /** Lines between list rows. */
    public static int getDividerColor() {
        return pick(R.color.skin_divider_light, R.color.skin_divider_dark, R.color.skin_divider_eye_care);
    }

    /** A read-aloud score: green from 80, orange from 60, red below. */
    public static int getScoreColor(int score) {
        if (score >= 80) {
            return R.color.skin_score_good;
        }
        return score >= 60 ? R.color.skin_score_fair : R.color.skin_score_poor;
    }

    // ---- backgrounds ----

    /** Background of a post composer category tab. */
    public static int getTabBackgroundRes(boolean dark, boolean selected) {
        return getBackgroundRes(dark, selected);
    }

    /** Background of a choice chip: an accent outline when selected, a plain fill otherwise. */
    public static int getBackgroundRes(boolean dark, boolean selected) {
        if (!dark) {
            return selected ? R.drawable.bg_skin_chip_selected_light : R.drawable.bg_skin_chip_light;
        }
        return selected
                ? pick(R.drawable.bg_skin_chip_selected_light, R.drawable.bg_skin_chip_selected_dark, R.drawable.bg_skin_chip_selected_eye_care)
                : pick(R.drawable.bg_skin_chip_light, R.drawable.bg_skin_chip_dark, R.drawable.bg_skin_chip_eye_care);
    }

    // ---- icons ----

    /** The dot before a composer category: filled when the category is selected. */
    public static int getIconRes(boolean dark, boolean selected) {
        if (dark && skin() == DARK) {
            return selected ? R.drawable.ic_skin_category_selected_dark : R.drawable.ic_skin_category_dark;
        }
        return selected ? R.drawable.ic_skin_category_selected : R.drawable.ic_skin_category;
    }

    /** A check box: checked or not. */
    public static int getCheckDrawableRes(boolean dark, boolean checked) {
        if (dark && skin() == DARK) {
            return checked ? R.drawable.ic_skin_check_on_dark : R.drawable.ic_skin_check_off_dark;
        }
        return checked ? R.drawable.ic_skin_check_on : R.drawable.ic_skin_check_off;
    }

    /** Like icon of a post: filled once liked. Also asked for as getLikeDrawable. */
    public static int getLikeIcon(boolean liked) {
        if (liked) {
            return R.drawable.ic_skin_liked;
        }
        return icon(R.drawable.ic_skin_like, R.drawable.ic_skin_like_dark);
    }

    public static int getLikeDrawable(boolean liked) {
        return getLikeIcon(liked);
    }

    /** Play original audio (showPlay true) or pause it. */
    public static int getPlayIcon(boolean showPlay) {
        return showPlay ? icon(R.drawable.ic_skin_play, R.drawable.ic_skin_play_dark)
                : icon(R.drawable.ic_skin_pause, R.drawable.ic_skin_pause_dark);
    }

    /** Play back the user's own recording (showPlay true) or pause it. */
    public static int getPlayReadIcon(boolean showPlay) {
        return showPlay ? icon(R.drawable.ic_skin_play_record, R.drawable.ic_skin_play_record_dark)
                : icon(R.drawable.ic_skin_pause_record, R.drawable.ic_skin_pause_record_dark);
    }

    /** Not-collected course (the collected icon is fixed red). */
    public static int getCollectIcon() {
        return icon(R.drawable.ic_skin_collect, R.drawable.ic_skin_collect_dark);
    }

    /**
     * The play mode in force (PlayerState.playMode: 65557 repeat one, 65558 play one, 65559
     * repeat list, 65560 shuffle); the lesson tab's setting button shows it. Also asked for as
     * getSettingIcon.
     */
    public static int getPlayModeIcon() {
        switch (PlayerState.playMode) {
            case 65557:
                return icon(R.drawable.ic_skin_mode_repeat_one, R.drawable.ic_skin_mode_repeat_one_dark);
            case 65558:
                return icon(R.drawable.ic_skin_mode_play_one, R.drawable.ic_skin_mode_play_one_dark);
            case 65560:
                return icon(R.drawable.ic_skin_mode_shuffle, R.drawable.ic_skin_mode_shuffle_dark);
            default:
                return icon(R.drawable.ic_skin_mode_repeat_list, R.drawable.ic_skin_mode_repeat_list_dark);
        }
    }

    public static int getSettingIcon() {
        return getPlayModeIcon();
    }

    /** Lesson (explanation) tab: previous paragraph. Also asked for as getLastIcon. */
    public static int getExplainLastIcon() {
        return icon(R.drawable.ic_skin_last, R.drawable.ic_skin_last_dark);
    }

    public static int getLastIcon() {
        return getExplainLastIcon();
    }

    /** Lesson (explanation) tab: next paragraph. Also asked for as getNextIcon. */
    public static int getExplainNextIcon() {
        return icon(R.drawable.ic_skin_next, R.drawable.ic_skin_next_dark);
    }

    public static int getNextIcon() {
        return getExplainNextIcon();
    }

    /** Preview (listen-through) tab: jump back. Also asked for as getLastIconAlt. */
    public static int getPreviewLastIcon() {
        return icon(R.drawable.ic_skin_rewind, R.drawable.ic_skin_rewind_dark);
    }

    public static int getLastIconAlt() {
        return getPreviewLastIcon();
    }

    /** Preview (listen-through) tab: jump ahead. Also asked for as getNextIconAlt. */
    public static int getPreviewNextIcon() {
        return icon(R.drawable.ic_skin_forward, R.drawable.ic_skin_forward_dark);
    }

    public static int getNextIconAlt() {
        return getPreviewNextIcon();
    }

    /** Preview (listen-through) tab's setting button: the loop switch. Also asked for as getSettingIconAlt. */
    public static int getPreviewSettingIcon() {
        return icon(R.drawable.ic_skin_loop, R.drawable.ic_skin_loop_dark);
    }

    public static int getSettingIconAlt() {
        return getPreviewSettingIcon();
    }
}
