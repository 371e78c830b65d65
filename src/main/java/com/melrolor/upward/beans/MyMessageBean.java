/*
 * Holds one row of the message list as flat fields plus a nested SourceBean, which carries the
 * user, a reply text and the comment or course the row refers to. The only changeable value is the
 * is_expand flag, so a list can keep a per-row open state while everything else stays read-only.
 * Nested holders left unset are null, so a row is checked for a missing source, comment or course
 * before their getters are read.
 */
package com.melrolor.upward.beans;

import java.util.List;

/**
 * One message row: a reply or comment with its source, a course message, or a customer service reply.
 */
public class MyMessageBean {

    private SourceBean source;
    private String createTime;
    private String content;
    private String avtarUrl;
    private String title;
    private String reply;
    /** The message's id: the list is paged by the id of the last message shown. */
    private String id;

    public String getId() {
        return id;
    }

    public SourceBean getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getAvtarUrl() {
        return avtarUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getReply() {
        return reply;
    }

    /**
     * Each of its nested holders, user, comment and course, stays null when unset.
     */
    public static class SourceBean {

        private UserBean user;
        private String replyContent;
        /**
         * Starts false and is the only field in this file with a setter, so it holds state set by
         * the app rather than by the answer.
         */
        private boolean is_expand;
        private CommentBean comment;
        private CourseBean course;

        public UserBean getUser() {
            return user;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public boolean isIs_expand() {
            return is_expand;
        }

        public void setIs_expand(boolean is_expand) {
            this.is_expand = is_expand;
        }

        public CommentBean getComment() {
            return comment;
        }

        public CourseBean getCourse() {
            return course;
        }

        public static class UserBean {

            private String nickname;
            private String avatarUrl;

            public String getNickname() {
                return nickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }

        public static class CommentBean {

            private String category;
            private String content;
            /**
             * Stays null rather than empty when unset, so check it before iterating.
             */
            private List<String> imgUrls;

            public String getCategory() {
                return category;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImgUrls() {
                return imgUrls;
            }
        }

        public static class CourseBean {

            private String courseName;

            public String getCourseName() {
                return courseName;
            }
        }
    }
}
