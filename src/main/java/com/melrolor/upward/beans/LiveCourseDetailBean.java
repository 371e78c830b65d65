/*
 * Gson parses the answer to a live or video course request into this shape: code and message at
 * the top, then data with the course ids, price, access, screen orientation and two parts shared
 * with lesson detail. The live part carries the status, teachers and subtitle links. Separate
 * holders keep the live stream address and the replay address with its length. Nothing here is
 * computed, so callers read each part as received and must check each nested part for null.
 */
package com.melrolor.upward.beans;

import com.melrolor.upward.beans.Leson.CampGuideInfoBean;
import com.melrolor.upward.beans.Leson.UserPopInfoBean;

import java.util.List;

/**
 * Answer of the course detail request for a live or video course: ids, access, the live with its
 * status, and the play URLs (stored as JSON too, for offline play).
 */
public class LiveCourseDetailBean {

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

        private String albumGoodsId;
        private String courseGoodsId;
        private String albumId;
        private String courseId;
        private String albumGoodsName;
        private String goodsName;
        /**
         * Text rather than a number, so it shows as received; any maths needs a parse first, and a
         * parse can fail.
         */
        private String salePrice;
        /**
         * Has a setter, so a caller can change access in place after the answer arrives.
         */
        private String canListen;
        private String isCollect;
        /**
         * A primitive, so a missing key reads as false.
         */
        private boolean landscape;
        /**
         * These are the same classes the lesson detail answer uses, so the same popup and campaign
         * code can handle both answers.
         */
        private CampGuideInfoBean campGuideInfo;
        private UserPopInfoBean userPopInfo;
        /**
         * Inside DataBean, the name LiveBean means the nested class below, not the top-level
         * LiveBean in this package. Java resolves the simple name to the member class first, so
         * importing or moving code must keep that in mind.
         */
        private LiveBean live;
        private PullUrlsBean pullUrls;
        private ReplayUrlBean replayUrl;

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getAlbumGoodsName() {
            return albumGoodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getCanListen() {
            return canListen;
        }

        public void setCanListen(String canListen) {
            this.canListen = canListen;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public CampGuideInfoBean getCampGuideInfo() {
            return campGuideInfo;
        }

        public UserPopInfoBean getUserPopInfo() {
            return userPopInfo;
        }

        public LiveBean getLive() {
            return live;
        }

        public PullUrlsBean getPullUrls() {
            return pullUrls;
        }

        public ReplayUrlBean getReplayUrl() {
            return replayUrl;
        }

        /**
         * status is "waiting", "processing", "replay" or "finish".
         */
        public static class LiveBean {

            private String status;
            private String detailImageUrl;
            private String courseName;
            /**
             * May be null or empty, and may list more than one teacher; take the first only after
             * a size check.
             */
            private List<MainTeacherBean> mainTeacher;
            /**
             * The field name is srtUrls, but its type is SrtUrlBean; Gson maps by the field name,
             * so the JSON key is srtUrls.
             */
            private SrtUrlBean srtUrls;

            public String getStatus() {
                return status;
            }

            public String getDetailImageUrl() {
                return detailImageUrl;
            }

            public String getCourseName() {
                return courseName;
            }

            public List<MainTeacherBean> getMainTeacher() {
                return mainTeacher;
            }

            public SrtUrlBean getSrtUrls() {
                return srtUrls;
            }

            public static class MainTeacherBean {

                private String teacherName;

                public String getTeacherName() {
                    return teacherName;
                }
            }

            /**
             * Subtitle file URLs: English, Chinese and mixed.
             */
            public static class SrtUrlBean {

                /**
                 * Any of the three may be null when the server gives no subtitle in that language.
                 */
                private String en;
                private String cn;
                private String mix;

                public String getEn() {
                    return en;
                }

                public String getCn() {
                    return cn;
                }

                public String getMix() {
                    return mix;
                }
            }
        }

        /**
         * Encrypted live stream URL.
         */
        public static class PullUrlsBean {

            /**
             * Held exactly as received; it is turned into a playable address outside this bean.
             */
            private String flv;

            public String getFlv() {
                return flv;
            }
        }

        /**
         * Encrypted replay URL and its duration in milliseconds.
         */
        public static class ReplayUrlBean {

            private String videoUrl;
            /**
             * In milliseconds, so a 90-minute replay reads as 5,400,000. A missing key reads as 0.
             */
            private long duration;

            public String getVideoUrl() {
                return videoUrl;
            }

            public long getDuration() {
                return duration;
            }
        }
    }
}
