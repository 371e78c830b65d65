/*
 * Holds one page of an album's course list: paging fields, sort type, flags and
 * AlbumInfoCourseBean entries, wrapped with a code and message. The outer class, DataBean and the
 * entry type all implement Serializable. setSelectCourseGoodsId is the only method with logic: it
 * may reverse the list in place and flip sortType, then stores the found index, so selectPosition
 * means something only after it runs.
 */
package com.melrolor.upward.beans;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class AlbumCourseListBean implements Serializable {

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

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Several fields are public and also have accessors, so reading or writing them either way
         * has the same effect.
         */
        public String albumGoodsId;
        public int courseNum;
        private int currentPage;
        private int total;
        private String sortType;
        public String courseNumChar;
        private int isStudyStatus;//用户学习试听课状态 (0:未试听，即上架但未观看过试听课，1：对于已上架的专辑，存在看过的试听课  )
        public String isFinish;//是否完结标识  0：未完结 1：已完结
        private String showCover;

        private List<AlbumInfoCourseBean> list;

        /**
         * -1 means no course has matched yet; a lookup overwrites it only on a match, so a failed
         * lookup keeps the earlier index.
         */
        public int selectPosition = -1;

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotal() {
            return total;
        }

        public List<AlbumInfoCourseBean> getList() {
            return list;
        }

        public String getSortType() {
            return sortType;
        }

        public int getIsStudyStatus() {
            return isStudyStatus;
        }

        public String getCourseNumChar() {
            return courseNumChar;
        }

        public String getShowCover() {
            return showCover;
        }

        public void setAlbumGoodsId(String albumGoodsId) {
            this.albumGoodsId = albumGoodsId;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setList(List<AlbumInfoCourseBean> list) {
            this.list = list;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public void setIsStudyStatus(int isStudyStatus) {
            this.isStudyStatus = isStudyStatus;
        }

        public void setCourseNumChar(String courseNumChar) {
            this.courseNumChar = courseNumChar;
        }

        public void setShowCover(String showCover) {
            this.showCover = showCover;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        // Brings the list into ascending order and remembers the position of the given course
        public void setSelectCourseGoodsId(String selectCourseGoodsId) {
            // With no list, nothing is reordered and selectPosition stays as it was.
            if (list == null) {
                return;
            }
            // Only an exact "desc" triggers the reversal; null or any other value is treated as
            // already ascending. Switching sortType to "asc" stops a second call from reversing
            // again, e.g. [C3, C2, C1] with "desc" becomes [C1, C2, C3] with "asc".
            if ("desc".equals(sortType)) {
                sortType = "asc";
                // Reverses the stored list itself, so any other holder of this list sees the new
                // order too.
                Collections.reverse(list);
            }
            // The first match wins: for id C3 in [C1, C2, C3], selectPosition becomes 2. Each
            // entry's courseGoodsId has equals called on it, so every entry needs one set; a null
            // argument matches nothing.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCourseGoodsId().equals(selectCourseGoodsId)) {
                    selectPosition = i;
                    break;
                }
            }
        }

        public String getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(String isFinish) {
            this.isFinish = isFinish;
        }

    }

}
