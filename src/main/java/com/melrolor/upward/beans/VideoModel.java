package com.melrolor.upward.beans;

import java.util.List;

/**
 * What to play in the video player: a URL (or txsuperplayer:// link), a VOD file id, or several URLs.
 */
public class VideoModel {

    public int appid;
    public String videoURL;
    public String title;
    public String fileid;
    public List<VideoPlayerURL> multiVideoURLs;

    /**
     * One selectable stream: its URL and label.
     */
    public static class VideoPlayerURL {

        public String url;
        public String title;
    }
}
