package com.melrolor.upward.beans;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Speech evaluation answer (Chivox): the result with, per sentence detail, the score of each word.
 */
public class CSResultBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The overall scores have no getters: db.ReadRecordBean reads them by name through
     * Gson.toJsonTree, and each may be a number or an object holding "overall", so they stay raw.
     */
    public static class ResultBean {

        private JsonElement overall;
        private JsonElement accuracy;
        private JsonElement fluency;
        private JsonElement pron;
        private JsonElement integrity;
        private JsonElement wavetime;
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean {

            private List<WordsBean> words;

            public List<WordsBean> getWords() {
                return words;
            }

            public static class WordsBean {

                private String text;
                private double score;

                public String getText() {
                    return text;
                }

                public double getScore() {
                    return score;
                }
            }
        }
    }
}
