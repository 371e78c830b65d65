package com.melrolor.upward.widget.txPlayer;

/**
 * Taps on the player's own page elements that the host screen handles: the collect button, with the state the user
 * asks for (true = collect).
 */
public interface VideoPageElementListener {
    void onCollectClick(boolean collect);
}
