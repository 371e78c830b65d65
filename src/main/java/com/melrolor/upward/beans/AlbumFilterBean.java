/*
 * Paging and filter settings for an album's course list: page 0, 30 per page and choice false by
 * default, with filter null until assigned.
 */
package com.melrolor.upward.beans;

public class AlbumFilterBean {
    public String albumGoodsId;
    public String sortType;
    public int currentPage = 0;
    public int pageSize = 30;
    public boolean choice = false;
    public AlbumFilter filter;

    public static class AlbumFilter {
        public String[] cesLevels;
        public String[] onlineDates;
        public String[] teachers;
        public boolean unlock;
        public int studyStatus;
    }

}
