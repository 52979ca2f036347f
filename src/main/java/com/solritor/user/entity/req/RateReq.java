/*
 * Write-only holder for a pay value, kept as a string, and the token.
 */
package com.solritor.user.entity.req;

public class RateReq {
    private String pay;
    private String token;

    public void setPay(String pay) { this.pay = pay; }
    public void setToken(String token) { this.token = token; }
}
