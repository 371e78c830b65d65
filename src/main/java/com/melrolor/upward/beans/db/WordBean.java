/*
 * Holds one stored word-book row for greenDAO plus three screen flags kept only in memory.
 * greenDAO persists the eight fields above the @Transient ones and ignores the flags. Values go in
 * through the full constructor or the setters and come out through the getters, with no checks or
 * conversions on the way.
 */
package com.melrolor.upward.beans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A word of a user's word book (greenDAO table WORD_BEAN, synced from the server): the word, its
 * record id, pronunciations, translation and index letter, plus the word-book screen state
 * (editor mode, selection, meaning shown), which is not stored.
 */
@Entity
public class WordBean {

    /**
     * Boxed Long so it can be null: with autoincrement, greenDAO gives a null id the next row id
     * when the row is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String wordRecordId;
    private String word;
    private String ukPronounce;
    private String usaPronounce;
    private String wordTranslate;
    private String letterTag;
    /**
     * These three are not columns, so they start false on every object, including rows just read
     * back; the screen state has to be set again after each load.
     */
    @Transient
    private boolean editorMode;
    @Transient
    private boolean selected;
    @Transient
    private boolean showChinese;

    /**
     * Empty object to be filled through the setters; every field starts null or false.
     */
    public WordBean() {
    }

    /**
     * Takes the eight stored values in field order and leaves the three screen flags false;
     * passing a null id leaves the row id to greenDAO.
     */
    public WordBean(Long id, String userId, String wordRecordId, String word, String ukPronounce,
                    String usaPronounce, String wordTranslate, String letterTag) {
        this.id = id;
        this.userId = userId;
        this.wordRecordId = wordRecordId;
        this.word = word;
        this.ukPronounce = ukPronounce;
        this.usaPronounce = usaPronounce;
        this.wordTranslate = wordTranslate;
        this.letterTag = letterTag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWordRecordId() {
        return wordRecordId;
    }

    public void setWordRecordId(String wordRecordId) {
        this.wordRecordId = wordRecordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUkPronounce() {
        return ukPronounce;
    }

    public void setUkPronounce(String ukPronounce) {
        this.ukPronounce = ukPronounce;
    }

    public String getUsaPronounce() {
        return usaPronounce;
    }

    public void setUsaPronounce(String usaPronounce) {
        this.usaPronounce = usaPronounce;
    }

    public String getWordTranslate() {
        return wordTranslate;
    }

    public void setWordTranslate(String wordTranslate) {
        this.wordTranslate = wordTranslate;
    }

    public String getLetterTag() {
        return letterTag;
    }

    public void setLetterTag(String letterTag) {
        this.letterTag = letterTag;
    }

    public boolean isEditorMode() {
        return editorMode;
    }

    public void setEditorMode(boolean editorMode) {
        this.editorMode = editorMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowChinese() {
        return showChinese;
    }

    public void setShowChinese(boolean showChinese) {
        this.showChinese = showChinese;
    }
}
