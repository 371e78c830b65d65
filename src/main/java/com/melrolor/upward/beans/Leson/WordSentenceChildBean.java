package com.melrolor.upward.beans.Leson;

/**
 * A good sentence inside a paragraph: its text, the word that triggers it, and its start and end
 * character offsets in the paragraph.
 */
public class WordSentenceChildBean {

    private String strageWord;
    private String originWord;
    private int charStartIndex;
    private int charEndIndex;

    public String getStrageWord() {
        return strageWord;
    }

    public void setStrageWord(String strageWord) {
        this.strageWord = strageWord;
    }

    public String getOriginWord() {
        return originWord;
    }

    public int getCharStartIndex() {
        return charStartIndex;
    }

    public void setCharStartIndex(int charStartIndex) {
        this.charStartIndex = charStartIndex;
    }

    public int getCharEndIndex() {
        return charEndIndex;
    }

    public void setCharEndIndex(int charEndIndex) {
        this.charEndIndex = charEndIndex;
    }
}
