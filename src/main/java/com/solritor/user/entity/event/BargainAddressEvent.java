/*
 * Carries the chosen address in a public field that receivers read directly; the constructor
 * accepts null.
 */
package com.solritor.user.entity.event;

import com.solritor.user.entity.resp.AddressListResp;

/**
 * 砍价弹窗选择收货地址后发送
 */
public class BargainAddressEvent {
    public AddressListResp.DataBean address;

    public BargainAddressEvent(AddressListResp.DataBean address) {
        this.address = address;
    }
}
