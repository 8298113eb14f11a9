/*
 * Saves and reads the shop's BaseUserInfo as one object under the "shopInfo" preference key, the
 * same key ShopManager.clearInfo removes.
 */
package com.miratec.Manage;

import android.content.Context;

import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.bean.BaseUserInfo;

public class UserManager {

    public static void saveShopInfo(Context context, BaseUserInfo info) {
        SharePreferenceUtils.putObject(context, "shopInfo", info);
    }

    public static BaseUserInfo getShopInfo(Context context) {
        return (BaseUserInfo)SharePreferenceUtils.getObject(context,"shopInfo");
    }

}
