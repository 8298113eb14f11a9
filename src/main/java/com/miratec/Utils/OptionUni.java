/*
 * Singleton that prepares and installs a uni mini-program wgt package. option asks for storage
 * permissions, and checkWgtVersion compares the requested version with the one saved under
 * Constan.WGTVERSION and with the file at FileUtils.getWgtPath. downLoadWgt fetches the package
 * through Novate when needed, and OptionUnit releases it into DCUniMPSDK, initialising the SDK
 * first if required. On a successful release the version is saved and WgtStatus.onFinish is
 * called. isInOption blocks overlapping runs: it is set once permission is granted and cleared on
 * download error or cancel, on release success, or on reload.
 */
package com.miratec.Utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.miratec.R;
import com.miratec.base.Constan;
import com.miratec.base.MainApplication;
import com.miratec.bean.WgtBean;
import com.miratec.callBack.WgtStatus;
import com.miratec.uni.AppModule;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxFileCallBack;
import com.taobao.weex.common.WXException;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class OptionUni {

    private OptionUni() {
    }

    /**
     * Context of the latest option call, used for preferences, file paths, dialogs and the SDK.
     */
    private Context mContext;
    /**
     * Download progress dialog, created by showWgtDownDialog and reused while it is showing.
     */
    private DialogPlus plus;
    /**
     * Optional listener, notified only after a successful release.
     */
    private WgtStatus wgtStatus;

    public void setWgtStatus(WgtStatus wgtStatus) {
        this.wgtStatus = wgtStatus;
    }


    private static OptionUni instance = null;

    /**
     * Creates the instance lazily, checking again under the class lock so concurrent first calls
     * share one object.
     */
    public static OptionUni getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (OptionUni.class) {
            if (instance == null) {
                instance = new OptionUni();
            }

        }
        return instance;
    }

    /**
     * Stops a second option call from starting while a check, download or release is still in
     * progress.
     */
    private boolean isInOption = false;
    private String version = "0";

    public void option(String path, String version, Context mContext) {
        // The context is replaced even when the call is then ignored because a run is already
        // active.
        this.mContext = mContext;
        if (isInOption){
            return;
        }
        AndPermission.with(mContext)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        // Explains why storage access is needed; only the positive button resumes
                        // the request, through executor.execute().
                        new MaterialDialog.Builder(mContext)
                                .content("为确保已接收到的图片,视频等内容可以正常浏览,云店助手需要申请手机的存储权限,并对部分历史数据重新加载")
                                .negativeText("取消")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        executor.execute();
                                    }
                                }).build().show();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The flag is raised only after permission is granted, so a denied request
                        // leaves option callable again.
                        isInOption = true;
                        WgtBean bean = new WgtBean();
                        bean.path = path;
                        bean.version = version;
                        checkWgtVersion(bean);
                    }
                })
                .start();

    }

    private void checkWgtVersion(WgtBean bean){
        String wgtVersion = SharePreferenceUtils.getString(mContext, Constan.WGTVERSION);
        // Matching is case-insensitive. A differing stored version always triggers a download,
        // while a matching one still downloads when the wgt file is missing.
        if (!wgtVersion.equalsIgnoreCase(bean.version)) {
            //版本不同需要下载
            downLoadWgt(bean);
        }else {
            final String wgtPath = FileUtils.getWgtPath(mContext);
            File file = new File(wgtPath);
            if (!file.exists()){
                downLoadWgt(bean);
            }else{
                OptionUnit(bean);
            }
        }
    }

    private void downLoadWgt(final WgtBean wgt) {
        String path = wgt.getPath();
        //通过Novate接口下载wgt文件
        Novate novate = new Novate.Builder(mContext)
                .connectTimeout(20)
                .writeTimeout(15)
                .baseUrl(MainApplication.getInstance().baseUrl)
                .build();

        // Downloads the package relative to the application's baseUrl into FileUtils.getFilepath,
        // under a file named after the same app id that OptionUnit passes to the SDK.
        novate.rxDownload(path, new RxFileCallBack(FileUtils.getFilepath(mContext), "__UNI__YOUR_APP_ID.wgt") {

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
            }

            @Override
            public void onNext(Object tag, File file) {
                // The release starts before the progress dialog is hidden.
                OptionUnit(wgt);
                hideWgtDownDialog();
            }


            @Override
            public void onProgress(Object tag, float progress, long bytesRead, long contentLength) {
                Log.e("rxGet", progress + "");
                // The float progress drives the dialog; the int overload below only logs.
                showWgtDownDialog(progress);
            }

            @Override
            public void onProgress(Object tag, int progress, long bytesRead, long contentLength, long expect) {
                super.onProgress(tag, progress, bytesRead, contentLength, expect);

                Log.e("rxGet", progress + "");
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                Log.e("rxGet", e.getMessage());
                // Clearing the flag on failure lets a later option call start again.
                isInOption = false;
                hideWgtDownDialog();
            }

            @Override
            public void onCompleted(Object tag) {
                super.onCompleted(tag);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                isInOption = false;
                hideWgtDownDialog();
            }

        });
    }

    private void OptionUnit(final WgtBean wgt) {
        final String wgtPath = FileUtils.getWgtPath(mContext);
        // Does nothing when either storage permission is no longer held at this point.
        if (AndPermission.hasPermissions(mContext, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (DCUniMPSDK.getInstance().isInitialize()) {
                UniMPReleaseConfiguration releaseConfiguration = new UniMPReleaseConfiguration();
                releaseConfiguration.wgtPath = wgtPath;
                DCUniMPSDK.getInstance().releaseWgtToRunPath("__UNI__YOUR_APP_ID", releaseConfiguration, new IUniMPReleaseCallBack() {
                    @Override
                    public void onCallBack(int code, Object data) {
                        // Code 1 is treated as success. The version is stored, so the next check
                        // with the same version skips the download if the file still exists, and
                        // the listener is notified.
                        if (code == 1) {
                            isInOption = false;
                            SharePreferenceUtils.putString(mContext, Constan.WGTVERSION, wgt.version);
                            if (wgtStatus != null) {
                                wgtStatus.onFinish();
                            }
                            return;
                        }
                        // Any other code shows a non-cancelable dialog; its button clears the flag
                        // and restarts the whole flow from option with the same path and version.
                        new MaterialDialog.Builder(mContext)
                                .title("权限提醒")
                                .cancelable(false)
                                .content("哎呀,遇到问题啦.重新加载一次吧")
                                .positiveText("重新加载")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        isInOption = false;
                                        option(wgt.path, wgt.version, mContext);
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            } else {
                try {
                    // Registers AppModule under the name "AppModule" with the uni engine before
                    // the SDK is initialised; a WXException is only printed.
                    UniSDKEngine.registerModule("AppModule", AppModule.class);
                } catch (WXException e) {
                    e.printStackTrace();
                }
                // Initialises the SDK without the capsule, without a recents entry and without
                // background running.
                DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                        .setCapsule(false)
                        .setUniMPFromRecents(false)
                        .setEnableBackground(false)
                        .build();
                // 初始化完成后重新尝试释放wgt
                DCUniMPSDK.getInstance().initialize(mContext, config, new IDCUniMPPreInitCallback() {
                    @Override
                    public void onInitFinished(boolean isSuccess) {
                        Log.i("unimp", "onInitFinished----" + isSuccess);
                        // Re-enters OptionUnit whatever isSuccess is, so the release branch runs
                        // once isInitialize reports true.
                        OptionUnit(wgt);
                    }
                });
            }
        }
    }


    /**
     * 显示下载进度框
     *
     * @param myProgress 下载进度
     */
    private void showWgtDownDialog(float myProgress) {
        // If the dialog is already showing, only its bar is updated, with the progress truncated
        // to an int, e.g. 42.7 sets 42.
        if (plus != null && plus.isShowing()) {
            ((ProgressBar) plus.getHolderView().findViewById(R.id.progress_bar)).setProgress(new BigDecimal(myProgress).intValue());
            return;
        }
        // A new dialog starts at 0, so the progress value of the call that creates it is not shown
        // until the next update.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_wgt, null);
        ProgressBar progress = inflate.findViewById(R.id.progress_bar);
        progress.setProgress(0);
        // The dialog is not cancelable, so the user cannot dismiss it while the download runs.
        plus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(inflate))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .create();
        plus.show();
    }

    /**
     * 隐藏下载进度框
     */
    private void hideWgtDownDialog() {
        // The reference is kept after dismissal; the next show finds it not showing and builds a
        // fresh dialog.
        if (plus != null) {
            plus.dismiss();
        }
    }
}
