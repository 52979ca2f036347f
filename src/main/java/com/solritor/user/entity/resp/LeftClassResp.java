/*
 * Models a list of entries, each with a class_name and a settable checked flag.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class LeftClassResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String class_name;
        /**
         * checked defaults to false and is the only mutable field, so code can mark entries after
         * they are filled.
         */
        private boolean checked;

        public String getClass_name() { return class_name; }
        public boolean isChecked() { return checked; }
        public void setChecked(boolean checked) { this.checked = checked; }
    }
}
