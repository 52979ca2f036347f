/*
 * Models a list of shops, each with an int shop_id and name, address, phone and logo strings; an
 * unset shop_id reads 0.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class PickingShopResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * Its fields are a subset of GoodsDetailsResp.DataBean.ShopsBean, but the two classes are
     * unrelated types.
     */
    public static class DataBean {
        private int shop_id;
        private String shop_name;
        private String address;
        private String phone;
        private String logo;

        public int getShop_id() { return shop_id; }
        public String getShop_name() { return shop_name; }
        public String getAddress() { return address; }
        public String getPhone() { return phone; }
        public String getLogo() { return logo; }
    }
}
