package com.melrolor.upward.beans.Leson;

import android.graphics.RectF;

import java.util.List;
import java.util.Map;

/**
 * One paragraph of a course explanation: its type (title, text, video...), content and extra info
 * (translation or video cover), the good sentences it holds, and its display state. The word and
 * sentence rectangles are screen state, so Gson neither reads nor writes them.
 */
public class ExplainDetailBean {

    private String articleType;
    private String articleContent;
    private String extendInfo;
    private List<WordSentenceChildBean> goodSentenceWords;
    private int textSize;
    private boolean current;
    private boolean playerLocked;
    /** This paragraph's span in the explanation audio, in ms (0 and 0 when it has no audio). */
    private int startMs;
    private int endMs;
    private transient Map<RectF, String> clickWord;
    private transient Map<String, Map<RectF, String>> goodSentenceLines;

    public String getArticleType() {
        return articleType;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public List<WordSentenceChildBean> getGoodSentenceWords() {
        return goodSentenceWords;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isPlayerLocked() {
        return playerLocked;
    }

    public int getStartMs() {
        return startMs;
    }

    public int getEndMs() {
        return endMs;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setPlayerLocked(boolean playerLocked) {
        this.playerLocked = playerLocked;
    }

    public Map<RectF, String> getClickWord() {
        return clickWord;
    }

    public Map<String, Map<RectF, String>> getGoodSentenceLines() {
        return goodSentenceLines;
    }
}
