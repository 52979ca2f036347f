/*
 * Write-only holder for a cut_id and the token.
 */
package com.solritor.user.entity.req;

public class CutIdReq {
    private String cut_id;
    private String token;

    public void setCut_id(String cut_id) { this.cut_id = cut_id; }
    public void setToken(String token) { this.token = token; }
}
