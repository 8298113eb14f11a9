/* Stand-in for the mini-program engine's exception, written for this project: thrown by
 * UniSDKEngine.registerModule when a module cannot be registered. */
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
