/*
 * Write-only paging holder for the home goods list: page and page_num, the location as latitude
 * and longitude strings plus place, and the token. The int fields stay 0 if their setters are
 * never called.
 */
package com.solritor.user.entity.req;

public class HomeGoodsReq {
    private int page;
    private int page_num;
    private String latitude;
    private String longitude;
    private String place;
    private String token;

    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setPlace(String place) { this.place = place; }
    public void setToken(String token) { this.token = token; }
}
