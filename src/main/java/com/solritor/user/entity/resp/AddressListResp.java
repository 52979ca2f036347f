/*
 * Models a reply whose data field is a list of DataBean records, each carrying address_* fields,
 * an int default marker and text coordinates. Nothing here sets values, so every field keeps its
 * Java default unless it is filled reflectively.
 */
package com.solritor.user.entity.resp;

import java.io.Serializable;
import java.util.List;

public class AddressListResp {
    /**
     * Stays null unless filled, so callers must null-check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * Only this inner class is Serializable. All its fields are ints or strings, so it can go
     * through Java serialization on its own, while the outer wrapper cannot.
     */
    public static class DataBean implements Serializable {
        private int address_id;
        private int address_default;
        private String address_name;
        private String address_phone;
        private String address_sheng;
        private String address_shi;
        private String address_qu;
        private String address_details;
        private String latitude;
        private String longitude;

        public int getAddress_id() { return address_id; }
        public int getAddress_default() { return address_default; }
        public String getAddress_name() { return address_name; }
        public String getAddress_phone() { return address_phone; }
        public String getAddress_sheng() { return address_sheng; }
        public String getAddress_shi() { return address_shi; }
        public String getAddress_qu() { return address_qu; }
        public String getAddress_details() { return address_details; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
    }
}
