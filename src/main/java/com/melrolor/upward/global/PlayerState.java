package com.melrolor.upward.global;

import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.managers.AudioPlayerManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide player and session state shared by the screens: flags the players set while they work, the user's
 * word book cache (lower-cased word -> entry) and which server the app talks to.
 */
public class PlayerState {
    /** True while a read-aloud recording is running. */
    public static boolean isRecording;
    /** True while a course download is running. */
    public static boolean isDownloading;
    /** Whether the next course starts by itself when one ends. */
    public static boolean autoPlay;
    /** True once the word book sync has stored its last page (the word book screen waits for it). */
    public static boolean wordBookSynced;
    /** The signed-in user's word book, keyed by the lower-cased word. */
    public static final Map<String, WordBean> wordCache = new HashMap<>();
    /** The reading skin: 0 light, 1 dark, 2 eye-care. The skinnable views pick their colours from it. */
    public static int lastIndex;
    /** True while a player shows its video full screen. */
    public static boolean isFullScreen;
    /** The lesson text size level; 6 means the sizes follow the system font scale (sp instead of dp). */
    public static int viewMode;

    /** The audio lessons' playback speed (0.8 to 2), kept in the settings under "speed". */
    public static float playSpeed = 1f;
    /** How a lesson's audio goes on when it ends: 65557 repeat one, 65558 play one, 65559 list loop, 65560 shuffle. */
    public static int playMode = 65558;
    /** Whether the preview (预听) plays its sentences with the learning steps (repeat, pauses) the user set. */
    public static boolean advancesEnabled = true;
    /** The status bar's height in px: the word card keeps below it. */
    public static int statusBarHeight = readStatusBarHeight();

    /** True when the player goes on through the album's course list (list loop or shuffle). */
    public static boolean isListPlaying() {
        return playMode == 65559 || playMode == 65560;
    }

    private static int readStatusBarHeight() {
        android.content.res.Resources resources = android.content.res.Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the app talks to the test server (the test copies of the web pages are used then). */
    public static boolean isTestEnvironment() {
        return ApiUrls.baseUrl.contains("-test.") || ApiUrls.baseUrl.contains("/test/");
    }

    /** Leaving the home screen keeps the app alive in the background while audio plays or a download runs. */
    public static boolean shouldMoveToBack() {
        return isDownloading || AudioPlayerManager2.INSTANCE.isPlaying();
    }
}
