package com.miratec.base;

/**
 * Response envelope of the "bbh" endpoints: {code, msg, data}. 200 means success.
 */
public class DataResult {
    public int code;
    public String msg;
    public Object data;

    public DataResult() {
    }
}
