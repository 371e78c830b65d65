package com.melrolor.upward.beans.Leson;

import android.graphics.RectF;

import com.melrolor.upward.beans.ClickedTextBean;

import java.util.Map;

/**
 * One preview text item as CustomTextView draws it: the text and its type, text size, whether it
 * is the current item, the gap-word share and the clicked and gap words on screen.
 */
public class AudioItemBean {

    private String itemArticle;
    private String itemArticleType;
    private int textSize;
    private boolean current;
    private int proportion;
    private transient Map<RectF, String> clickWord;
    private transient Map<String, ClickedTextBean> gapWords;

    public String getItemArticle() {
        return itemArticle;
    }

    public String getItemArticleType() {
        return itemArticleType;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isCurrent() {
        return current;
    }

    public int getProportion() {
        return proportion;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public Map<RectF, String> getClickWord() {
        return clickWord;
    }

    public Map<String, ClickedTextBean> getGapWords() {
        return gapWords;
    }
}
