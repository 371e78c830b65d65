/*
 * Groups floating banners by tab. The envelope's data holds four lists of the same
 * HomeBannerListBean type, so every tab's floats share one shape.
 */
package com.melrolor.upward.beans;

import com.melrolor.upward.beans.homepage.HomeBannerListBean;

import java.util.List;

/**
 * Answer of the activity float request: the floating banners of the home, desk, discover and mine
 * tabs.
 */
public class FloatBean {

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

        /**
         * Any of these lists is null when the answer leaves it out. The getters return it as is,
         * with no empty default.
         */
        private List<HomeBannerListBean> homeFloatList;
        private List<HomeBannerListBean> deskFloatList;
        private List<HomeBannerListBean> discoveryFloatList;
        private List<HomeBannerListBean> myFloatList;

        public List<HomeBannerListBean> getHomeFloatList() {
            return homeFloatList;
        }

        public List<HomeBannerListBean> getDeskFloatList() {
            return deskFloatList;
        }

        public List<HomeBannerListBean> getDiscoveryFloatList() {
            return discoveryFloatList;
        }

        public List<HomeBannerListBean> getMyFloatList() {
            return myFloatList;
        }
    }
}
