/*
 * Parsed reply whose data holds a list of shop entries. No field is initialised, so the list is
 * null, not empty, when nothing fills it.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class RecommendShopResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        /**
         * shop_id is the only int here; every other value, collect and order included, is text and
         * must be parsed before any arithmetic.
         */
        private int shop_id;
        private String shop_name;
        private String collect;
        private String order;
        private String logo;
        private String cast;
        private String free;

        public int getShop_id() { return shop_id; }
        public String getShop_name() { return shop_name; }
        public String getCollect() { return collect; }
        public String getOrder() { return order; }
        public String getLogo() { return logo; }
        public String getCast() { return cast; }
        public String getFree() { return free; }
    }
}
