/*
 * Models one page of a course's interaction list inside the usual code, message and data envelope.
 * The data holds the course id and the posts. Each post carries its author, text, counts, flags,
 * replies and image URLs. Most fields are read-only. A post's like count, like flag and expand
 * flag have setters so a screen can change them in place. The course id is set after parsing.
 */
package com.melrolor.upward.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the interaction (comment and note) list of a course: one page of posts with their
 * replies and images.
 */
public class InteractionHomeListBean {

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
     * courseId is not sent by the server; the presenter stamps the course the page was asked for.
     */
    public static class DataBean {

        private String courseId;
        /**
         * Null when the answer has no list. Unlike getReplies, getList gives no empty default, so
         * callers must check for null.
         */
        private List<ListBean> list;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String commentId;
            private String userId;
            private String avatarUrl;
            private String nickname;
            /**
             * Kept as a raw long rather than formatted text, so any date shown is made by the
             * reader of this bean.
             */
            private long createTime;
            private int total;
            /**
             * likeNum and like both have setters, so a local like toggle can change the count and
             * the flag together.
             */
            private int likeNum;
            private boolean like;
            private boolean top;
            private String interactionType;
            private String content;
            /**
             * Starts false unless the answer sets it or setIs_expand changes it.
             */
            private boolean is_expand;
            private List<InteractionRepliesBean> replies;
            /**
             * Declared as ArrayList, not List. It may be null, since getImgUrls returns it with no
             * default.
             */
            private ArrayList<String> imgUrls;

            public String getCommentId() {
                return commentId;
            }

            public String getUserId() {
                return userId;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getTotal() {
                return total;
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

            public boolean isTop() {
                return top;
            }

            public String getInteractionType() {
                return interactionType;
            }

            public String getContent() {
                return content;
            }

            public boolean isIs_expand() {
                return is_expand;
            }

            public void setIs_expand(boolean is_expand) {
                this.is_expand = is_expand;
            }

            /** The replies shown under the post; empty (never null) when the answer has none. */
            public List<InteractionRepliesBean> getReplies() {
                // The fallback is a new list on each call and is not stored in the post. Items
                // added to it are therefore lost on the next call.
                return replies == null ? new ArrayList<>() : replies;
            }

            public ArrayList<String> getImgUrls() {
                return imgUrls;
            }
        }
    }
}
