/*
 * Stand-in for TCUrlUtil of Tencent's SuperPlayer demo module (served by no registry): tells a live RTMP URL and an
 * HTTP-FLV URL from a VOD one.
 */
package com.tencent.liteav.demo.play.utils;

public class TCUrlUtil {
    public static boolean isRTMPPlay(String url) {
        return url != null && url.toLowerCase().startsWith("rtmp://");
    }

    public static boolean isFLVPlay(String url) {
        if (url == null) return false;
        String lower = url.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://")) && lower.contains(".flv");
    }
}
