/*
 * Callback pair: success takes a message and a JSON string, fail takes an error string.
 */
package com.miratec.callBack;

public interface https {
    void success(String msg,String json);

    void fail(String err);
}
