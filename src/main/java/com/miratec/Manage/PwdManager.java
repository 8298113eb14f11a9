/*
 * Keeps two separate password flags. One is a persisted "haspwd" preference, read and written
 * through SharePreferenceUtils. The other is a login-time state held by the MainApplication
 * instance. ShopManager.clearInfo resets both to false.
 */
package com.miratec.Manage;

import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.base.MainApplication;

public class PwdManager {

    public static boolean checkHasPwd(){
       return SharePreferenceUtils.getBoolean(MainApplication.getInstance().getBaseContext(),"haspwd",false);
    }
    public static void updatePwd(boolean state){
        SharePreferenceUtils.putBoolean(MainApplication.getInstance().getBaseContext(),"haspwd",state);
    }
    public static boolean checkLoginWidthPwd(){
        return MainApplication.getInstance().getPwdState();
    }
    public static void setPwdStatus(boolean status){
        MainApplication.getInstance().pwdState(status);
    }


}
