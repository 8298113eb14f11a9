/* Stand-in for the mini-program engine, written for this project: answers a call from the mini program. */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
