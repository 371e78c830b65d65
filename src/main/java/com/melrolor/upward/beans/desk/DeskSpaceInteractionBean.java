/*
 * Carries one posted interaction as the server sends it, read through getters. Only the like
 * count, the like flag and the expand flag have setters, so the screen can change them after a tap
 * without reloading.
 */
package com.melrolor.upward.beans.desk;

import com.melrolor.upward.beans.InteractionRepliesBean;

import java.util.List;

/**
 * A message, question or note the user posted on a course: its course, text, images, replies and
 * likes, plus whether its text is expanded on screen.
 */
public class DeskSpaceInteractionBean {

    private String courseGoodsId;
    private String albumGoodsId;
    private String courseName;
    private String courseCoverUrl;
    private String isVideo;
    private String category;
    private String content;
    private String createTime;
    /**
     * setLikeNum stores any int as given; nothing here keeps it in step with like.
     */
    private int likeNum;
    private boolean like;
    /**
     * Starts false on a new object unless the answer carries is_expand; setIs_expand switches the
     * text between folded and expanded.
     */
    private boolean is_expand;
    /**
     * Either list stays null when the answer leaves it out, and the getters return the list itself
     * rather than a copy.
     */
    private List<String> imgUrls;
    private List<String> imgThumbUrls;
    private List<InteractionRepliesBean> replies;

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isIs_expand() {
        return is_expand;
    }

    public void setIs_expand(boolean is_expand) {
        this.is_expand = is_expand;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public List<String> getImgThumbUrls() {
        return imgThumbUrls;
    }

    public List<InteractionRepliesBean> getReplies() {
        return replies;
    }
}
