/*
 * Models a list of order rows with shop, goods, price and timing fields plus a refund string. It
 * carries the same core fields as OrderListMultiResp.DataBean but does not implement
 * MultiItemEntity, so it cannot feed a multi-item adapter directly.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class OrderListResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String order_id;
        private int shop_id;
        /**
         * status is an int and reads 0 when unset.
         */
        private int status;
        /**
         * type is boxed, so it reads null rather than 0 when absent.
         */
        private Integer type;
        private String first_id;
        private String shop_name;
        private String goods_name;
        private String specs_name;
        private String number;
        private String price;
        private String money;
        private String totalmoney;
        private String cast;
        private String pic;
        /**
         * date is a long and defaults to 0 when absent.
         */
        private long date;
        /**
         * refund is text, and nothing here interprets it.
         */
        private String refund;

        public String getOrder_id() { return order_id; }
        public int getShop_id() { return shop_id; }
        public int getStatus() { return status; }
        public Integer getType() { return type; }
        public String getFirst_id() { return first_id; }
        public String getShop_name() { return shop_name; }
        public String getGoods_name() { return goods_name; }
        public String getSpecs_name() { return specs_name; }
        public String getNumber() { return number; }
        public String getPrice() { return price; }
        public String getMoney() { return money; }
        public String getTotalmoney() { return totalmoney; }
        public String getCast() { return cast; }
        public String getPic() { return pic; }
        public long getDate() { return date; }
        public String getRefund() { return refund; }
    }
}
