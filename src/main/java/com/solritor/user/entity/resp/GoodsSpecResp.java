/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.solritor.user.entity.resp;

public class GoodsSpecResp {
}
