package com.melrolor.upward.widget.keyboard;

/**
 * Told by KeyboardHeightPopup when the soft keyboard opens, changes height or closes.
 */
public interface KeyboardHeightListener {
    /**
     * @param height      the keyboard height in pixels, 0 when it is closed
     * @param orientation the screen orientation (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE)
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
