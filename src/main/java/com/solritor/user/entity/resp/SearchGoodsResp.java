/*
 * Declares only nested types and no fields; DataBean holds nothing itself, and CataBean pairs an
 * int cata_id with a class_name string.
 */
package com.solritor.user.entity.resp;

public class SearchGoodsResp {
    public static class DataBean {
        public static class CataBean {
            private int cata_id;
            private String class_name;

            public int getCata_id() { return cata_id; }
            public String getClass_name() { return class_name; }
        }
    }
}
