package com.melrolor.upward.beans.Leson;

/**
 * The practice (练习) part of a course: the whole-text read-aloud (整篇朗读) with the user's best
 * score so far and how often they read it.
 */
public class PracticeBean {
    private String readAllTitle;
    private String readAllDesc;
    private int highestScore;
    private int readTimes;

    public String getReadAllTitle() {
        return readAllTitle;
    }

    public String getReadAllDesc() {
        return readAllDesc;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public void setHighestScore(int highestScore) {
        this.highestScore = highestScore;
    }

    public int getReadTimes() {
        return readTimes;
    }
}
