/*
 * Write-only holder pairing a site_id with coordinates, here named latitude_address and
 * longitude_address, plus the token; all values are strings.
 */
package com.solritor.user.entity.req;

public class LocationReq {
    private String site_id;
    private String latitude_address;
    private String longitude_address;
    private String token;

    public void setSite_id(String site_id) { this.site_id = site_id; }
    public void setLatitude_address(String latitude_address) { this.latitude_address = latitude_address; }
    public void setLongitude_address(String longitude_address) { this.longitude_address = longitude_address; }
    public void setToken(String token) { this.token = token; }
}
