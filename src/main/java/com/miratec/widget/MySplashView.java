/*
 * Supplies the splash view for a DCloud uni-mini-program host. getSplashView inflates the
 * loading_dialog2 layout and keeps it in a field. onCloseSplash later removes that same view from
 * the root it is given.
 */
package com.miratec.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miratec.R;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * 自定义启动页
 */
public class MySplashView implements IDCUniMPAppSplashView {
    /**
     * Only the latest inflated view is kept, so onCloseSplash removes only that one.
     */
    View splashView;

    @Override
    public View getSplashView(Context context, String appID, String appname, String appLogo) {
        //这里用一个xml 布局显示弹视图
         splashView = LayoutInflater.from(context).inflate(R.layout.loading_dialog2, null);

        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup rootView) {
        if (rootView != null) {
            rootView.removeView(splashView);
        }
    }
}
