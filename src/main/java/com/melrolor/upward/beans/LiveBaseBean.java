package com.melrolor.upward.beans;

/**
 * Answer of the live room data request; its data is handed to BannerJumpUtil.enterLiveRoom.
 */
public class LiveBaseBean {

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

    /** The live room. */
    public static class DataBean {
        private String roomId;

        public String getRoomId() {
            return roomId;
        }
    }
}
