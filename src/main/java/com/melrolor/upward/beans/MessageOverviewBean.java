package com.melrolor.upward.beans;

import java.util.List;

/**
 * Answer of the message overview: unread counts per message type, the overdue notice and the instalment link.
 */
public class MessageOverviewBean {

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

    public static class DataBean {

        private List<TypesBean> types;
        private String messageShow;
        private String instalmentUrl;

        public List<TypesBean> getTypes() {
            return types;
        }

        public String getMessageShow() {
            return messageShow;
        }

        public String getInstalmentUrl() {
            return instalmentUrl;
        }

        public static class TypesBean {

            private String type;
            private int unreadTotal;
            /** The type's name as the server words it, e.g. "回复我的". */
            private String title;
            /** The newest message of the type, one line, and its time. */
            private String lastContent;
            private String lastTime;

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getLastContent() {
                return lastContent;
            }

            public String getLastTime() {
                return lastTime;
            }

            public int getUnreadTotal() {
                return unreadTotal;
            }
        }
    }
}
