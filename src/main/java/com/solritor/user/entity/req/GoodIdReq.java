/*
 * Write-only holder for a goods_id with latitude and longitude as strings, plus the token, so the
 * caller must turn coordinates into text.
 */
package com.solritor.user.entity.req;

public class GoodIdReq {
    private String goods_id;
    private String latitude;
    private String longitude;
    private String token;

    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setToken(String token) { this.token = token; }
}
