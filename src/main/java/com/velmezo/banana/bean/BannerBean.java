/*
 * Gson target for the banner list reply: the top-level data object holds the invite flag and a
 * nested data list of banner images.
 */
package com.velmezo.banana.bean;

import java.util.List;

public class BannerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 1 when the invitation banner is shown. */
        private int banner_invite;
        /**
         * Gson leaves this null when the reply has no list, so readers should check it before
         * looping.
         */
        private List<ItemBean> data;

        public int getBanner_invite() {
            return banner_invite;
        }

        public List<ItemBean> getData() {
            return data;
        }
    }

    public static class ItemBean {
        /** The banner image's address. */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
