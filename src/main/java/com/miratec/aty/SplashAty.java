/*
 * Runs the launch screen: after a two-second pause it either asks the user to accept the privacy
 * terms or, when acceptance is already stored in preferences, fetches the latest release info and
 * compares its version number with the installed one. When the installed build is older, a dialog
 * offers or forces an update; accepting requests storage permission, downloads the package while a
 * progress dialog is shown, and hands the file to the system installer. Paths that skip the update
 * end in startCountDown, which waits two more seconds and then opens the main or login screen and
 * finishes this activity. The fields apkBean and bar are shared across these callbacks: apkBean is
 * set by the version response before any update step reads it, and bar is created by the first
 * download progress report.
 */
package com.miratec.aty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.miratec.Utils.FileUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.aty.pri.HintPriActivity;
import com.miratec.base.Api;
import com.miratec.base.Constan;
import com.miratec.base.MainApplication;
import com.miratec.bean.WgtBean;
import com.miratec.callBack.https;
import com.miratec.widget.MediumBoldTextView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxFileCallBack;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class SplashAty extends AppCompatActivity {


    /**
     * Holds this activity as the context for the dialogs, preference reads and intents below.
     */
    private Context mContext = this;
    /**
     * Progress bar inside the download dialog; it stays null until the first progress callback
     * builds the dialog, and that null check is how onProgress decides between building and
     * updating.
     */
    private ProgressBar bar;
    /**
     * Release info parsed in showView; upDataApk and its permission and download callbacks read
     * it, so they can only run after the version response has arrived.
     */
    private WgtBean apkBean;
    /**
     * Download progress dialog created by showCustomDialogSp.
     */
    private DialogPlus plus;
    /**
     * First consent dialog, kept in a field so its own click listener can dismiss it.
     */
    private DialogPlus plusFirst;
    /**
     * Second consent dialog, shown only after the user declines the first one.
     */
    private DialogPlus plusSec;

    /**
     * Reads the stored consent flag once, before the delay, so the choice made after two seconds
     * uses the value from launch time; with nothing stored, the default false leads to the consent
     * dialog.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_splash);
        boolean isAgree = SharePreferenceUtils.getBoolean(mContext, Constan.ISAGREE, false);
        // Keeps the splash layout on screen for two seconds before any network call or dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAgree) {
                    showView();
                } else {
                    showAgreeDialog();
                }
            }
        }, 2000);
    }

    /**
     * 获取最新版本信息并检查是否需要更新
     */
    private void showView() {
        // The response text goes to UIHelper.format with an https callback whose success branch
        // compares versions and whose fail branch still starts the app; onError covers request
        // failures the same way.
        Api.getInstance().getWgt(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // The apk entry of the data map is turned back into text and parsed as a
                        // WgtBean, which is stored in the field for the update steps.
                        String apk = JsonUtil.toMap(data).get("apk") + "";
                        apkBean = JsonUtil.toObject(apk, WgtBean.class);
                        // checkApkVersion is true when the installed version is not below the
                        // server one, so no dialog appears and the app opens after the usual
                        // delay.
                        if (checkApkVersion(apkBean)) {
                            startCountDown();
                        } else {
                            // With isUpdate equal to 1 the dialog has only an update button and
                            // cannot be cancelled, so the user cannot continue without updating;
                            // any other value adds a cancel button that continues into the app.
                            if (apkBean.getIsUpdate() == 1) {//强制更新
                                new MaterialDialog.Builder(mContext)
                                        .cancelable(false)
                                        .content(apkBean.content)
                                        .positiveText("更新")
                                        .onPositive((dialog, which) -> {
                                            dialog.show();
                                            // The download only starts once storage permission is
                                            // settled inside upDataApk.
                                            upDataApk();
                                        }).build().show();
                            } else {//选择更新
                                new MaterialDialog.Builder(mContext)
                                        .cancelable(false)
                                        .content(apkBean.content)
                                        .positiveText("更新")
                                        .negativeText("取消")
                                        .onNegative((dialog, which) -> {
                                            dialog.show();
                                            // Cancel takes the same route as an app that is
                                            // already current.
                                            startCountDown();
                                        })
                                        .onPositive((dialog, which) -> {
                                            dialog.show();
                                            upDataApk();
                                        }).build().show();
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {
                        // Without the version info the app starts as it is.
                        UIHelper.showMsg(error);
                        startCountDown();
                    }
                });
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                e.printStackTrace();
                // A failed request does not block launch; the app opens with the version it has.
                startCountDown();
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    /**
     * Posts startApp two seconds later through a Handler bound to the calling thread's looper;
     * every path that continues without updating comes through here.
     */
    private void startCountDown() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        }, 2000);
    }

    /**
     * Requests read and write access to external storage before downloading. When the permission
     * library asks for a rationale, a dialog explains the request and only its confirm button
     * resumes it; denial shows a hint and continues the launch for optional updates only; a grant
     * starts the download with the release info held in apkBean.
     */
    private void upDataApk() {
        AndPermission.with(mContext)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        new MaterialDialog.Builder(mContext)
                                .content("为确保已接收到的图片,视频等内容可以正常浏览,帮帮虎需要申请手机的存储权限,并对部分历史数据重新加载")
                                .negativeText("取消")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // executor.execute() lets the paused permission request go
                                        // on to the system prompt; the cancel button sets no
                                        // callback, so it simply closes the dialog.
                                        executor.execute();
                                    }
                                })
                                .build().show();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
                        // An update the user may skip is skipped; a forced one keeps the app here.
                        if (apkBean.getIsUpdate() != 1) {
                            startCountDown();
                        }
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The release info here is the one parsed by showView before the update
                        // dialog appeared.
                        downLoadAPK(apkBean);
                    }
                })
                .start();
    }

    /***
     *   下载安装包
     */
    private void downLoadAPK(WgtBean apkBean) {
        // The download address comes from the path of the release info; the client uses the
        // application's base URL with a connect timeout of 20 and a write timeout of 15.
        String url = apkBean.path;
        Novate novate = new Novate.Builder(this)
                .connectTimeout(20)
                .writeTimeout(15).baseUrl(MainApplication.getInstance().baseUrl)
                .build();

        // Saves the download as miratec.apk in the directory from FileUtils.getFilepath, and the
        // finished file's path goes straight to installApk.
        novate.rxDownload(url, new RxFileCallBack(FileUtils.getFilepath(this), "miratec.apk") {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
            }


            @Override
            public void onNext(Object tag, File response) {
                // Installation starts as soon as the saved file is delivered.
                Log.e("rxGet", response.getPath());
                installApk(response.getPath());
            }

            @Override
            public void onProgress(Object tag, float progress, long downloaded, long total) {
                Log.e("rxGet", progress + "");

                // The first progress report only builds the dialog and its bar; later reports set
                // the bar, so the first value is not shown.
                if (bar == null) {
                    showCustomDialogSp();
                } else {
                    // Converting to int truncates, so a progress of 42.9 shows as 42.
                    bar.setProgress(Float.valueOf(progress).intValue());
                }

            }

            @Override
            public void onProgress(Object tag, int progress, long downloaded, long total, long blockTime) {
                super.onProgress(tag, progress, downloaded, total, blockTime);
                // This overload only logs; the bar is driven by the float version above.
                Log.e("rxGet", progress + "");
            }


            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // The error callback may arrive off the main thread, so the message is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showMsg("下载失败,请重启再试");
                    }
                });
            }

            @Override
            public void onCompleted(Object tag) {
                super.onCompleted(tag);
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });


    }

    /**
     * Hands the downloaded package to the system installer through an ACTION_VIEW intent typed as
     * an Android package archive, and returns without action when the file is missing. From
     * Android 7.0 a file URI cannot be given to another app, so the file is shared as a content
     * URI from FileProvider under the authority com.miratec.FileProvider with temporary read
     * permission; that authority has to match a provider declared in the manifest.
     */
    public void installApk(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上需要添加临时读取权限
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.miratec.FileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);

    }

    /**
     * Builds the non-cancelable download dialog, 220 dp wide on a transparent background, and
     * keeps its progress bar in the bar field so later progress reports can update it.
     */
    private void showCustomDialogSp() {
        FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
        bar = view.findViewById(R.id.progress_bar);

        plus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setContentWidth(AppUtils.dpToPx(mContext, 220))
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .create();
        plus.show();
    }


    /**
     * A non-empty stored token counts as a saved session: request headers are set up through
     * Api.initHeadMap(false) and the main screen opens; otherwise the login screen opens. finish()
     * removes the splash so going back does not return to it.
     */
    private void startApp() {
        if (!TextUtils.isEmpty(SharePreferenceUtils.getString(this, "token"))) {
            Api.initHeadMap(false);
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, MainLoginAty.class));
        }
        finish();
    }

    /**
     * 是否同意协议
     */
    private void showAgreeDialog() {
        // Builds the first consent dialog from dialog_pri: the view with id content gets the long
        // terms text, and the view with id tv_content gets the two tappable agreement links from
        // initContent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pri, null);
        TextView tvTitle = view.findViewById(R.id.content);
        MediumBoldTextView tvPri = view.findViewById(R.id.title);
        TextView tvLoolPri = view.findViewById(R.id.tv_content);
        TextView tvNotArg = view.findViewById(R.id.tv_not_arg);
        TextView tvArg = view.findViewById(R.id.tv_arg);
        tvPri.setText("个人信息保护指引");
        // ScrollingMovementMethod lets the long terms text scroll within its view.
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvNotArg.setText("不同意");
        String s = "感谢您使用帮帮虎管家!我们将依据《用户协议》和《隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。" +
                "\n1.为了给你提供APP升级服务,我们可能会申请手机读写权限,手机安装列表权限,系统设备权限" +
                "\n2.为了信息推送和账号安全,我们会申请系统设备权限手机设备信息,日志信息,IMSI,设备MAC地址" +
                "\n3.为了给你提供推流直播服务,我们可能会申请手机存储权限,摄像头权限,位置权限" +
                "\n4.我们回努力采取各种安全技术保护您的个人信息,未经过您同意,我们不会从第三方获取,共享或对外提供您的信息";

        tvTitle.setText(s);

        initContent(tvLoolPri);
        // Not cancelable, so the dialog can be left only through the two buttons handled in the
        // click listener.
        plusFirst = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        switch (view.getId()) {
                            case R.id.tv_arg:
                                // Agreeing stores the flag first so later launches skip both
                                // dialogs, then runs MainApplication.initMain() and starts the
                                // version check.
                                SharePreferenceUtils.putBoolean(mContext, Constan.ISAGREE, true);
                                MainApplication.getInstance().initMain();
                                showView();
                                plusFirst.dismiss();
                                break;
                            case R.id.tv_not_arg:
                                plusFirst.dismiss();
                                // Declining closes this dialog and opens the second one 400 ms
                                // later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNotAgreeDialog();
                                    }
                                }, 400);
                                break;
                        }
                    }
                })
                .create();
        plusFirst.show();
    }

    /**
     * Reuses the dialog_pri layout with the link row hidden and the buttons relabelled, filling
     * the text through initContent2 with a single policy link. Agreeing here has the same effect
     * as in the first dialog, while declining finishes the activity, so the app goes no further.
     */
    private void showNotAgreeDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pri, null);
        TextView tvTitle = view.findViewById(R.id.content);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvNotArg = view.findViewById(R.id.tv_not_arg);
        TextView tvArg = view.findViewById(R.id.tv_arg);
        tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        initContent2("请请仔细阅读内容并确认是否不同意该", "《隐私协议》", "内容。若确定不同意，为了切实保障你的合法权益，" +
                "您将无法使用帮帮虎管家", tvTitle);

        tvContent.setVisibility(View.GONE);
        tvNotArg.setText("不同意退出APP");
        tvArg.setText("已阅读并同意");
        plusSec = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        switch (view.getId()) {
                            case R.id.tv_arg:
                                SharePreferenceUtils.putBoolean(mContext, Constan.ISAGREE, true);
                                MainApplication.getInstance().initMain();
                                showView();
                                plusSec.dismiss();
                                break;
                            case R.id.tv_not_arg:
                                finish();
                                plusSec.dismiss();
                                break;
                        }
                    }
                })
                .create();
        plusSec.show();
    }

    /**
     * Joins head, content and tail into one string and makes the content part a link that opens
     * HintPriActivity with obj 1, the same extra the policy link in initContent sends. Ranges come
     * from string lengths: a 4-character head and 6-character content put the link at offsets 4 to
     * 10. LinkMovementMethod at the end is what lets the ClickableSpan receive taps.
     */
    private void initContent2(String head, String content, String tail, TextView bt) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(head + content + tail);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(privacyClickableSpan, head.length(), (head + content).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The three colour spans tile the whole text: head and tail in tx_1a, the linked part in
        // blue_624.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), 0, head.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), head.length(), (head + content).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), (head + content).length(), (head + content + tail).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色


        bt.setText(spannableStringBuilder);
        bt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the row with two links: the first bracketed title opens HintPriActivity with obj 0,
     * the second with obj 1. Offsets are found by joining the same literal pieces and taking
     * lengths, so with pieces of 7, 6, 1 and 6 characters the first link covers offsets 7 to 13
     * and the second 14 to 20; the constructor text and the offset expressions must change
     * together.
     */
    private void initContent(TextView tv_prompt_content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("阅读帮帮虎管家" + "《用户协议》" + "和" + "《隐私政策》");

        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 0));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(agreementClickableSpan, "阅读帮帮虎管家".length(), ("阅读帮帮虎管家" + "《用户协议》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacyClickableSpan, ("阅读帮帮虎管家" + "《用户协议》" + "和").length(), ("阅读帮帮虎管家" + "《用户协议》" + "和" + "《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // The four colour spans cover the text end to end, alternating tx_1a for plain text and
        // blue_624 for the two links.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), 0, "阅读帮帮虎管家".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), "阅读帮帮虎管家".length(), ("阅读帮帮虎管家" + "《用户协议》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), ("阅读帮帮虎管家" + "《用户协议》").length(), ("阅读帮帮虎管家" + "《用户协议》" + "和").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), ("阅读帮帮虎管家" + "《用户协议》" + "和").length(), ("阅读帮帮虎管家" + "《用户协议》" + "和" + "《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        tv_prompt_content.setText(spannableStringBuilder);
        tv_prompt_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Variant with its text fixed in code; it lays out the same link and colours as the three-part
     * version, and its 17-character lead puts the policy link at offsets 17 to 23.
     */
    private void initContent2(TextView bt) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请请仔细阅读内容并确认是否不同意该" + "《隐私政策》" + "内容。若确定不同意，为了切实保障你的合法权益，您将无法使用帮帮虎APP。");

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(privacyClickableSpan, "请请仔细阅读内容并确认是否不同意该".length(), ("请请仔细阅读内容并确认是否不同意该" + "《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), 0, "请请仔细阅读内容并确认是否不同意该".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), "请请仔细阅读内容并确认是否不同意该".length(), ("请请仔细阅读内容并确认是否不同意该" + "《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), ("请请仔细阅读内容并确认是否不同意该" + "《隐私政策》").length(), ("请请仔细阅读内容并确认是否不同意该" + "《隐私政策》" + "内容。若确定不同意，为了切实保障你的合法权益，您将无法使用帮帮虎APP。").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置颜色
        bt.setText(spannableStringBuilder);
        bt.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 检查当前应用是否已是最新版本
     *
     * @return 当前版本号不低于最新版本号时返回true
     */

    private boolean checkApkVersion(WgtBean bean) {
        // The server version text is parsed through BigDecimal and truncated by intValue, so 12
        // and 12.7 both give 12; null or unparsable text leaves 0, which any installed version
        // meets, so the app is treated as current.
        boolean isLatest = false;
        //最新的版本号
        String versionCode = bean.getVersionCode();
        int latestVersion = 0;
        try {
            latestVersion = new BigDecimal(versionCode).intValue();
        } catch (Exception e) {
        }
        int applicationVersion = getAppVersionCode(mContext);
        // Equal versions count as current, so the update dialog appears only when the server
        // number is strictly higher.
        if (applicationVersion >= latestVersion) {
            isLatest = true;
        }
        return isLatest;
    }

    /**
     * Returns the installed versionCode from PackageManager, or 0 when the package lookup fails;
     * with 0, checkApkVersion treats any positive server version as newer. The int versionCode
     * field is deprecated from API 28 in favour of getLongVersionCode.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }
}
