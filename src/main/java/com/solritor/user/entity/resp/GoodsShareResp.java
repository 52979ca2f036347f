/*
 * Wraps a DataBean of an int apply plus url, title, f_title and pic strings. PinFirstShareResp
 * declares the identical shape as a separate class.
 */
package com.solritor.user.entity.resp;

public class GoodsShareResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int apply;
        private String url;
        private String title;
        private String f_title;
        private String pic;

        public int getApply() { return apply; }
        public String getUrl() { return url; }
        public String getTitle() { return title; }
        public String getF_title() { return f_title; }
        public String getPic() { return pic; }
    }
}
