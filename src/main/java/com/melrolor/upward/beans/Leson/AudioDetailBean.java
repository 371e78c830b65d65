package com.melrolor.upward.beans.Leson;

/**
 * One audio entry of a course preview (预听): a sentence and its span in the preview audio, in ms.
 */
public class AudioDetailBean {
    private int startMs;
    private int endMs;

    /** The sentence's lines as shown (the English line, then its translation). */
    private java.util.List<AudioItemBean> audioItems;

    public java.util.List<AudioItemBean> getAudioItems() {
        return audioItems;
    }

    public int getStartMs() {
        return startMs;
    }

    public int getEndMs() {
        return endMs;
    }
}
