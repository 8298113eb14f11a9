/*
 * Callback that hands an Ad item to its implementer's even method.
 */
package com.miratec.callBack;

import com.miratec.bean.Ad;

public interface OnHeadClickEvent {
    void even(Ad item);

}
