/*
 * Models one detail payload: data bundles a GoodsBean, a ShopsBean, lists of SpecsBean, AssessBean
 * and SiteBean, plus assess_num, tuan_num and zhan. Every class here implements Serializable, and
 * every field is a primitive, a String, a List or another of these beans, so the whole tree can go
 * through Java serialization as long as the List instances can too. Only SpecsBean has setters, so
 * everything else keeps its Java default unless it is filled reflectively.
 */
package com.solritor.user.entity.resp;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailsResp implements Serializable {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        private GoodsBean goods;
        private ShopsBean shops;
        private List<SpecsBean> specs;
        /**
         * assess_num is a separate field from the assess list, and nothing here keeps it equal to
         * assess.size().
         */
        private int assess_num;
        private List<AssessBean> assess;
        /**
         * tuan_num is a boxed Integer, so unlike the int fields it reads null when absent, and
         * unboxing it into an int then throws NullPointerException.
         */
        private Integer tuan_num;
        private List<SiteBean> site;
        private String zhan;

        public GoodsBean getGoods() { return goods; }
        public ShopsBean getShops() { return shops; }
        public List<SpecsBean> getSpecs() { return specs; }
        public int getAssess_num() { return assess_num; }
        public List<AssessBean> getAssess() { return assess; }
        public Integer getTuan_num() { return tuan_num; }
        public List<SiteBean> getSite() { return site; }
        public String getZhan() { return zhan; }

        /**
         * Mixes int fields such as tuan, out_goods, isjoin_cut and iscollect, which read 0 when
         * unset, with string prices such as price and tuan_price, which read null.
         */
        public static class GoodsBean implements Serializable {
            private String goods_id;
            private String goods_name;
            private String price;
            private int tuan;
            private String tuan_price;
            private int specs_id;
            private String specs_name;
            private String cast;
            private int out_goods;
            private int isjoin_cut;
            private int iscollect;
            private String pic;
            /**
             * imgs is one string that sits beside three numbered image, title and text triples;
             * nothing here splits it or pairs the triples.
             */
            private String imgs;
            private String image1;
            private String image2;
            private String image3;
            private String title1;
            private String title2;
            private String title3;
            private String text1;
            private String text2;
            private String text3;
            private String sale;

            public String getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public String getPrice() { return price; }
            public int getTuan() { return tuan; }
            public String getTuan_price() { return tuan_price; }
            public int getSpecs_id() { return specs_id; }
            public String getSpecs_name() { return specs_name; }
            public String getCast() { return cast; }
            public int getOut_goods() { return out_goods; }
            public int getIsjoin_cut() { return isjoin_cut; }
            public int getIscollect() { return iscollect; }
            public String getPic() { return pic; }
            public String getImgs() { return imgs; }
            public String getImage1() { return image1; }
            public String getImage2() { return image2; }
            public String getImage3() { return image3; }
            public String getTitle1() { return title1; }
            public String getTitle2() { return title2; }
            public String getTitle3() { return title3; }
            public String getText1() { return text1; }
            public String getText2() { return text2; }
            public String getText3() { return text3; }
            public String getSale() { return sale; }
        }

        public static class ShopsBean implements Serializable {
            /**
             * shop_id is an int, so an unset id reads 0.
             */
            private int shop_id;
            private String shop_name;
            private String address;
            private String phone;
            private String logo;
            private int pick;
            private String cast;
            private String free;
            private String shop_wx;

            public int getShop_id() { return shop_id; }
            public String getShop_name() { return shop_name; }
            public String getAddress() { return address; }
            public String getPhone() { return phone; }
            public String getLogo() { return logo; }
            public int getPick() { return pick; }
            public String getCast() { return cast; }
            public String getFree() { return free; }
            public String getShop_wx() { return shop_wx; }
        }

        /**
         * This is the only bean here with setters. selected and specs_name can change after the
         * bean is filled, so each spec entry can carry a flag that code flips after the data
         * arrives.
         */
        public static class SpecsBean implements Serializable {
            private int specs_id;
            private String specs_name;
            /**
             * kucun_number is an int, so it reads 0 both when unset and when the value is 0.
             */
            private int kucun_number;
            private String price;
            private String tuan_price;
            private String goods_id;
            /**
             * selected defaults to false. Nothing in this class clears other entries when one is
             * set, so keeping a single selection is up to the caller.
             */
            private boolean selected;

            public int getSpecs_id() { return specs_id; }
            public String getSpecs_name() { return specs_name; }
            public void setSpecs_name(String specs_name) { this.specs_name = specs_name; }
            public int getKucun_number() { return kucun_number; }
            public String getPrice() { return price; }
            public String getTuan_price() { return tuan_price; }
            public String getGoods_id() { return goods_id; }
            public boolean isSelected() { return selected; }
            public void setSelected(boolean selected) { this.selected = selected; }
        }

        /**
         * Holds the same fields as GoodsCommentsResp.DataBean minus gallery and commentImg, and
         * has no setters.
         */
        public static class AssessBean implements Serializable {
            private String pic;
            private String mname;
            private String message;
            private String date;
            private int level;

            public String getPic() { return pic; }
            public String getMname() { return mname; }
            public String getMessage() { return message; }
            public String getDate() { return date; }
            public int getLevel() { return level; }
        }

        /**
         * All six fields are strings, including num, so num reads null, not 0, when unset.
         */
        public static class SiteBean implements Serializable {
            private String first_id;
            private String site_id;
            private String pic;
            private String mname;
            private String num;
            private String site_name;

            public String getFirst_id() { return first_id; }
            public String getSite_id() { return site_id; }
            public String getPic() { return pic; }
            public String getMname() { return mname; }
            public String getNum() { return num; }
            public String getSite_name() { return site_name; }
        }
    }
}
