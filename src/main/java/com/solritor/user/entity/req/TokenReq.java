/*
 * Wraps a single token string that can be set but has no getter, so only reflection reads it back.
 */
package com.solritor.user.entity.req;

public class TokenReq {
    private String token;

    public void setToken(String token) { this.token = token; }
}
