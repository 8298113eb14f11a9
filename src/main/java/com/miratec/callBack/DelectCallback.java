/*
 * Callback interface delivering an int position through its single method, onDelect.
 */
package com.miratec.callBack;

public interface DelectCallback {
    void onDelect(int pos);
}
