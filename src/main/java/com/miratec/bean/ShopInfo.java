package com.miratec.bean;

/**
 * The current shop as edited on the store screen. photo holds comma-separated image URLs.
 */
public class ShopInfo {
    public String id;
    public String name;
    public String logo;
    public String photo;
    public String telphone;
    public String address;
    public String addressDesc;
    public double latitude;
    public double longitude;

    public ShopInfo() {
    }
}
