/*
 * Stand-in for SuperPlayerModel of Tencent's SuperPlayer demo module (served by no registry): what a SuperPlayerView
 * plays - a URL, a list of URLs by quality (playDefaultIndex picks one), or a VOD file id (V4 or V2 protocol).
 */
package com.tencent.liteav.demo.play;

import java.util.ArrayList;
import java.util.List;

public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public String title = "";
    public List<SuperPlayerURL> multiURLs = new ArrayList<>();
    public int playDefaultIndex;
    public SuperPlayerVideoId videoId;
    public SuperPlayerVideoIdV2 videoIdV2;

    /** One quality of a source: its URL and the name shown for it. */
    public static class SuperPlayerURL {
        public String url = "";
        public String qualityName = "";

        public SuperPlayerURL() {
        }

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
