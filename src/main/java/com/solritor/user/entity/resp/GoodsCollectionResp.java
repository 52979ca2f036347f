/*
 * Models data as a list of goods entries with id, name, collect, price and pic, all strings, so
 * missing values read as null rather than zero.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class GoodsCollectionResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String goods_id;
        private String goods_name;
        /**
         * collect is text, not a number or a boolean.
         */
        private String collect;
        private String price;
        private String pic;

        public String getGoods_id() { return goods_id; }
        public String getGoods_name() { return goods_name; }
        public String getCollect() { return collect; }
        public String getPrice() { return price; }
        public String getPic() { return pic; }
    }
}
