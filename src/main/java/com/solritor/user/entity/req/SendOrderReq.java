/*
 * Write-only holder for placing an order: type, plus the address, goods, spec, site and first ids,
 * number and the token. Every field is a String, including number, so the quantity is passed as
 * text, and fields left unset stay null.
 */
package com.solritor.user.entity.req;

public class SendOrderReq {
    private String type;
    private String address_id;
    private String goods_id;
    private String specs_id;
    private String number;
    private String site_id;
    private String first_id;
    private String token;

    public void setType(String type) { this.type = type; }
    public void setAddress_id(String address_id) { this.address_id = address_id; }
    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public void setSpecs_id(String specs_id) { this.specs_id = specs_id; }
    public void setNumber(String number) { this.number = number; }
    public void setSite_id(String site_id) { this.site_id = site_id; }
    public void setFirst_id(String first_id) { this.first_id = first_id; }
    public void setToken(String token) { this.token = token; }
}
