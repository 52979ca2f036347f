/*
 * Write-only holder for a pid and the token.
 */
package com.solritor.user.entity.req;

public class PidReq {
    private String pid;
    private String token;

    public void setPid(String pid) { this.pid = pid; }
    public void setToken(String token) { this.token = token; }
}
