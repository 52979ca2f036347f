/*
 * Parsed reply for one shop page, where a single DataBean bundles the shop's header values, its
 * goods list and its category list. Every nested level is null when the reply omits it, and the
 * two lists are null rather than empty. Only iscollect and tuan are ints, so they read 0 when
 * absent. Every other value, ids and price values included, is a string and must be parsed before
 * use.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class ShopHomeResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ShopsBean shops;
        private List<GoodsBean> goods;
        private List<CataBean> cata;

        public ShopsBean getShops() { return shops; }
        public List<GoodsBean> getGoods() { return goods; }
        public List<CataBean> getCata() { return cata; }

        /**
         * Header values for the shop; iscollect is its only int.
         */
        public static class ShopsBean {
            private String shop_name;
            private int iscollect;
            private String cast;
            private String free;
            private String address;
            private String phone;
            private String logo;
            private String order;
            private String collect;

            public String getShop_name() { return shop_name; }
            public int getIscollect() { return iscollect; }
            public String getCast() { return cast; }
            public String getFree() { return free; }
            public String getAddress() { return address; }
            public String getPhone() { return phone; }
            public String getLogo() { return logo; }
            public String getOrder() { return order; }
            public String getCollect() { return collect; }
        }

        /**
         * goods_id is a string here, unlike the int shop_id in RecommendShopResp, so ids from the
         * two replies need a conversion before they can be compared.
         */
        public static class GoodsBean {
            private String goods_id;
            private String goods_name;
            private String pic;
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

        /**
         * Has the same field shape as SearchGoodsResp.DataBean.CataBean but is a separate type, so
         * an instance of one cannot be passed where the other is expected.
         */
        public static class CataBean {
            private int cata_id;
            private String class_name;

            public int getCata_id() { return cata_id; }
            public String getClass_name() { return class_name; }
        }
    }
}
