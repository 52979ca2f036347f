/*
 * Parsed list of records in which date and price are strings and status is an int that reads 0
 * when absent. The list is null when unfilled.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class WithDrawRecordResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String date;
        private String price;
        private int status;

        public String getDate() { return date; }
        public String getPrice() { return price; }
        public int getStatus() { return status; }
    }
}
