/*
 * Write-only parameter holder for an assessment of an order: setters fill order_id, message,
 * level, gallery and token, and no getter reads them back.
 */
package com.solritor.user.entity.req;

public class AddAssessReq {
    private String order_id;
    private String message;
    private String level;
    private String gallery;
    private String token;

    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public void setMessage(String message) { this.message = message; }
    public void setLevel(String level) { this.level = level; }
    public void setGallery(String gallery) { this.gallery = gallery; }
    public void setToken(String token) { this.token = token; }
}
