package com.miratec.bean;

/**
 * A customer-service contact with a WeChat number.
 */
public class CustomerKf {
    public String waiterName;
    public String waiterWxNumber;

    public CustomerKf() {
    }
}
