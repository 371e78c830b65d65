package com.melrolor.upward.beans;

/**
 * EventBus payload after collecting or uncollecting a course: the new state and the course goods id.
 */
public class EventCollect {

    private boolean collect;
    private String courseGoodId;

    public EventCollect(boolean collect, String courseGoodId) {
        this.collect = collect;
        this.courseGoodId = courseGoodId;
    }

    public boolean isCollect() {
        return collect;
    }

    public String getCourseGoodId() {
        return courseGoodId;
    }
}
