/*
 * Write-only parameter holder for a cash request; amount, real_name, account, paytype and token
 * are all strings, so the amount stays in whatever text the caller passes.
 */
package com.solritor.user.entity.req;

public class AlipayCashReq {
    private String amount;
    private String real_name;
    private String account;
    private String paytype;
    private String token;

    public void setAmount(String amount) { this.amount = amount; }
    public void setReal_name(String real_name) { this.real_name = real_name; }
    public void setAccount(String account) { this.account = account; }
    public void setPaytype(String paytype) { this.paytype = paytype; }
    public void setToken(String token) { this.token = token; }
}
