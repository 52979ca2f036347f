/*
 * Carries the new address text and its coordinates in plain public fields, which the constructor
 * sets once.
 */
package com.solritor.user.entity.event;

/**
 * 定位地址变化后通知首页
 */
public class UpdateCityEvent {
    public String address;
    public double latitude;
    public double longitude;

    public UpdateCityEvent(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
