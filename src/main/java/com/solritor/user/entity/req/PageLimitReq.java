/*
 * Write-only paging holder with page and page_num, a site_id, latitude and longitude strings, and
 * the token. Only the ints have a default, 0; unset strings stay null.
 */
package com.solritor.user.entity.req;

public class PageLimitReq {
    private int page;
    private int page_num;
    private String site_id;
    private String latitude;
    private String longitude;
    private String token;

    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setSite_id(String site_id) { this.site_id = site_id; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setToken(String token) { this.token = token; }
}
