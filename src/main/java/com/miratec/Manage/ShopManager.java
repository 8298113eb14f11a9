/*
 * Stores shop session values (token, shopid, pToken) in shared preferences under fixed keys, and
 * treats a non-empty stored shopid as an open shop. clearInfo removes these keys along with
 * UserManager's "shopInfo" key and resets both PwdManager flags.
 */
package com.miratec.Manage;

import android.content.Context;
import android.text.TextUtils;

import com.miratec.Utils.SharePreferenceUtils;

public class ShopManager {

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a missing shopid key reports the shop
     * as closed.
     */
    public static boolean checkIsOpen(Context context) {
        return !TextUtils.isEmpty(SharePreferenceUtils.getString(context, "shopid"));
    }

    public static void updateToken(Context context, String token) {
        SharePreferenceUtils.putString(context, "token", token);
    }

    public static void updateShopId(Context context, String shopid) {
        SharePreferenceUtils.putString(context, "shopid", shopid);
    }
    public static void updatePtoken(Context context, String pToken) {
        SharePreferenceUtils.putString(context, "pToken", pToken);
    }


    public static String getShopId(Context context) {
        return SharePreferenceUtils.getString(context, "shopid");
    }

    public static void clearInfo(Context context) {
        SharePreferenceUtils.clearPreference(context, "token");
        SharePreferenceUtils.clearPreference(context, "shopid");
        SharePreferenceUtils.clearPreference(context, "pToken");
        SharePreferenceUtils.clearPreference(context, "shopInfo");
        // Clears the in-memory password state as well as the persisted flag, so neither survives
        // the clear.
        PwdManager.setPwdStatus(false);
        PwdManager.updatePwd(false);
    }


}
