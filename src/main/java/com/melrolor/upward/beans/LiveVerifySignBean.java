package com.melrolor.upward.beans;

/**
 * Answer of the live sign request; its data is handed to the activity's preEnterRoom. code is boxed
 * and may be null.
 */
public class LiveVerifySignBean {

    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /** The room the user was signed into, and the course it belongs to. */
    public static class DataBean {
        private String roomId;
        private String courseGoodsId;
        private String albumGoodsId;

        public String getRoomId() {
            return roomId;
        }

        public String getCourseGoodsId() {
            return courseGoodsId;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }
    }
}
