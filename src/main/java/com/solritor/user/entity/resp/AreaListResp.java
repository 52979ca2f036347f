/*
 * Models data as a list of DataBean entries that each carry only an area_name string.
 */
package com.solritor.user.entity.resp;

import java.util.List;

public class AreaListResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String area_name;

        public String getArea_name() { return area_name; }
    }
}
