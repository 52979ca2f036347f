/*
 * Read-only holder for one parsed reply that wraps a single DataBean. There are no setters or
 * constructors, so iswx and isali stay 0 and the strings stay null unless reflective JSON mapping
 * fills them.
 */
package com.solritor.user.entity.resp;

public class RateResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int iswx;
        private int isali;
        private String cate_nomber;
        private String money;
        private String quota;
        private String account_time;

        public int getIswx() { return iswx; }
        public int getIsali() { return isali; }
        public String getCate_nomber() { return cate_nomber; }
        public String getMoney() { return money; }
        public String getQuota() { return quota; }
        public String getAccount_time() { return account_time; }
    }
}
