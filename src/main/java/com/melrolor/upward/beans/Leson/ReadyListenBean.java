package com.melrolor.upward.beans.Leson;

import java.util.List;

/**
 * The preview (预听) part of a course: its audio entries.
 */
public class ReadyListenBean {

    private List<AudioDetailBean> audioDetail;

    public List<AudioDetailBean> getAudioDetail() {
        return audioDetail;
    }
}
