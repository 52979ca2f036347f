/*
 * Write-only holder for a phone number with an int type, which defaults to 0, and the token.
 */
package com.solritor.user.entity.req;

public class PhoneReq {
    private String phone;
    private int type;
    private String token;

    public void setPhone(String phone) { this.phone = phone; }
    public void setType(int type) { this.type = type; }
    public void setToken(String token) { this.token = token; }
}
