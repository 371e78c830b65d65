package com.melrolor.upward.beans.Leson;

import java.util.List;

/**
 * The preview (预听) part of a course: its audio entries.
 */
public class ReadyListenBean {

    private List<AudioDetailBean> audioDetail;
    /** The preview audio (a URL, or a local file for a downloaded course) and its id. */
    private String audioUrl;
    private String audioId;

    public List<AudioDetailBean> getAudioDetail() {
        return audioDetail;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioId() {
        return audioId;
    }
}
