/*
 * Nests three levels: data holds first_id and a DataBeanX, whose own data field carries the final
 * string. Reading it therefore takes getData().getData().getData(), with a null check at each
 * step.
 */
package com.solritor.user.entity.resp;

public class AlipayRootCertResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String first_id;
        private DataBeanX data;

        public String getFirst_id() { return first_id; }
        public DataBeanX getData() { return data; }

        public static class DataBeanX {
            private String data;

            public String getData() { return data; }
        }
    }
}
