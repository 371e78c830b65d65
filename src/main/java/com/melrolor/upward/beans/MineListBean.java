package com.melrolor.upward.beans;

import java.util.List;

/**
 * A list behind one of the mine tab's rows ({code, message, data: {list}}): the user's cards and coupons, bought
 * albums, fans or followed users. Each item holds the fields its screen shows.
 */
public class MineListBean {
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
        private List<ItemBean> list;

        public List<ItemBean> getList() {
            return list;
        }
    }

    public static class ItemBean {
        /** A card's or an album's or a user's id. */
        private String id;
        /** Card name, album name or nickname. */
        private String name;
        /** Card rule, album summary or the user's intro. */
        private String desc;
        private String imageUrl;
        /** A card's value ("¥20", "7天"), an album's course count. */
        private String amount;
        /** A card's last day, an album's purchase day. */
        private String date;
        /** A card's state: "unused", "used" or "expired". */
        private String status;
        /** For a listed user: whether the current user follows them. */
        private boolean followed;
        /** An album's goods id, to open it. */
        private String albumGoodsId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public String getAlbumGoodsId() {
            return albumGoodsId;
        }
    }
}
