/*
 * Gson parses the pop request answer into this shape: code and message, then data, which holds one
 * per-start cap and three pop lists, one per tab. Every list uses the same PopBean shape, so a
 * single piece of display code can serve all three tabs.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the main pop request: the per-start limit and the pops for the home, desk and mine tabs.
 */
public class MainPopBean {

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

        /**
         * An int, so a missing key reads as 0.
         */
        private int perStartMax;
        /**
         * Each list may be null on its own when its key is missing, and an empty list means no
         * pops for that tab.
         */
        private List<PopBean> homePopList;
        private List<PopBean> deskPopList;
        private List<PopBean> myPopList;

        public int getPerStartMax() {
            return perStartMax;
        }

        public List<PopBean> getHomePopList() {
            return homePopList;
        }

        public List<PopBean> getDeskPopList() {
            return deskPopList;
        }

        public List<PopBean> getMyPopList() {
            return myPopList;
        }

        /**
         * One pop: image, link, date range and how often it shows (-1 once, -2 until read, N every N days).
         */
        public static class PopBean {

            private String imgUrl;
            private String goUrl;
            /**
             * Both dates stay as plain text; the bean neither parses them nor checks that start
             * comes before end.
             */
            private String startDate;
            private String endDate;
            /**
             * With 3, a pop shows again every 3 days; a missing key gives 0, which matches none of
             * the listed rules.
             */
            private int daysAppear;
            private String goodsId;
            private String goodsType;
            private String isVideo;
            /**
             * The only PopBean field with a setter, so a caller can write where a pop was placed
             * after parsing.
             */
            private String position;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getGoUrl() {
                return goUrl;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public int getDaysAppear() {
                return daysAppear;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getIsVideo() {
                return isVideo;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }
        }
    }
}
