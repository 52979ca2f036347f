/*
 * Holds mname, sex, pic and a token as strings; any field that is not set stays null.
 */
package com.solritor.user.entity.req;

public class UpdateUserInfoReq {
    private String mname;
    private String sex;
    private String pic;
    private String token;

    public void setMname(String mname) { this.mname = mname; }
    public void setSex(String sex) { this.sex = sex; }
    public void setPic(String pic) { this.pic = pic; }
    public void setToken(String token) { this.token = token; }
}
