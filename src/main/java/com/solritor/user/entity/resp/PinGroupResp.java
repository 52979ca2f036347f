/*
 * Models a list of goods entries, each with string prices, an int tuan and a nested user list
 * whose entries carry only a pic.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class PinGroupResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String goods_id;
        private String goods_name;
        private String pic;
        private String price;
        private String tuan_price;
        private int tuan;
        /**
         * user stays null when unset, so counting its entries or reading their pics needs a null
         * check first.
         */
        private List<UserBean> user;

        public String getGoods_id() { return goods_id; }
        public String getGoods_name() { return goods_name; }
        public String getPic() { return pic; }
        public String getPrice() { return price; }
        public String getTuan_price() { return tuan_price; }
        public int getTuan() { return tuan; }
        public List<UserBean> getUser() { return user; }

        public static class UserBean {
            private String pic;

            public String getPic() { return pic; }
        }
    }
}
