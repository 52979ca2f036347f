/*
 * Holds a goods id, text coordinates, two int paging fields and a token, filled through setters
 * only.
 */
package com.solritor.user.entity.req;

public class SiteListReq {
    private String goods_id;
    private String latitude;
    private String longitude;
    /**
     * page and page_num are ints, so a value that is never set reads as 0 rather than null.
     */
    private int page;
    private int page_num;
    private String token;

    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setToken(String token) { this.token = token; }
}
