package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the read-aloud content request: the text items, their audio and the user's best score and count.
 */
public class ReadContentBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int highestScore;
        private int readTimes;
        private String readAudioUrl;
        private List<ReadItemsBean> readItems;

        public int getHighestScore() {
            return highestScore;
        }

        public int getReadTimes() {
            return readTimes;
        }

        public String getReadAudioUrl() {
            return readAudioUrl;
        }

        public List<ReadItemsBean> getReadItems() {
            return readItems;
        }

        /**
         * One paragraph to read: shown text, text sent to the evaluator and where it starts in the audio (ms).
         */
        public static class ReadItemsBean {

            private String readContent;
            private String evaluateContent;
            private int readItemStartMs;
            private int thisTimeCount;
            private int passFraction;

            public String getReadContent() {
                return readContent;
            }

            public String getEvaluateContent() {
                return evaluateContent;
            }

            public int getReadItemStartMs() {
                return readItemStartMs;
            }

            public void setThisTimeCount(int thisTimeCount) {
                this.thisTimeCount = thisTimeCount;
            }

            public void setPassFraction(int passFraction) {
                this.passFraction = passFraction;
            }
        }
    }
}
