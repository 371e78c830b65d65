/*
 * Holds the mine tab answer as nested holders: code and message sit beside a DataBean that groups
 * the counts, banners, membership cards, a vip type string and the user's tags. Only two fields
 * can change after the holder is filled: FocusBean's focusToTotal and MembershipBean's type. A
 * screen can therefore adjust one count or give a placeholder card its type without a new answer.
 * Any nested holder or list left unset stays null, so callers check it before use.
 */
package com.melrolor.upward.beans;

import com.melrolor.upward.beans.homepage.HomeBannerListBean;

import java.util.List;

/**
 * Answer of the mine tab request: follow and certificate counts, banners, memberships and the user's tags.
 */
public class MineBean {

    /**
     * An int left unset reads as 0, so a missing code and a code of 0 look the same.
     */
    private int code;
    private String message;
    /**
     * Stays null unless filled, so getData must be checked before its getters are used.
     */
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

    /**
     * Each of its reference fields, both lists included, stays null when unset rather than empty.
     */
    public static class DataBean {

        private FocusBean focus;
        /**
         * Banners reuse the HomeBannerListBean type from the homepage package.
         */
        private List<HomeBannerListBean> bannerList;
        private List<MembershipBean> membership;
        /**
         * Kept as a plain string; nothing here checks or parses its value.
         */
        private String vipType;
        private UserTagsBean userTags;

        public FocusBean getFocus() {
            return focus;
        }

        public List<HomeBannerListBean> getBannerList() {
            return bannerList;
        }

        public List<MembershipBean> getMembership() {
            return membership;
        }

        public String getVipType() {
            return vipType;
        }

        public UserTagsBean getUserTags() {
            return userTags;
        }

        /**
         * Four int counters; an unset one reads 0, so 0 cannot tell an empty count from a missing
         * one.
         */
        public static class FocusBean {

            private int focusFromTotal;
            /**
             * The only counter with a setter, so a caller can move it in place, e.g. from 12 to
             * 13, without reloading the whole answer.
             */
            private int focusToTotal;
            private int certTotal;
            private int certUnread;

            public int getFocusFromTotal() {
                return focusFromTotal;
            }

            public int getFocusToTotal() {
                return focusToTotal;
            }

            public void setFocusToTotal(int focusToTotal) {
                this.focusToTotal = focusToTotal;
            }

            public int getCertTotal() {
                return certTotal;
            }

            public int getCertUnread() {
                return certUnread;
            }
        }

        /**
         * One membership card; the mine tab also adds placeholder entries of type "loading" or "".
         */
        public static class MembershipBean {

            /**
             * The only writable field of a card, which is how a placeholder entry gets its type.
             */
            private String type;
            /** The card's name, e.g. "SVIP会员". */
            private String name;
            /** What the card gives, one line. */
            private String desc;
            /** Last day of validity (yyyy-MM-dd), empty when it doesn't expire. */
            private String endDate;
            /** The card's rights page, empty when it has none. */
            private String jumpUrl;

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }

        /**
         * Learning level and purchase facts, sent to Sensors as super properties.
         */
        public static class UserTagsBean {

            /**
             * Every tag, counts and amounts included, is held as a String, so a reader that needs
             * a number must parse it.
             */
            private String level;
            private String levelHistory;
            private String tyEndDate;
            private String wkEndDate;
            private String ctEndDate;
            private String svipAmount;
            private String campBuyCnt;

            public String getLevel() {
                return level;
            }

            public String getLevelHistory() {
                return levelHistory;
            }

            public String getTyEndDate() {
                return tyEndDate;
            }

            public String getWkEndDate() {
                return wkEndDate;
            }

            public String getCtEndDate() {
                return ctEndDate;
            }

            public String getSvipAmount() {
                return svipAmount;
            }

            public String getCampBuyCnt() {
                return campBuyCnt;
            }
        }
    }
}
