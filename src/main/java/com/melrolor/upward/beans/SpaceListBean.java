package com.melrolor.upward.beans;

import com.melrolor.upward.beans.desk.DeskSpaceCollectBean;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;

import java.util.List;

/**
 * A page of my space's notes and questions, or of its collected courses ({code, message, data: {list}}).
 */
public class SpaceListBean<T> {
    private int code;
    private String message;
    private DataBean<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean<T> getData() {
        return data;
    }

    public static class DataBean<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }

    /** The notes and questions the user posted. */
    public static class Interactions extends SpaceListBean<DeskSpaceInteractionBean> {
    }

    /** The courses the user collected. */
    public static class Collects extends SpaceListBean<DeskSpaceCollectBean> {
    }
}
