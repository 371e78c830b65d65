package com.melrolor.upward.beans;

/**
 * Answer of a word lookup, shown in the word card popup.
 */
public class WordCardBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A dictionary entry: the word, its phonetics and pronunciation audio, its meanings (one line
     * each, e.g. "n. 苹果"), an example sentence, and whether it is in the user's word book.
     */
    public static class DataBean {
        private String word;
        private String phoneticUk;
        private String phoneticUs;
        private String audioUrl;
        private java.util.List<String> meanings;
        private String sentence;
        private String sentenceTranslation;
        private boolean inWordBook;

        public String getWord() {
            return word;
        }

        public String getPhoneticUk() {
            return phoneticUk;
        }

        public String getPhoneticUs() {
            return phoneticUs;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public java.util.List<String> getMeanings() {
            return meanings;
        }

        public String getSentence() {
            return sentence;
        }

        public String getSentenceTranslation() {
            return sentenceTranslation;
        }

        public boolean isInWordBook() {
            return inWordBook;
        }

        public void setInWordBook(boolean inWordBook) {
            this.inWordBook = inWordBook;
        }
    }
}
