/*
 * Parsed reply holding the user_id, token and pic strings in one DataBean; each is null when the
 * reply omits it.
 */
package com.solritor.user.entity.resp;

public class WxBindPhoneResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String user_id;
        private String token;
        private String pic;

        public String getUser_id() { return user_id; }
        public String getToken() { return token; }
        public String getPic() { return pic; }
    }
}
