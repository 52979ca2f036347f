/*
 * Holds the same pair as ShopIdReq, but the shop id field is named shop_id, not s_id.
 */
package com.solritor.user.entity.req;

public class ShopIdRequest {
    private String shop_id;
    private String token;

    public void setShop_id(String shop_id) { this.shop_id = shop_id; }
    public void setToken(String token) { this.token = token; }
}
