/*
 * Write-only paging holder for a shop's goods list: page and page_num, shop_id, a cata_id,
 * price_sort and num_sort as strings, and the token. Unset strings stay null and the ints default
 * to 0.
 */
package com.solritor.user.entity.req;

public class ShopHomeReq {
    private int page;
    private int page_num;
    private String shop_id;
    private String cata_id;
    private String price_sort;
    private String num_sort;
    private String token;

    public void setPage(int page) { this.page = page; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public void setShop_id(String shop_id) { this.shop_id = shop_id; }
    public void setCata_id(String cata_id) { this.cata_id = cata_id; }
    public void setPrice_sort(String price_sort) { this.price_sort = price_sort; }
    public void setNum_sort(String num_sort) { this.num_sort = num_sort; }
    public void setToken(String token) { this.token = token; }
}
