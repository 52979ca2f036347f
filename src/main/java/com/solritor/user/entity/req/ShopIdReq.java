/*
 * Holds a shop id under s_id and a token, set through setters only.
 */
package com.solritor.user.entity.req;

public class ShopIdReq {
    private String s_id;
    private String token;

    public void setS_id(String s_id) { this.s_id = s_id; }
    public void setToken(String token) { this.token = token; }
}
