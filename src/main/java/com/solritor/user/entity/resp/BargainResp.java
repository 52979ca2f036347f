/*
 * Wraps a single DataBean with cut_id and cut_price, both kept as strings rather than numbers.
 */
package com.solritor.user.entity.resp;

public class BargainResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String cut_id;
        private String cut_price;

        public String getCut_id() { return cut_id; }
        public String getCut_price() { return cut_price; }
    }
}
