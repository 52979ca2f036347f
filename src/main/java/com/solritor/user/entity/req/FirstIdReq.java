/*
 * Write-only holder for a first_id and the token; it has no getters.
 */
package com.solritor.user.entity.req;

public class FirstIdReq {
    private String first_id;
    private String token;

    public void setFirst_id(String first_id) { this.first_id = first_id; }
    public void setToken(String token) { this.token = token; }
}
