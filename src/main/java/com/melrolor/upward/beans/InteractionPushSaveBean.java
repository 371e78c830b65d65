/*
 * A flat, mutable record with a getter and setter per field. course_id and user_id together tie a
 * draft to one course and one user.
 */
package com.melrolor.upward.beans;

/**
 * Draft of an interaction post kept per course and user: category, text and the picked images as
 * JSON.
 */
public class InteractionPushSaveBean {

    private String course_id;
    private String user_id;
    private String category;
    private String content;
    /**
     * A string, not a list, so images must be turned into JSON before setJson_push_image_beans and
     * parsed again after getJson_push_image_beans.
     */
    private String json_push_image_beans;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJson_push_image_beans() {
        return json_push_image_beans;
    }

    public void setJson_push_image_beans(String json_push_image_beans) {
        this.json_push_image_beans = json_push_image_beans;
    }
}
