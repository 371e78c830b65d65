/*
 * Wraps one section of the search list so a BaseRecyclerViewAdapterHelper multi-type adapter can
 * pick its layout through getItemType. It has three list slots, one per kind of result. A caller
 * fills the slot that matches the item type and may pass null for the other two. Every value comes
 * in through the constructor and there are no setters.
 */
package com.melrolor.upward.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One section of the search results list: teachers (1001), albums (1002) or courses (1003), with a title
 * and the total count behind the "more" link.
 */
public class SearchFindBean implements MultiItemEntity {

    private List<SearchContentBean.DataBean.CourseBean> courseBeans;
    private List<SearchContentBean.DataBean.AlbumBean> searchAlbum;
    private List<SearchContentBean.DataBean.TeacherBean> searchTeacher;
    /**
     * Returned by getItemType, so it must match a layout registered for that value, e.g. 1002 for
     * albums.
     */
    private int itemType;
    private String title;
    /**
     * A total passed in by the caller, e.g. an album count for the more link; nothing here ties it
     * to the size of this section's list.
     */
    private int moreCount;

    public SearchFindBean(List<SearchContentBean.DataBean.CourseBean> courseBeans,
                          List<SearchContentBean.DataBean.AlbumBean> searchAlbum,
                          List<SearchContentBean.DataBean.TeacherBean> searchTeacher,
                          int itemType, String title, int moreCount) {
        this.courseBeans = courseBeans;
        this.searchAlbum = searchAlbum;
        this.searchTeacher = searchTeacher;
        this.itemType = itemType;
        this.title = title;
        this.moreCount = moreCount;
    }

    public List<SearchContentBean.DataBean.CourseBean> getCourseBeans() {
        return courseBeans;
    }

    public List<SearchContentBean.DataBean.AlbumBean> getSearchAlbum() {
        return searchAlbum;
    }

    public List<SearchContentBean.DataBean.TeacherBean> getSearchTeacher() {
        return searchTeacher;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public int getMoreCount() {
        return moreCount;
    }
}
