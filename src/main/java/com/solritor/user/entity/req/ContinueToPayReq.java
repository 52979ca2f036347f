/*
 * Write-only holder for resuming payment of an order, with type, order_id and token all kept as
 * strings.
 */
package com.solritor.user.entity.req;

public class ContinueToPayReq {
    private String type;
    private String order_id;
    private String token;

    public void setType(String type) { this.type = type; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public void setToken(String token) { this.token = token; }
}
