package com.melrolor.upward.global;

/**
 * Build-wide constants. signSalt is the AES key (16 bytes) of the app's encrypted caches and downloads;
 * signSecret keys the encrypted URLs the server sends.
 */
public class AppConfig {
    public static final String signSalt = "uPw4rdC4cheK3y16";
    public static final String signSecret = "uPw4rdUrlS3cret!";
    public static boolean debugMode = false;
    /** The crash-report service's app id. */
    public static final String buglyAppId = "upward";
}
