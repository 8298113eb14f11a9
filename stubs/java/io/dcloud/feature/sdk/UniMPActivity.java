/* Stand-in for the mini-program engine, written for this project: the screen of an open mini
 * program. No mini-program code runs here: the screen shows the app id, the page and the data the
 * app handed over. It creates one instance of each registered module with itself as the module's
 * context, passes activity results on to them, and lets the host side call a module's
 * @UniJSMethod method as the mini program's script would (invoke). */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

public class UniMPActivity extends Activity {

    private static final String TAG = "UniMPActivity";

    private final List<UniModule> modules = new ArrayList<>();
    private UniMP uniMP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uniMP = DCUniMPSDK.getInstance().getOpenedUniMP();
        if (uniMP == null || !uniMP.isRunning()) {
            finish();
            return;
        }
        uniMP.attach(this);
        for (Map.Entry<String, Class<?>> entry : UniSDKEngine.getModules().entrySet()) {
            try {
                UniModule module = (UniModule) entry.getValue().getDeclaredConstructor().newInstance();
                module.mUniSDKInstance = new UniSDKInstance(this);
                modules.add(module);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create module " + entry.getKey() + ": " + e);
            }
        }
        JSONObject data = uniMP.getConfiguration().extraData;
        JSONObject args = data.optJSONObject("Data");
        String shown;
        try {
            shown = data.toString(2);
        } catch (JSONException e) {
            shown = data.toString();
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        TextView title = text(column, "小程序 " + uniMP.getAppid());
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        text(column, "页面：" + (args == null ? "" : args.optString("path")));
        text(column, "收到的数据：\n" + shown);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }

    private TextView text(LinearLayout column, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xff1a1a1a);
        view.setPadding(0, 0, 0, column.getPaddingTop());
        column.addView(view);
        return view;
    }

    /**
     * Calls the @UniJSMethod named method of the first module that has one: JSON arguments as a
     * fastjson JSONObject, the callback for a UniJSCallback parameter. False when no module has it.
     */
    public boolean invoke(String method, String json, UniJSCallback callback) {
        for (UniModule module : modules) {
            for (Method m : module.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(UniJSMethod.class)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == UniJSCallback.class ? callback : JSON.parseObject(json);
                }
                try {
                    m.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (uniMP != null) {
            uniMP.detach(this);
        }
        super.onDestroy();
    }
}
