/*
 * Write-only holder naming the spec, goods item and address for a bargain, plus the token; every
 * id is a string, and unset ones stay null.
 */
package com.solritor.user.entity.req;

public class BargainReq {
    private String specs_id;
    private String goods_id;
    private String address_id;
    private String token;

    public void setSpecs_id(String specs_id) { this.specs_id = specs_id; }
    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public void setAddress_id(String address_id) { this.address_id = address_id; }
    public void setToken(String token) { this.token = token; }
}
