package com.melrolor.upward.widget.changeSkin;

/**
 * A view that follows the reading skin (PlayerState.lastIndex). applySkin re-reads the skin and
 * recolours the view; screens call it on every skinnable view after the skin changes.
 */
public interface SkinChangeCallback {
    void applySkin();
}
