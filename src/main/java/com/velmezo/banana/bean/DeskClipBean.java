package com.velmezo.banana.bean;

import java.util.List;

/**
 * The user's folders and scripts in one list; a folder has no content.
 */
public class DeskClipBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        /**
         * null marks a folder, and DeskClipAdapter keys on this.
         */
        private String content;
        /**
         * 0 when the reply omits it.
         */
        private int sfolder_id;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getSfolder_id() {
            return sfolder_id;
        }
    }
}
