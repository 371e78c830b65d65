/*
 * Models the home page answer as nested read-only classes: code and message wrap data, data holds
 * an ordered module list, and each module pairs a flag and a name with one ModuleDataBean. A
 * reader goes from data to moduleList, then for each module from moduleFlag to the one field of
 * moduleData that flag fills. Every field comes from the answer; there are no setters.
 */
package com.melrolor.upward.beans.homepage;

import com.melrolor.upward.beans.LiveBean;

import java.util.List;

/**
 * Home page answer: the modules to show, in order, each with a flag, a name and its data.
 */
public class HomePageMainBean {

    /**
     * code and message come straight from the answer; nothing here checks them before data is
     * read.
     */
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
     * The home page modules.
     */
    public static class DataBean {

        /**
         * The list's order is the order the modules appear in. It stays null unless it is filled
         * from the answer, so check it before looping.
         */
        private List<ModuleListBean> moduleList;

        public List<ModuleListBean> getModuleList() {
            return moduleList;
        }

        /**
         * One module: moduleFlag picks its layout (banner, hot_album, app_live...).
         */
        public static class ModuleListBean {

            /**
             * moduleFlag is the key both to the layout and to which field of moduleData holds the
             * content.
             */
            private String moduleFlag;
            private String moduleName;
            private ModuleDataBean moduleData;

            public String getModuleFlag() {
                return moduleFlag;
            }

            public String getModuleName() {
                return moduleName;
            }

            public ModuleDataBean getModuleData() {
                return moduleData;
            }

            /**
             * The content of a module; each flag fills only its own list.
             */
            public static class ModuleDataBean {

                private List<HomeBannerListBean> bannerList;
                private List<HomeAlbumListBean> albumList;
                /**
                 * Five lists share HomePageCourseBean, so the element type alone does not tell the
                 * modules apart; the field read must match moduleFlag.
                 */
                private List<HomePageCourseBean> tvLivingList;
                private List<HomePageCourseBean> freeColumnList;
                private List<HomePageCourseBean> liveCourseList;
                private List<HomePageCourseBean> allLookList;
                private List<HomePageCourseBean> subscribeAreaAlbumList;
                /**
                 * A single entry rather than a list, so a module using it has at most one item.
                 */
                private HomePageCourseBean todayCourse;
                /**
                 * Items here are LiveBean, not HomePageCourseBean, unlike the course lists above.
                 */
                private List<LiveBean> appLiveList;
                private List<HomeFamousTeacherBean> teacherList;

                /**
                 * Each getter returns the stored list itself, so changes made through it alter
                 * this object.
                 */
                public List<HomeBannerListBean> getBannerList() {
                    return bannerList;
                }

                public List<HomeAlbumListBean> getAlbumList() {
                    return albumList;
                }

                public List<HomePageCourseBean> getTvLivingList() {
                    return tvLivingList;
                }

                public List<HomePageCourseBean> getFreeColumnList() {
                    return freeColumnList;
                }

                public List<HomePageCourseBean> getLiveCourseList() {
                    return liveCourseList;
                }

                public List<HomePageCourseBean> getAllLookList() {
                    return allLookList;
                }

                public List<HomePageCourseBean> getSubscribeAreaAlbumList() {
                    return subscribeAreaAlbumList;
                }

                public HomePageCourseBean getTodayCourse() {
                    return todayCourse;
                }

                public List<LiveBean> getAppLiveList() {
                    return appLiveList;
                }

                public List<HomeFamousTeacherBean> getTeacherList() {
                    return teacherList;
                }
            }
        }
    }
}
