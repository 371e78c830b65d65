package com.melrolor.upward.global;

/**
 * Build-wide constants. signSalt is the AES key (16 bytes) of the app's encrypted caches and downloads;
 * signSecret keys the encrypted URLs the server sends.
 */
public class AppConfig {
    public static final String signSalt = "uPw4rdC4cheK3y16";
    public static final String signSecret = "uPw4rdUrlS3cret!";
    public static boolean debugMode = false;
    /** Lesson text sizes (dp; sp at level 6) by PlayerState.viewMode, the text size level the course settings choose. */
    public static final int[] textSizes = {14, 15, 16, 17, 18, 20, 16};
    /** Posts' text sizes (dp; sp at level 6) by PlayerState.viewMode: a size below the lesson text. */
    public static final float[] captionSizeLevels = {13f, 14f, 15f, 16f, 17f, 19f, 15f};
    /** Replies' text sizes (dp; sp at level 6) by PlayerState.viewMode. */
    public static final float[] largeSizeLevels = {14f, 15f, 16f, 17f, 18f, 20f, 16f};
    /** The crash-report service's app id. */
    public static final String buglyAppId = "upward";
    /** The analytics (SensorsData) receiver's address; empty: events are kept on the device and never sent. */
    public static final String serverUrl = System.getProperty("upward.analyticsUrl", "");
    /** The project's token at the analytics receiver, sent with every event (a placeholder until one is issued). */
    public static final String serverKey = "YOUR_ANALYTICS_PROJECT_TOKEN";
    /** The app's id at WeChat's open platform (a placeholder until the app is registered there). */
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
}
