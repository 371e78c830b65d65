/*
 * Keeps the read-aloud state of one page in plain fields with getters and setters. Three flags set
 * what plays or records on its own, two ints hold the high and pass scores, and two ints hold
 * attempt counts. startPosition keeps where playback starts. Every int starts at 0 and every flag
 * at false until set. readUrl has no setter and currentPage no getter.
 */
package com.melrolor.upward.beans;

/**
 * The read-aloud settings and progress of one page: its step, auto flags, pass score and attempt counts.
 */
public class ReadActionBean {

    private int currentPage;
    private int currentStep;
    private boolean autoPlayOriginal;
    private boolean autoRecord;
    private boolean autoPlayRead;
    /**
     * No range is enforced, so code that compares a score with these must handle 0 when unset.
     */
    private int highFraction;
    private int passFraction;
    /**
     * currentCount and repeatCount are only stored; nothing here raises or resets them.
     */
    private int currentCount;
    private int repeatCount;
    /**
     * Stored as given; no unit or bound is enforced here.
     */
    private int startPosition;
    /**
     * Has only a getter, so it stays null on an instance built with new and the setters.
     */
    private String readUrl;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public boolean isAutoPlayOriginal() {
        return autoPlayOriginal;
    }

    public void setAutoPlayOriginal(boolean autoPlayOriginal) {
        this.autoPlayOriginal = autoPlayOriginal;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public boolean isAutoPlayRead() {
        return autoPlayRead;
    }

    public void setAutoPlayRead(boolean autoPlayRead) {
        this.autoPlayRead = autoPlayRead;
    }

    public int getHighFraction() {
        return highFraction;
    }

    public void setHighFraction(int highFraction) {
        this.highFraction = highFraction;
    }

    public int getPassFraction() {
        return passFraction;
    }

    public void setPassFraction(int passFraction) {
        this.passFraction = passFraction;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getReadUrl() {
        return readUrl;
    }
}
