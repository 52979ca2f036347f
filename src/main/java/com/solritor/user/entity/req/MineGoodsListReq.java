/*
 * Write-only paging holder with page and page_num ints, a goods_id that stays null if unset, and
 * the token.
 */
package com.solritor.user.entity.req;

public class MineGoodsListReq {
    private int page;
    private int page_num;
    private String goods_id;
    private String token;

    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public void setToken(String token) { this.token = token; }
}
