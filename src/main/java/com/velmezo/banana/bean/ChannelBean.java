/*
 * Gson target for a reply whose data is a list of entries, each with two integers, status and
 * statusNum; a missing integer reads as 0.
 */
package com.velmezo.banana.bean;

import java.util.List;

public class ChannelBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int statusNum;

        public int getStatus() {
            return status;
        }

        public int getStatusNum() {
            return statusNum;
        }
    }
}
