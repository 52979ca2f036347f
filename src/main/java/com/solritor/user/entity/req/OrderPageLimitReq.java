/*
 * Write-only paging holder for an order list filtered by a type string; page and page_num default
 * to 0.
 */
package com.solritor.user.entity.req;

public class OrderPageLimitReq {
    private int page;
    private int page_num;
    private String type;
    private String token;

    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setType(String type) { this.type = type; }
    public void setToken(String token) { this.token = token; }
}
