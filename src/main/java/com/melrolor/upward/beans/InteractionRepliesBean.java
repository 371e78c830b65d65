package com.melrolor.upward.beans;

/**
 * One reply under an interaction post: who replied, when, the text, and whether it is shown in full.
 */
public class InteractionRepliesBean {

    private String replyName;
    private String replyContent;
    private long replyTime;
    private boolean is_expand;

    public String getReplyName() {
        return replyName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public boolean isIs_expand() {
        return is_expand;
    }

    public void setIs_expand(boolean is_expand) {
        this.is_expand = is_expand;
    }
}
