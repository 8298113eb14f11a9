/*
 * Builds the launch arguments for the uni mini program and manages its running handle and cached
 * resource version. getArgemnt puts the stored token, ptoken, shop id, path and base URL in a
 * "Data" object, and caller entries go either there or in "extraData". toUniWithAng opens the mini
 * program with that object and stores the returned IUniMP in MainApplication. closeUni, showUni
 * and hideUni later act on that stored handle.
 */
package com.miratec.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miratec.base.Constan;
import com.miratec.base.MainApplication;
import com.miratec.bean.WgtBean;
import com.miratec.widget.MySplashView;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Unit {


    public static JSONObject getArgemnt(Map<String,Object> map,
                                        boolean isParams,
                                        String path) throws JSONException {
        Context mContext = MainApplication.getInstance().getApplicationContext();
        JSONObject argument = new JSONObject();
        JSONObject jsonMap = new JSONObject();
        // Credentials are read from shared preferences on every call, so the mini program gets the
        // values stored at launch time.
        argument.put("token", SharePreferenceUtils.getString(mContext, "token"));
        argument.put("ptoken", SharePreferenceUtils.getString(mContext, "pToken"));
        argument.put("shopId", SharePreferenceUtils.getString(mContext, "shopid"));
        argument.put("path",path);
        argument.put("baseUrl",MainApplication.getInstance().baseUrl);
        // With a null map, only the fixed keys are set and "extraData" stays an empty object. For
        // example, {id: 5} with isParams true gives Data.id = 5, while with false it gives
        // extraData.id = 5.
        if (map != null)
        {
            if (isParams)
            {
                Set<Map.Entry<String,Object>> entries = map.entrySet();
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = entry.getKey().toString();
                    Object val = entry.getValue();
                    // JSONObject.put replaces an existing key, so a caller key such as "token"
                    // overrides the stored credential.
                    argument.put(key, val);
                }
            }else{
                Set<Map.Entry<String,Object>> entries = map.entrySet();
                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = entry.getKey().toString();
                    Object val = entry.getValue();
                    jsonMap.put(key, val);
                }
            }
        }
        JSONObject json = new JSONObject();
        json.put("Data", argument);
        json.put("extraData", jsonMap);
        return  json;
    }

    public static void toUniWithAng(String path){
        try {
            // No caller map, so only the fixed Data fields are sent.
            JSONObject extraData = getArgemnt(null,false,path);
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            configuration.splashClass = MySplashView.class;
            configuration.extraData = extraData;
            IUniMP uniMP = DCUniMPSDK.getInstance().openUniMP(MainApplication.getInstance().getApplicationContext(), "__UNI__YOUR_APP_ID", configuration);
            // The handle is stored only when openUniMP returns; if anything throws, it is printed
            // and the previously stored handle is kept.
            MainApplication.getInstance().setIUniMp(uniMP);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void toUniWithAng(String path,Map<String,Object> map,boolean isParams){
        try {
            JSONObject extraData = getArgemnt(map,isParams,path);
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            configuration.splashClass = MySplashView.class;
            configuration.extraData = extraData;
            IUniMP uniMP = DCUniMPSDK.getInstance().openUniMP(MainApplication.getInstance().getApplicationContext(), "__UNI__YOUR_APP_ID", configuration);
            MainApplication.getInstance().setIUniMp(uniMP);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo =  context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the name keeps its initial value and the error is logged.
            Log.e("", e.getMessage());
        }
        return versionName;
    }
    /**
     * The close, show and hide helpers do nothing when no mini program has been opened.
     */
    public static void closeUni(){
        IUniMP uniMP = MainApplication.getInstance().getUniMP();
        if (uniMP != null)
        {
            uniMP.closeUniMP();
        }
    }

    public static void showUni(){
        IUniMP uniMP = MainApplication.getInstance().getUniMP();
        if (uniMP != null)
        {
            uniMP.showUniMP();
        }
    }

    public static void hideUni()
    {
        IUniMP uniMP = MainApplication.getInstance().getUniMP();
        if (uniMP != null)
        {
            uniMP.hideUniMP();
        }
    }

    public static void updateWgtInfo(Context context, WgtBean mWgtBean) {
        SharePreferenceUtils.putObject(context,Constan.WGT, mWgtBean);
    }
    /**
     * 判断已保存的小程序资源版本是否与记录的版本一致
     */
    public static boolean checkUniDownLoad(Context context) {
        // Returns false when no WgtBean is saved. The comparison ignores case, and a missing
        // stored version string also yields false.
        WgtBean wgtBean = (WgtBean) SharePreferenceUtils.getObject(context,Constan.WGT);
        String version = SharePreferenceUtils.getString(context,Constan.WGTVERSION);
        if (wgtBean == null) {
            return false;
        }
        return wgtBean.version.equalsIgnoreCase(version);
    }
}
