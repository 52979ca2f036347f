/*
 * Write-only holder for a cata_id and the token; unset fields stay null.
 */
package com.solritor.user.entity.req;

public class CateIdReq {
    private String cata_id;
    private String token;

    public void setCata_id(String cata_id) { this.cata_id = cata_id; }
    public void setToken(String token) { this.token = token; }
}
