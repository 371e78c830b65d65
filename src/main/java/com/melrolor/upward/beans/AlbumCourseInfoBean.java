/*
 * Holds an album's detail response: an int code and a message around a DataBean that carries the
 * album's goods, prices, tags, guide videos, teachers, activity info and camp guide. Nothing is
 * computed, and each accessor stores or returns its field exactly as given, so string flags and
 * prices keep whatever text they were set to. DataBean and every type declared inside it implement
 * Serializable, while the outer wrapper does not. Lists and nested beans are kept by reference, so
 * changing a returned list changes the bean's own.
 */
package com.melrolor.upward.beans;

import com.melrolor.upward.beans.homepage.HomeFamousTeacherBean;

import java.io.Serializable;
import java.util.List;

/**
 * Plain wrapper: code starts at 0, and message and data start at null until their setters run, so
 * a caller should check data for null before reading any album field.
 */
public class AlbumCourseInfoBean {

    private int code;
    private String message;
    /**
     * Null until setData runs; all album details live in this object rather than on the wrapper.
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

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Album detail payload. Reference fields stay null until set, and no getter supplies a
     * fallback, so each nested bean and list needs a null check before use.
     */
    public static class DataBean implements Serializable {

        /**
         * Null when never set; when present it only carries the list of online-date strings.
         */
        private FilterCfg filterCfg;
        private String guideContent;
        /**
         * Both prices are strings, so comparing or adding them needs parsing first; compared as
         * text, "9.9" sorts after "19.9".
         */
        private String salePrice;
        private String scribingPrice;
        /**
         * A status kept as text; callers compare it by value, and null means it was never set.
         */
        private String buyButtonStatus;
        private String albumGoodsName;
        /**
         * Only the text form is kept here, unlike AlbumCourseListBean, which pairs courseNumChar
         * with an int courseNum.
         */
        private String courseNumChar;
        private String albumOrderUrl;
        /**
         * isAddDesk, albumFlag and isCopyRight are strings rather than booleans, so they need
         * equals comparisons, and an unset one is null instead of false.
         */
        private String isAddDesk;
        private String albumFlag;
        private String albumDifficulty;
        private String isCopyRight;
        private String shareImg;
        private String albumCoverUrl;
        /**
         * A string here, whereas AlbumActivityInfoBean.albumGoodsId is an int, so matching the two
         * needs a conversion such as Integer.parseInt, which throws on non-numeric text.
         */
        private String albumGoodsId;
        private String albumId;
        private String shareSecondTitle;
        private String albumDescription;
        private String shareMainTitle;
        private String shareGuidePage;
        /**
         * Stored in whatever order it was set; nothing in this class sorts the videos by itemSeq.
         */
        private List<GoodsGuideVideoBean> goodsGuideVideos;
        /**
         * Tag strings in the order given; duplicates and empty strings are kept as they are.
         */
        private List<String> albumTags;
        /**
         * Null when no activity was set, and independent of albumActivityStatus, which has its own
         * default.
         */
        private AlbumActivityInfoBean albumActivityInfo;
        /**
         * A string flag, separate from the canDownload that each AlbumInfoCourseBean carries for
         * its own course.
         */
        private String canDownload;
        private String isTryComplete;//是否已试听完成  0：未完成 1：已完成
        /**
         * Starts at -1 instead of Java's default 0, so a bean whose status was never set can be
         * told apart from one explicitly set to 0.
         */
        private int albumActivityStatus = -1;
        private String isFinish;//是否完结标识  0：未完结 1：已完结
        /**
         * Kept as text and null when unset; its values aren't interpreted anywhere in this class.
         */
        private String isFilter;

        public AlbumActivityInfoBean getAlbumActivityInfo() {
            return albumActivityInfo;
        }

        public int getAlbumActivityStatus() {
            return albumActivityStatus;
        }

        public String getCanDownload() {
            return canDownload;
        }

        /**
         * Both start null; sitting between methods changes nothing, since neither field has an
         * initializer whose order could matter.
         */
        private List<HomeFamousTeacherBean> mainTeachers;
        private CampGuideInfoBean campGuideInfo;

        public String getAlbumOrderUrl() {
            return albumOrderUrl;
        }

        public FilterCfg getFilterCfg() {
            return filterCfg;
        }

        public String getGuideContent() {
            return guideContent;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getScribingPrice() {
            return scribingPrice;
        }

        public String getBuyButtonStatus() {
            return buyButtonStatus;
        }

        public String getAlbumGoodsName() {
            return albumGoodsName;
        }

        public String getCourseNumChar() {
            return courseNumChar;
        }

        public String getIsAddDesk() {
            return isAddDesk;
        }

        public String getAlbumFlag() {
            return albumFlag;
        }

        public String getAlbumDifficulty() {
            return albumDifficulty;
        }

        public String getIsCopyRight() {
            return isCopyRight;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getAlbumCoverUrl() {
            return albumCoverUrl;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getShareSecondTitle() {
            return shareSecondTitle;
        }

        public String getAlbumDescription() {
            return albumDescription;
        }

        public String getShareMainTitle() {
            return shareMainTitle;
        }

        public String getShareGuidePage() {
            return shareGuidePage;
        }

        public List<GoodsGuideVideoBean> getGoodsGuideVideos() {
            // Returns the stored list itself, not a copy, so edits by the caller show up in this
            // bean.
            return goodsGuideVideos;
        }

        public List<String> getAlbumTags() {
            return albumTags;
        }

        public void setFilterCfg(FilterCfg filterCfg) {
            this.filterCfg = filterCfg;
        }

        public void setGuideContent(String guideContent) {
            this.guideContent = guideContent;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public void setScribingPrice(String scribingPrice) {
            this.scribingPrice = scribingPrice;
        }

        public void setBuyButtonStatus(String buyButtonStatus) {
            this.buyButtonStatus = buyButtonStatus;
        }

        public void setAlbumGoodsName(String albumGoodsName) {
            this.albumGoodsName = albumGoodsName;
        }

        public void setCourseNumChar(String courseNumChar) {
            this.courseNumChar = courseNumChar;
        }

        public void setAlbumOrderUrl(String albumOrderUrl) {
            this.albumOrderUrl = albumOrderUrl;
        }

        public void setIsAddDesk(String isAddDesk) {
            this.isAddDesk = isAddDesk;
        }

        public void setAlbumFlag(String albumFlag) {
            this.albumFlag = albumFlag;
        }

        public void setAlbumDifficulty(String albumDifficulty) {
            this.albumDifficulty = albumDifficulty;
        }

        public void setIsCopyRight(String isCopyRight) {
            this.isCopyRight = isCopyRight;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public void setAlbumCoverUrl(String albumCoverUrl) {
            this.albumCoverUrl = albumCoverUrl;
        }

        public void setAlbumGoodsId(String albumGoodsId) {
            this.albumGoodsId = albumGoodsId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setShareSecondTitle(String shareSecondTitle) {
            this.shareSecondTitle = shareSecondTitle;
        }

        public void setAlbumDescription(String albumDescription) {
            this.albumDescription = albumDescription;
        }

        public void setShareMainTitle(String shareMainTitle) {
            this.shareMainTitle = shareMainTitle;
        }

        public void setShareGuidePage(String shareGuidePage) {
            this.shareGuidePage = shareGuidePage;
        }

        /**
         * Stores the reference passed in, so later changes the caller makes to that list are
         * visible through the getter.
         */
        public void setGoodsGuideVideos(List<GoodsGuideVideoBean> goodsGuideVideos) {
            this.goodsGuideVideos = goodsGuideVideos;
        }

        public void setAlbumTags(List<String> albumTags) {
            this.albumTags = albumTags;
        }

        public List<HomeFamousTeacherBean> getMainTeachers() {
            return mainTeachers;
        }

        public void setMainTeachers(List<HomeFamousTeacherBean> mainTeachers) {
            this.mainTeachers = mainTeachers;
        }

        public CampGuideInfoBean getCampGuideInfo() {
            return campGuideInfo;
        }

        public void setCampGuideInfo(CampGuideInfoBean campGuideInfo) {
            this.campGuideInfo = campGuideInfo;
        }

        public String getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(String isFinish) {
            this.isFinish = isFinish;
        }

        public String getIsTryComplete() {
            return isTryComplete;
        }

        public void setIsTryComplete(String isTryComplete) {
            this.isTryComplete = isTryComplete;
        }

        public void setCanDownload(String canDownload) {
            this.canDownload = canDownload;
        }

        /**
         * Accepts any int; passing -1 returns the field to its initial value.
         */
        public void setAlbumActivityStatus(int albumActivityStatus) {
            this.albumActivityStatus = albumActivityStatus;
        }

        /**
         * Replacing the activity info leaves albumActivityStatus untouched; the two are set
         * separately.
         */
        public void setAlbumActivityInfo(AlbumActivityInfoBean albumActivityInfo) {
            this.albumActivityInfo = albumActivityInfo;
        }

        public String getIsFilter() {
            return isFilter;
        }

        public void setIsFilter(String isFilter) {
            this.isFilter = isFilter;
        }

        //    课表筛选
        public static class FilterCfg implements Serializable {
            /**
             * Kept as given, with no format or order check on the date strings; null until set.
             */
            private List<String> onlineDate;

            public List<String> getOnlineDate() {
                return onlineDate;
            }

            public void setOnlineDate(List<String> onlineDate) {
                this.onlineDate = onlineDate;
            }
        }

        //   导学视频
        public static class GoodsGuideVideoBean implements Serializable {

            private String goodsId;
            private String listCover;
            /**
             * itemSeq and duration are strings, so sorting by them as text puts "10" before "9";
             * parse them for numeric order.
             */
            private String itemSeq;
            private String videoUrl;
            private String duration;

            public String getGoodsId() {
                return goodsId;
            }

            public String getListCover() {
                return listCover;
            }

            public String getItemSeq() {
                return itemSeq;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getDuration() {
                return duration;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setListCover(String listCover) {
                this.listCover = listCover;
            }

            public void setItemSeq(String itemSeq) {
                this.itemSeq = itemSeq;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }
        }

        /**
         * Its counters are primitive ints that default to 0, so an unset count reads the same as a
         * real zero; only the price, share code and picture list can be null.
         */
        public static class AlbumActivityInfoBean implements Serializable {

            /**
             * Declared as Number so any numeric type can be stored; callers choose the conversion,
             * and a price of 9.9 read with intValue becomes 9.
             */
            private Number activityGoodsPrice;
            private int activityProcess;
            private int activityId;
            /**
             * Two separate counts; nothing in this class keeps inviteSuccessUserNum at or below
             * inviteUserNum.
             */
            private int inviteUserNum;
            private int inviteSuccessUserNum;
            private String shareCode;
            private int activityStatus;//1：邀请中 2：已成功
            private int unlockCourseNum;//需要解锁的课程数量
            /**
             * An int here, while DataBean.albumGoodsId is a string.
             */
            private int albumGoodsId;
            /**
             * Stored and returned as the same list reference; null when unset.
             */
            private List<ShareImgUrlListBean> shareImgUrlList;

            public Number getActivityGoodsPrice() {
                return activityGoodsPrice;
            }

            public int getActivityId() {
                return activityId;
            }

            public int getActivityProcess() {
                return activityProcess;
            }

            public int getActivityStatus() {
                return activityStatus;
            }

            public int getAlbumGoodsId() {
                return albumGoodsId;
            }

            public int getInviteSuccessUserNum() {
                return inviteSuccessUserNum;
            }

            public int getInviteUserNum() {
                return inviteUserNum;
            }

            public String getShareCode() {
                return shareCode;
            }

            public List<ShareImgUrlListBean> getShareImgUrlList() {
                return shareImgUrlList;
            }

            public int getUnlockCourseNum() {
                return unlockCourseNum;
            }

            public void setActivityGoodsPrice(Number activityGoodsPrice) {
                this.activityGoodsPrice = activityGoodsPrice;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public void setActivityProcess(int activityProcess) {
                this.activityProcess = activityProcess;
            }

            public void setActivityStatus(int activityStatus) {
                this.activityStatus = activityStatus;
            }

            public void setAlbumGoodsId(int albumGoodsId) {
                this.albumGoodsId = albumGoodsId;
            }

            public void setInviteSuccessUserNum(int inviteSuccessUserNum) {
                this.inviteSuccessUserNum = inviteSuccessUserNum;
            }

            public void setInviteUserNum(int inviteUserNum) {
                this.inviteUserNum = inviteUserNum;
            }

            public void setShareCode(String shareCode) {
                this.shareCode = shareCode;
            }

            public void setShareImgUrlList(List<ShareImgUrlListBean> shareImgUrlList) {
                this.shareImgUrlList = shareImgUrlList;
            }

            public void setUnlockCourseNum(int unlockCourseNum) {
                this.unlockCourseNum = unlockCourseNum;
            }

            /**
             * One share picture entry: picId is an int defaulting to 0, and the three strings stay
             * null until set.
             */
            public static class ShareImgUrlListBean implements Serializable {

                private String shareUrl;
                private String picUrl;
                private int picId;
                private String picName;

                public String getShareUrl() {
                    return shareUrl;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public int getPicId() {
                    return picId;
                }

                public String getPicName() {
                    return picName;
                }

                public void setShareUrl(String shareUrl) {
                    this.shareUrl = shareUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public void setPicId(int picId) {
                    this.picId = picId;
                }

                public void setPicName(String picName) {
                    this.picName = picName;
                }
            }
        }

        /**
         * campShow is a primitive boolean, so it reads false until set, while the string fields
         * read null.
         */
        public static class CampGuideInfoBean implements Serializable {

            /**
             * desc, type and operate are free text, and operateUrl is stored as given with no
             * format check.
             */
            private String desc;
            private String type;
            private String operate;
            private String operateUrl;
            private boolean campShow;
            private String campPopText;

            public String getCampPopText() {
                return campPopText;
            }

            public String getDesc() {
                return desc;
            }

            public String getOperate() {
                return operate;
            }

            public String getOperateUrl() {
                return operateUrl;
            }

            public String getType() {
                return type;
            }

            /**
             * Uses the is-prefix getter form JavaBeans expects for a boolean, so the property is
             * named campShow.
             */
            public boolean isCampShow() {
                return campShow;
            }

            public void setCampPopText(String campPopText) {
                this.campPopText = campPopText;
            }

            public void setCampShow(boolean campShow) {
                this.campShow = campShow;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public void setOperateUrl(String operateUrl) {
                this.operateUrl = operateUrl;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
