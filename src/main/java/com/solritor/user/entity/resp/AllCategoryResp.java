/*
 * Models a list of DataBean groups, each holding a list of ClassBean entries with an int cata_id,
 * a class_name and a pic.
 */
package com.solritor.user.entity.resp;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AllCategoryResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        /**
         * class is a Java keyword, so the field is named classX, and Gson maps the JSON key class
         * onto it through this annotation.
         */
        @SerializedName("class")
        private List<ClassBean> classX;

        public List<ClassBean> getClassX() { return classX; }

        public static class ClassBean {
            private int cata_id;
            private String class_name;
            private String pic;

            public int getCata_id() { return cata_id; }
            public String getClass_name() { return class_name; }
            public String getPic() { return pic; }
        }
    }
}
