/*
 * Shows the app's name, description, logo and installed version, and opens one of two
 * HintPriActivity pages. allowData requests app info and keeps the parsed map in info. It switches
 * the status layout from loading to content on success, or to error otherwise. initView reads
 * info, so it depends on that request having succeeded first. The version shown comes from the
 * package manager, not from the server.
 */
package com.miratec.aty.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.miratec.R;
import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.pri.HintPriActivity;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.callBack.https;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.Map;

public class AboutUsAty extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_con)
    TextView tv_con;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.head)
    RadiusImageView head;
    @BindView(R.id.tv_yh)
    TextView tv_yh;
    @BindView(R.id.tv_ys)
    TextView tv_ys;

    /**
     * Raw map from the getAppInfo reply; it is null until a successful reply.
     */
    private Map info;

    @Override
    public void allowData() {
        // Loading is shown before the request, and each reply path replaces it with content or
        // error. Cancellation is the exception: it leaves loading up.
        statusLayoutManager.showLoading();
        Api.getInstance().getAppInfo(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        info = JsonUtil.toMap(data);
                        statusLayoutManager.showContent();
                    }

                    @Override
                    public void fail(String message) {
                        statusLayoutManager.showError();
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // A network error shows a generic message and the error view.
                UIHelper.showErrorMsg();
                statusLayoutManager.showError();
            }
        });
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        // Concatenating with "" turns a missing key into the text "null" rather than failing.
        tv_name.setText(info.get("name") + "");
        tv_con.setText(info.get("info") + "");
        // The logo value is passed to GlideUtils.homeHead as a string, together with the head
        // image view.
        GlideUtils.homeHead(mContext, info.get("logo") + "", head);
        // If the package lookup fails, getAppVersionName returns an empty string and only the
        // label is shown.
        tv_info.setText("版本信息:" + getAppVersionName(mContext));
    }

    @Override
    public void initClick() {
        // Both links open HintPriActivity and differ only in the obj extra: 1 for tv_ys, 0 for
        // tv_yh.
        UIHelper.preventRepeatedClick(tv_ys, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));

            }
        });
        UIHelper.preventRepeatedClick(tv_yh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 0));

            }
        });
    }

    /**
     * Returns the versionName of this app's own package. If the lookup throws
     * NameNotFoundException, it returns an empty string.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up this app's own package name with flags 0, so only basic package info such
            // as versionName is filled in.
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_about_us;
    }
}
