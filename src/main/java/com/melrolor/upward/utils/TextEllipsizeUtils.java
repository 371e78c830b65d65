package com.melrolor.upward.utils;

import android.text.Layout;
import android.text.TextPaint;

/**
 * Cuts measured text to a number of lines, ending it with an ellipsis.
 */
public class TextEllipsizeUtils {
    /** Text of up to this many lines is shown whole. */
    public static final int maxLines = 3;
    private static final String ELLIPSIS = "...";

    /** The first lines of text as laid out by layout, the last one shortened to fit the ellipsis. */
    public static String ellipsize(Layout layout, CharSequence text, int lines) {
        if (text == null) return "";
        if (lines <= 0) return ELLIPSIS;
        if (layout.getLineCount() <= lines) return text.toString();
        int start = Math.min(layout.getLineStart(lines - 1), text.length());
        int end = Math.min(layout.getLineEnd(lines - 1), text.length());
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        TextPaint paint = layout.getPaint();
        float available = layout.getWidth() - paint.measureText(ELLIPSIS);
        while (end > start && paint.measureText(text, start, end) > available) end--;
        return text.subSequence(0, end) + ELLIPSIS;
    }
}
