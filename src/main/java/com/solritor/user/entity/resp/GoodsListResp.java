/*
 * Models data as a flat list of goods entries with ids, names, pic, an int tuan, and string
 * prices, cast, address and click.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class GoodsListResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * Has the same field set as HomeGoodsResp.DataBean.GoodsBean but is a separate class, so a
     * change to one does not reach the other.
     */
    public static class DataBean {
        private String goods_id;
        private String goods_name;
        private String pic;
        /**
         * tuan is the only int field and reads 0 when unset; the rest are strings that read null.
         */
        private int tuan;
        private String tuan_price;
        private String price;
        private String cast;
        private String address;
        private String click;

        public String getGoods_id() { return goods_id; }
        public String getGoods_name() { return goods_name; }
        public String getPic() { return pic; }
        public int getTuan() { return tuan; }
        public String getTuan_price() { return tuan_price; }
        public String getPrice() { return price; }
        public String getCast() { return cast; }
        public String getAddress() { return address; }
        public String getClick() { return click; }
    }
}
