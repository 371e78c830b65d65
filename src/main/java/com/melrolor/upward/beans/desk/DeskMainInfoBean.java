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
        /** The desk owner's nickname (shown on another user's desk). */
        private String nickname;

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

        public String getNickname() {
            return nickname;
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

            public String getSeleteDate() {
                return seleteDate;
            }
        }

        /**
         * The user's desk categories; all is shown as one item by the album section.
         */
        public static class DeskCategoryBean {

            private List<CategoryBean> all;

            public List<CategoryBean> getAll() {
                return all;
            }

            /** One desk category: its id (0 for the fixed "全部", which can't be renamed or deleted), name and albums. */
            public static class CategoryBean {
                private int categoryId;
                private String categoryName;
                private List<AlbumBean> albums;

                public int getCategoryId() {
                    return categoryId;
                }

                public String getCategoryName() {
                    return categoryName;
                }

                public void setCategoryName(String categoryName) {
                    this.categoryName = categoryName;
                }

                public List<AlbumBean> getAlbums() {
                    return albums;
                }
            }

            /** An album on the desk and how far the user is through it. */
            public static class AlbumBean {
                private String albumGoodsId;
                private String albumName;
                private String coverUrl;
                private int courseCount;
                private int learnedCount;

                public String getAlbumGoodsId() {
                    return albumGoodsId;
                }

                public String getAlbumName() {
                    return albumName;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public int getCourseCount() {
                    return courseCount;
                }

                public int getLearnedCount() {
                    return learnedCount;
                }
            }
        }
    }
}
