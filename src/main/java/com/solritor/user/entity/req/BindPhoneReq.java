/*
 * Write-only holder for binding a phone: the user fields uid, mname, sex, pic and wx_id, the code
 * and phone, and version and system strings. Nothing here checks the values, so any field left
 * unset stays null.
 */
package com.solritor.user.entity.req;

public class BindPhoneReq {
    private String uid;
    private String mname;
    private String sex;
    private String pic;
    private String wx_id;
    private String code;
    private String phone;
    private String version;
    private String system;

    public void setUid(String uid) { this.uid = uid; }
    public void setMname(String mname) { this.mname = mname; }
    public void setSex(String sex) { this.sex = sex; }
    public void setPic(String pic) { this.pic = pic; }
    public void setWx_id(String wx_id) { this.wx_id = wx_id; }
    public void setCode(String code) { this.code = code; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setVersion(String version) { this.version = version; }
    public void setSystem(String system) { this.system = system; }
}
