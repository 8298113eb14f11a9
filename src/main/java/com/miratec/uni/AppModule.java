/*
 * Exposes two methods to uni-app JavaScript that hand work to tranferAty through an Intent whose
 * "data" extra holds JSON with a type. sendMsg forwards close and loginout messages. openApp
 * starts tranferAty for a result and keeps the JS callback, so that onActivityResult can return
 * the activity's "respond" string to it.
 */
package com.miratec.uni;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.miratec.Utils.JsonUtil;
import com.orhanobut.logger.Logger;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 创建相应的module
 */
public class AppModule extends UniModule {
    private UniJSCallback callback;
    private String close = "close";

    @UniJSMethod(uiThread = true)
    public void sendMsg(JSONObject object, UniJSCallback callBack) {
        Logger.e(JsonUtil.toJsonString(object));
        // Types match in any letter case; other types are only logged.
        if ("close".equalsIgnoreCase(object.getString("type"))) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), tranferAty.class).putExtra("data", object.toJSONString());
            mUniSDKInstance.getContext().startActivity(intent);
        } else if ("loginout".equalsIgnoreCase(object.getString("type"))) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), tranferAty.class).putExtra("data", object.toJSONString());
            mUniSDKInstance.getContext().startActivity(intent);
        }

    }


    @UniJSMethod(uiThread = true)
    public void openApp(JSONObject object, UniJSCallback callBack) {
        JSONObject sendjs = new JSONObject();
        sendjs.put("type", "openApp");
        // Only the latest callback is kept. A second openApp call before the first result arrives
        // replaces it.
        callback = callBack;
        Intent intent = new Intent(mUniSDKInstance.getContext(), tranferAty.class).putExtra("data", sendjs.toJSONString());
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 10005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10006 is the result code that tranferAty.saveMapData sets along with the respond extra.
        if (requestCode == 10005 && resultCode == 10006) {
            String respond = data.getStringExtra("respond");
            callback.invoke(respond);
        }

    }
}
