package com.melrolor.upward.beans;

/**
 * One subtitle cue read from an srt file: its time range (ms) and text.
 */
public class SubtitleBean {

    private long startTime;
    private long endTime;
    private String text;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }
}
