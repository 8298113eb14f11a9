package com.miratec.bean;

/**
 * Standard response envelope: {code, message, result}. 0 means success.
 */
public class Result {
    public int code;
    public String message;
    public Object result;

    public Result() {
    }
}
