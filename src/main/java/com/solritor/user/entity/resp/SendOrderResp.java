/*
 * Holds a reply nested two levels deep, so callers reach the six strings through
 * getData().getData(). Each level is null when the reply omits it, so callers must check it before
 * going deeper.
 */
package com.solritor.user.entity.resp;

public class SendOrderResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private DataBeanX data;

        public DataBeanX getData() { return data; }

        public static class DataBeanX {
            /**
             * All six values, timestamp included, are kept as strings and pass through as text.
             */
            private String noncestr;
            private String packageValue;
            private String partnerid;
            private String prepayid;
            private String timestamp;
            private String paySign;

            public String getNoncestr() { return noncestr; }
            public String getPackageValue() { return packageValue; }
            public String getPartnerid() { return partnerid; }
            public String getPrepayid() { return prepayid; }
            public String getTimestamp() { return timestamp; }
            public String getPaySign() { return paySign; }
        }
    }
}
