package com.melrolor.upward.beans.Leson;

/**
 * Word detail answer for one word-book entry. The code only checks code and that data is present.
 */
public class WordDetailBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The word's detail.
     */
    public static class DataBean {
        private String word;
        private String ukPhonetic;
        private String usPhonetic;
        /** Pronunciation audio, British and American. */
        private String ukAudioUrl;
        private String usAudioUrl;
        private String translate;
        /** An example sentence with its translation. */
        private String sentence;
        private String sentenceTranslate;
        /** The lesson the word was added from, and the other lessons it appears in. */
        private SourceBean source;
        private java.util.List<SourceBean> otherSources;

        public String getWord() {
            return word;
        }

        public String getUkPhonetic() {
            return ukPhonetic;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }

        public String getUkAudioUrl() {
            return ukAudioUrl;
        }

        public String getUsAudioUrl() {
            return usAudioUrl;
        }

        public String getTranslate() {
            return translate;
        }

        public String getSentence() {
            return sentence;
        }

        public String getSentenceTranslate() {
            return sentenceTranslate;
        }

        public SourceBean getSource() {
            return source;
        }

        public java.util.List<SourceBean> getOtherSources() {
            return otherSources;
        }
    }

    /**
     * A lesson a word comes from.
     */
    public static class SourceBean {
        private String courseGoodsId;
        private String albumGoodsId;
        private String courseName;
        private String albumName;
        private String coverUrl;

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
