/*
 * Parsed user reply in which one DataBean holds a UserBean and kefu_phone. status1 through status5
 * are plain ints that read 0 when not filled.
 */
package com.solritor.user.entity.resp;

public class UserInfoResp {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private UserBean user;
        /**
         * Declared long, so a JSON number above the int limit of 2147483647 still fits.
         */
        private long kefu_phone;

        public UserBean getUser() { return user; }
        public long getKefu_phone() { return kefu_phone; }

        public static class UserBean {
            private String user_id;
            private String mname;
            private String pic;
            /**
             * money is a string, so arithmetic on it needs parsing first.
             */
            private String money;
            private int status1;
            private int status2;
            private int status3;
            private int status4;
            private int status5;

            public String getUser_id() { return user_id; }
            public String getMname() { return mname; }
            public String getPic() { return pic; }
            public String getMoney() { return money; }
            public int getStatus1() { return status1; }
            public int getStatus2() { return status2; }
            public int getStatus3() { return status3; }
            public int getStatus4() { return status4; }
            public int getStatus5() { return status5; }
        }
    }
}
