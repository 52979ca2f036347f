/*
 * Parsed list of sites, each pairing an int site_id with name, area, address and coordinate
 * strings. data is null rather than empty when unfilled.
 */
package com.solritor.user.entity.resp;

import java.io.Serializable;
import java.util.List;

public class SiteListResp {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * Serializable, so an entry can be carried in an Intent extra or a Bundle through
     * putExtra(String, Serializable); the outer SiteListResp is not.
     */
    public static class DataBean implements Serializable {
        private int site_id;
        private String site_name;
        private String site_area;
        private String site_address;
        private String latitude;
        private String longitude;

        public int getSite_id() { return site_id; }
        public String getSite_name() { return site_name; }
        public String getSite_area() { return site_area; }
        public String getSite_address() { return site_address; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
    }
}
