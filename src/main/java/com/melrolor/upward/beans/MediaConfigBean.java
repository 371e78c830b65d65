/*
 * The players read and write this mutable record of one media. It holds the ids that name the
 * media, the title, author and icon to display, the play settings (repeat count, delays,
 * successive play), and the progress so far (current repeat, paragraph, action step and position).
 * Every field has a getter and a setter, and no method checks or links fields, so whoever holds
 * the instance must keep the progress fields in line with each other and with actionList.
 * actionList maps spans of audio time to text paragraphs.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * What the players play: the ids and display data of one media, its play settings and progress.
 */
public class MediaConfigBean {

    /**
     * A bare int; its meanings are fixed by the callers that set it, not here.
     */
    private int type;
    private String albumId;
    private String courseId;
    private String albumGoodsId;
    private String courseGoodsId;
    private String audioId;
    private String url;
    private String name;
    private String author;
    private String iconUrl;
    private int duration;
    private boolean download;
    private boolean collect;
    private boolean successively;
    /**
     * repeat is the setting and currentRepeat the running count; the bean does not stop
     * currentRepeat from going past repeat.
     */
    private int repeat;
    private int currentRepeat;
    /**
     * Plain ints whose unit the bean does not fix; firstDelay is kept apart from delay, so the two
     * can differ.
     */
    private int delay;
    private int firstDelay;
    /**
     * Two separate paragraph indexes; setting one leaves the other as it was, so a caller that
     * changes one must update the other itself.
     */
    private int currentParagraph;
    private int currentParagraphOriginal;
    /**
     * An index into actionList; the bean does not check it, so it must lie in 0 to size minus 1
     * before use, and with an empty or null list no value works.
     */
    private int currentActionIndex;
    private int currentPosition;
    /**
     * The list is stored as given, not copied, so changes a caller makes to it later show up here.
     */
    private List<MediaActionBean> actionList;
    /**
     * The array is stored and returned as is, so writing through the getter's array changes this
     * bean's state.
     */
    private int[] uploadPointCounts;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public void setAlbumGoodsId(String albumGoodsId) {
        this.albumGoodsId = albumGoodsId;
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public void setCourseGoodsId(String courseGoodsId) {
        this.courseGoodsId = courseGoodsId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isSuccessively() {
        return successively;
    }

    public void setSuccessively(boolean successively) {
        this.successively = successively;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getCurrentRepeat() {
        return currentRepeat;
    }

    public void setCurrentRepeat(int currentRepeat) {
        this.currentRepeat = currentRepeat;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getFirstDelay() {
        return firstDelay;
    }

    public void setFirstDelay(int firstDelay) {
        this.firstDelay = firstDelay;
    }

    public int getCurrentParagraph() {
        return currentParagraph;
    }

    public void setCurrentParagraph(int currentParagraph) {
        this.currentParagraph = currentParagraph;
    }

    public int getCurrentParagraphOriginal() {
        return currentParagraphOriginal;
    }

    public void setCurrentParagraphOriginal(int currentParagraphOriginal) {
        this.currentParagraphOriginal = currentParagraphOriginal;
    }

    public int getCurrentActionIndex() {
        return currentActionIndex;
    }

    public void setCurrentActionIndex(int currentActionIndex) {
        this.currentActionIndex = currentActionIndex;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public List<MediaActionBean> getActionList() {
        return actionList;
    }

    public void setActionList(List<MediaActionBean> actionList) {
        this.actionList = actionList;
    }

    public int[] getUploadPointCounts() {
        return uploadPointCounts;
    }

    public void setUploadPointCounts(int[] uploadPointCounts) {
        this.uploadPointCounts = uploadPointCounts;
    }

    /**
     * One step of a media's action list; AudioDataBuilder.findActionIndex looks a position up in it.
     * A step is one paragraph (or preview sentence) of the audio: its span in ms and the index of the
     * text paragraph it reads.
     */
    public static class MediaActionBean {
        /**
         * The step covers the audio from startMs to endMs. paragraph is the index of the text
         * paragraph it reads, so a position lookup finds the step and then the paragraph.
         */
        private int startMs;
        private int endMs;
        private int paragraph;

        /**
         * Leaves the span and the paragraph at 0.
         */
        public MediaActionBean() {
        }

        /**
         * For example, new MediaActionBean(0, 4200, 0) makes the first 4.2 seconds of audio read
         * paragraph 0.
         */
        public MediaActionBean(int startMs, int endMs, int paragraph) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.paragraph = paragraph;
        }

        public int getStartMs() {
            return startMs;
        }

        public int getEndMs() {
            return endMs;
        }

        public int getParagraph() {
            return paragraph;
        }
    }
}
