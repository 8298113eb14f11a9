/*
 * Reads a JSON type from its "data" extra, sent by AppModule, and acts on it in initView: it
 * closes the uni side and itself, opens MapAty inside a uni mini-program task, or logs out.
 * saveMapData returns a PoiItem as JSON to AppModule.onActivityResult.
 */
package com.miratec.uni;

import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.miratec.R;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.Utils.Unit;
import com.miratec.aty.MapAty;
import com.miratec.base.BaseActivity;

import java.util.Map;

import io.dcloud.feature.sdk.DCUniMPSDK;

public class tranferAty extends BaseActivity {

    @Override
    public void allowData() {
        statusLayoutManager.showContent();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        String datas = getIntent().getStringExtra("data");
        Map map = JsonUtil.toMap(datas);
        String type = (String) map.get("type");
        // A switch on a String throws if type is absent. Types match in any letter case, as
        // AppModule accepts them. Unknown types do nothing and leave this activity open.
        switch (type.toLowerCase()) {
            case "close":
                Unit.closeUni();
                finish();
                break;
            // Unlike close, neither this branch nor loginout calls finish.
            case "openapp":

                Intent intent = new Intent(mContext, MapAty.class).putExtra("fromUni", true);
                DCUniMPSDK.getInstance().startActivityForUniMPTask("__UNI__YOUR_APP_ID", intent);
                break;
            case "loginout":
                UIHelper.loginOut(mContext);
                break;
        }
    }

    @Override
    public void initClick() {

    }

    /**
     * Sets result 10006 with the serialized item under respond, the pair
     * AppModule.onActivityResult checks for, then finishes so the result is delivered.
     */
    public void saveMapData(PoiItem item) {
        Intent intent = new Intent();
        intent.putExtra("respond", JsonUtil.toJsonString(item));
        setResult(10006, intent);
        finish();
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_tranfer;
    }


}
