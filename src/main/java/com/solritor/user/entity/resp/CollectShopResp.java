/*
 * Wraps one int, iscollect, which reads 0 both when it is unset and when the value is 0.
 */
package com.solritor.user.entity.resp;

public class CollectShopResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int iscollect;

        public int getIscollect() { return iscollect; }
    }
}
