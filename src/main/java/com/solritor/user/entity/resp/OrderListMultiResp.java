/*
 * Models a list of order rows that implement MultiItemEntity from the imported adapter library, so
 * each row reports its own view type. The fields mirror OrderListResp.DataBean, dropping refund
 * and adding goods_id, specs_id, address, phone and receiver.
 */
package com.solritor.user.entity.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class OrderListMultiResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean implements MultiItemEntity {
        private String order_id;
        private int shop_id;
        /**
         * status does double duty: getItemType returns it, so the adapter's choice of layout
         * follows the order status value.
         */
        private int status;
        /**
         * type is a boxed Integer and reads null when absent, and unboxing it into an int then
         * throws.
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
         * date is a long here, unlike the string dates in OrderDetailsResp.
         */
        private long date;
        private String goods_id;
        private String specs_id;
        private String address;
        private String phone;
        private String receiver;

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
        public String getGoods_id() { return goods_id; }
        public String getSpecs_id() { return specs_id; }
        public String getAddress() { return address; }
        public String getPhone() { return phone; }
        public String getReceiver() { return receiver; }

        /**
         * A multi-item adapter picks the row layout by this value. For example, a row with status
         * 2 is drawn with whatever layout is registered for type 2, and an unset status reads 0.
         */
        @Override
        public int getItemType() { return status; }
    }
}
