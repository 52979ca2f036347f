/*
 * Models one order: data pairs an OrderBean of order, goods, shop, receiver and payment fields
 * with an ExpressBean whose traces list holds AcceptStation and AcceptTime strings. Nothing sets
 * values, so each field keeps its Java default unless it is filled reflectively. Either express or
 * traces can be null, so reach into them with checks.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class OrderDetailsResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private OrderBean order;
        private ExpressBean express;

        public OrderBean getOrder() { return order; }
        public ExpressBean getExpress() { return express; }

        public static class OrderBean {
            private String order_id;
            private String goods_id;
            private String specs_id;
            private String first_id;
            /**
             * status is an int, so an unset status reads 0 and cannot be told apart from a real 0.
             */
            private int status;
            private String goods_name;
            private String specs_name;
            /**
             * number, price, totalmoney, cast and money are all strings, so any sum or comparison
             * must parse them first.
             */
            private String number;
            private String price;
            private String pic;
            private String totalmoney;
            private String cast;
            private String money;
            private String shop_name;
            private String shop_phone;
            private String receiver;
            private String phone;
            private String address;
            private String code;
            /**
             * date, pay_date and send_date are strings here, while the order list beans keep date
             * as a long.
             */
            private String date;
            private String pay_date;
            private String send_date;
            private String paymentmethod;
            /**
             * only_time is the one long field and reads 0 when unset.
             */
            private long only_time;
            private String title;
            private String wenben;

            public String getOrder_id() { return order_id; }
            public String getGoods_id() { return goods_id; }
            public String getSpecs_id() { return specs_id; }
            public String getFirst_id() { return first_id; }
            public int getStatus() { return status; }
            public String getGoods_name() { return goods_name; }
            public String getSpecs_name() { return specs_name; }
            public String getNumber() { return number; }
            public String getPrice() { return price; }
            public String getPic() { return pic; }
            public String getTotalmoney() { return totalmoney; }
            public String getCast() { return cast; }
            public String getMoney() { return money; }
            public String getShop_name() { return shop_name; }
            public String getShop_phone() { return shop_phone; }
            public String getReceiver() { return receiver; }
            public String getPhone() { return phone; }
            public String getAddress() { return address; }
            public String getCode() { return code; }
            public String getDate() { return date; }
            public String getPay_date() { return pay_date; }
            public String getSend_date() { return send_date; }
            public String getPaymentmethod() { return paymentmethod; }
            public long getOnly_time() { return only_time; }
            public String getTitle() { return title; }
            public String getWenben() { return wenben; }
        }

        public static class ExpressBean {
            private List<TracesBean> traces;

            public List<TracesBean> getTraces() { return traces; }

            public static class TracesBean {
                private String AcceptStation;
                private String AcceptTime;

                public String getAcceptStation() { return AcceptStation; }
                public String getAcceptTime() { return AcceptTime; }
            }
        }
    }
}
