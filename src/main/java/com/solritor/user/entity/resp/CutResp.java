/*
 * Wraps a DataBean holding cut_price and money as strings, so any amount arithmetic must parse
 * them first.
 */
package com.solritor.user.entity.resp;

public class CutResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String cut_price;
        private String money;

        public String getCut_price() { return cut_price; }
        public String getMoney() { return money; }
    }
}
