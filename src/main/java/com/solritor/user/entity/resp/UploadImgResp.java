/*
 * Reply whose data object holds one string, also named data, so callers chain getData().getData().
 */
package com.solritor.user.entity.resp;

public class UploadImgResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String data;

        public String getData() { return data; }
    }
}
