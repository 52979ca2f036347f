/*
 * Write-only holder for one order_id and the token.
 */
package com.solritor.user.entity.req;

public class OrderIdReq {
    private String order_id;
    private String token;

    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public void setToken(String token) { this.token = token; }
}
