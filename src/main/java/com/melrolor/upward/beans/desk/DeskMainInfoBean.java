package com.melrolor.upward.beans.desk;

import com.melrolor.upward.beans.homepage.HomeBannerListBean;

import java.util.List;

/**
 * Desk tab answer: the learning calendar of the week, the desk categories, the latest notes or
 * collected courses of the user's space, and the banners.
 */
public class DeskMainInfoBean {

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

    /**
     * The desk content.
     */
    public static class DataBean {

        private LearnCalendarBean learnCalendar;
        private DeskCategoryBean deskCategory;
        private List<DeskSpaceInteractionBean> spaceNotes;
        private List<DeskSpaceCollectBean> spaceCollect;
        private List<HomeBannerListBean> bannerList;
        private boolean refreshVisibleHint;

        public LearnCalendarBean getLearnCalendar() {
            return learnCalendar;
        }

        public DeskCategoryBean getDeskCategory() {
            return deskCategory;
        }

        public List<DeskSpaceInteractionBean> getSpaceNotes() {
            return spaceNotes;
        }

        public List<DeskSpaceCollectBean> getSpaceCollect() {
            return spaceCollect;
        }

        public List<HomeBannerListBean> getBannerList() {
            return bannerList;
        }

        public boolean isRefreshVisibleHint() {
            return refreshVisibleHint;
        }

        /**
         * The days of the learning calendar and the heading of the selected day.
         */
        public static class LearnCalendarBean {

            private List<DeskCalendarBean> learnCalendarMonth;
            private String seleteDate;

            public List<DeskCalendarBean> getLearnCalendarMonth() {
                return learnCalendarMonth;
            }

            public void setSeleteDate(String seleteDate) {
                this.seleteDate = seleteDate;
            }
        }

        /**
         * The user's desk categories; all is shown as one item by the album section.
         */
        public static class DeskCategoryBean {

            private List<Object> all;

            public List<Object> getAll() {
                return all;
            }
        }
    }
}
