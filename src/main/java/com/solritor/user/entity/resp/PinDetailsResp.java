/*
 * Models a data object with goods, specs and user lists, an int num and a rulestr string. DataBean
 * and all its nested beans implement Serializable while the outer PinDetailsResp does not, so only
 * the data part can go through Java serialization.
 */
package com.solritor.user.entity.resp;

import java.io.Serializable;
import java.util.List;

public class PinDetailsResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        /**
         * goods is a list of GoodsBean entries, so code reading one item must pick an index and
         * handle an empty or null list.
         */
        private List<GoodsBean> goods;
        private List<SpecsBean> specs;
        private int num;
        private List<UserBean> user;
        private String rulestr;

        public List<GoodsBean> getGoods() { return goods; }
        public List<SpecsBean> getSpecs() { return specs; }
        public int getNum() { return num; }
        public List<UserBean> getUser() { return user; }
        public String getRulestr() { return rulestr; }

        public static class GoodsBean implements Serializable {
            private String goods_name;
            private int tuan;
            private String price;
            private String tuan_price;
            private String pic;
            private String site_id;
            private String specs_name;

            public String getGoods_name() { return goods_name; }
            public int getTuan() { return tuan; }
            public String getPrice() { return price; }
            public String getTuan_price() { return tuan_price; }
            public String getPic() { return pic; }
            public String getSite_id() { return site_id; }
            public String getSpecs_name() { return specs_name; }
        }

        /**
         * Works like GoodsDetailsResp's SpecsBean but has no price field and no specs_name setter;
         * only selected can change after the bean is filled.
         */
        public static class SpecsBean implements Serializable {
            private int specs_id;
            private String specs_name;
            /**
             * kucun_number is an int, so 0 means either unset or a real zero.
             */
            private int kucun_number;
            private String tuan_price;
            private String goods_id;
            /**
             * selected defaults to false, and nothing here keeps other entries unselected when one
             * is set.
             */
            private boolean selected;

            public int getSpecs_id() { return specs_id; }
            public String getSpecs_name() { return specs_name; }
            public int getKucun_number() { return kucun_number; }
            public String getTuan_price() { return tuan_price; }
            public String getGoods_id() { return goods_id; }
            public boolean isSelected() { return selected; }
            public void setSelected(boolean selected) { this.selected = selected; }
        }

        /**
         * Both fields have setters, so entries can be built or edited in code, not only filled
         * from a payload; chief defaults to false.
         */
        public static class UserBean implements Serializable {
            private String pic;
            private boolean chief;

            public String getPic() { return pic; }
            public void setPic(String pic) { this.pic = pic; }
            public boolean isChief() { return chief; }
            public void setChief(boolean chief) { this.chief = chief; }
        }
    }
}
