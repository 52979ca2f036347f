/*
 * Models a data object holding three separate lists, list, arr and over, each with its own bean
 * type. The three beans share names such as goods_id, cut_id and specs_id but not their Java
 * types, so values moved between them need conversion.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class BargainListResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Any of the three lists stays null if it is not filled, independently of the other two.
         */
        private List<ListBean> list;
        private List<ArrBean> arr;
        private List<OverBean> over;

        public List<ListBean> getList() { return list; }
        public List<ArrBean> getArr() { return arr; }
        public List<OverBean> getOver() { return over; }

        public static class ListBean {
            private String goods_id;
            /**
             * specs_id is an int here but a String in ArrBean, so comparing the two needs a
             * conversion.
             */
            private int specs_id;
            private String goods_name;
            private String specs_name;
            private String give_num;
            private String price;
            private String pic;

            public String getGoods_id() { return goods_id; }
            public int getSpecs_id() { return specs_id; }
            public String getGoods_name() { return goods_name; }
            public String getSpecs_name() { return specs_name; }
            public String getGive_num() { return give_num; }
            public String getPrice() { return price; }
            public String getPic() { return pic; }
        }

        public static class ArrBean {
            /**
             * cut_id is a String here but an int in OverBean.
             */
            private String cut_id;
            private String specs_id;
            private String goods_id;
            private String address_id;
            private String goods_name;
            private String pic;
            /**
             * kan and price are strings; no parsing or arithmetic on them happens in this class.
             */
            private String kan;
            private String price;
            /**
             * last_time is a long, so it defaults to 0 rather than null when absent, and it can
             * hold values beyond int range.
             */
            private long last_time;

            public String getCut_id() { return cut_id; }
            public String getSpecs_id() { return specs_id; }
            public String getGoods_id() { return goods_id; }
            public String getAddress_id() { return address_id; }
            public String getGoods_name() { return goods_name; }
            public String getPic() { return pic; }
            public String getKan() { return kan; }
            public String getPrice() { return price; }
            public long getLast_time() { return last_time; }
        }

        public static class OverBean {
            /**
             * An int cut_id reads as 0 when unset, which cannot be told apart from a real 0.
             */
            private int cut_id;
            private String goods_id;
            private String goods_name;
            private String specs_name;
            private String price;
            private String pic;

            public int getCut_id() { return cut_id; }
            public String getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public String getSpecs_name() { return specs_name; }
            public String getPrice() { return price; }
            public String getPic() { return pic; }
        }
    }
}
