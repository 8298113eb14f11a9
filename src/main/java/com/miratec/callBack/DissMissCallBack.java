/*
 * Callback interface with one no-argument method, onDissMiss, for implementers to fill in.
 */
package com.miratec.callBack;

public interface DissMissCallBack {
    void onDissMiss();

}
