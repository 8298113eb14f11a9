/*
 * Gathers static UI helpers used across the app: throttled click listeners, toasts, a loading
 * dialog, paging state for SwipeRecyclerView lists, text visibility rules, blocking copy and
 * paste, price and number formatting, and list dividers. The two response parsers read a JSON
 * reply, hand the result on to an https callback, and on code -404 call loginOut. loginOut then
 * tears down the session in a fixed order, starting with the mini program that Unit opened. Toasts
 * use the application context, so callers need no activity.
 */
package com.miratec.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miratec.Manage.ShopManager;
import com.miratec.R;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.base.Api;
import com.miratec.base.DataResult;
import com.miratec.base.MainApplication;
import com.miratec.bean.Result;
import com.miratec.callBack.https;
import com.miratec.widget.Divider;
import com.miratec.widget.MLoadingDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class UIHelper {
    public static MiniLoadingDialog mLoadingDialog;
    /**
     * 按钮防重复点击
     * 时间间隔默认1000毫秒
     */
    public static void preventRepeatedClick(View view, View.OnClickListener onClickListener){
        // throttleFirst passes the first click and drops any further clicks until 1000 ms have
        // gone by; a double tap 300 ms apart runs the listener once. Errors and completion are
        // ignored.
        RxView.clicks(view)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onClickListener.onClick(view);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 按钮防重复点击
     * 时间间隔指定
     */
    public static void preventRepeatedClick(View view, int milliseconds, View.OnClickListener onClickListener){
        // Same as the one-second overload, but with a caller-given window. For example, 500 lets
        // clicks at 0 ms and 600 ms both through but drops one at 300 ms.
        RxView.clicks(view)
                .throttleFirst(milliseconds, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onClickListener.onClick(view);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示消息提示
     */
    public static void showMsg(String msg) {
        // A short toast built on the application context, so it can be called from code that holds
        // no activity.
        Toast.makeText(MainApplication.getInstance().getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示消息提示
     */
    public static void showCenterMsg(String msg) {
        // Uses the long duration, centred on screen. showCenterMsgShort below is the
        // short-duration variant.
        Toast toast = Toast.makeText(MainApplication.getInstance().getApplicationContext(), msg,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenterMsgShort(String msg) {
        Toast toast = Toast.makeText(MainApplication.getInstance().getApplicationContext(), msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
        // "123" becomes the URI "tel:123".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 服务器出错
     */
    public static void showErrorMsg() {
        showMsg("服务器出错");
    }

    /**
     * 获取设备ID
     */
    public static String getAndroidID(Context context) {
        String mDevId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null lookup result becomes the empty string, so callers never get null back.
        if (mDevId == null) {
            mDevId = "";
        }
        return mDevId;
    }

    public static void loginOut(Context context)
    {
        if (context == null)
        {
            return;
        }
        // Order matters here. The mini program is closed and the stored shop info and request
        // headers are reset before every tracked activity is removed, and only then is the login
        // screen started from the given context.
        Unit.closeUni();
        ShopManager.clearInfo(context);
        Api.initHeadMap(true);
        MainApplication.getInstance().collector.removeAllActivity();
        context.startActivity(new Intent(context, MainLoginAty.class));
    }

    /**
     * 保留两位小数输出
     */
    public static String ParseDouble(double strnum) {
        // The pattern forces at least one integer digit and exactly two decimals with no grouping,
        // so 0.5 gives "0.50" and 1234.5 gives "1234.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(strnum);
    }


    public static void showLoading(Activity activity) {
        // The singleton is shown here and closed by hideLoading. showImgLoading makes the same
        // call with a caller-given title.
        MLoadingDialog.getInstance(activity).showLoadDialog("");
    }

    public static void showImgLoading(Activity activity,String title) {
        MLoadingDialog.getInstance(activity).showLoadDialog(title);
    }

    public static void hideLoading() {
        MLoadingDialog.closeLoadDialog();
    }

    public static void dismissLoading(LoadingDialog loading) {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * 计算分页
     *
     * @param currentPage
     */
    public static void CheckLoadMoreByPage(SwipeRecyclerView mSwipeRecyclerView, int currentPage,int totalPage) {
        // The first flag of loadMoreFinish marks an empty list and the second marks that more
        // pages remain. For example, page 2 of 5 gives (false, true) and keeps loading more, while
        // page 5 of 5 gives (false, false).
        if (totalPage==0) {
            // 没有数据
            mSwipeRecyclerView.loadMoreFinish(true, false);
        } else if (currentPage < totalPage) {
            mSwipeRecyclerView.loadMoreFinish(false, true);
        } else if (currentPage >= totalPage) {// 已到最后一页
            mSwipeRecyclerView.loadMoreFinish(false, false);
        } else {
            mSwipeRecyclerView.loadMoreFinish(false, false);
        }
    }


    /**
     * 获得以当前时间戳结尾的缓存路径
     */
    public static String getRandomPath(Context context) {
        // The timestamp names a file inside the cache directory. For example, "/x/cache" plus 123
        // gives "/x/cache/123".
        return context.getExternalCacheDir().getPath() + File.separator
                + System.currentTimeMillis();
    }

    /**
     * 获取Android App VersionCode
     * */
    public static long getAppVersionCode(Context context) {
        // If the package lookup fails, the exception is swallowed and 0 is returned. The int
        // versionCode is widened to long.
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionCode;
    }

    /**
     * 利用正则表达式判断字符串是否是手机号
     */
    public static boolean isMobileNO(String str) {
        // Null and empty input return false before the regex runs. "13812345678" matches, while
        // "12812345678" fails on its second digit.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else
            //第一位为1
            //第二位为3到9的一个数
            //长度为11的数字组合
            return str.matches("[1][3456789]\\d{9}");
    }

    /**
     * 如果为空则不显示
     */
    public static void setText(String info, TextView tv) {
        // A null info, the exact lowercase "null" and the empty string hide the view.
        if ("null".equals(info) || TextUtils.isEmpty(info)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(info);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public static void setNullText(String info, TextView tv) {
        // Unlike setText, this hides the view only for null or "null" in any case, such as "NULL".
        // An empty string is set and left visible.
        if (info == null || "null".equalsIgnoreCase(info)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(info);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void disableCopyAndPaste(EditText editText) {
        if (editText == null)
            return;
        try {
            // Returning true consumes the long press, so the selection menu it would open never
            // appears.
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);

            // Returning false lets normal touch handling go on, such as cursor placement and
            // focus. Each press-down first turns off the insertion and selection handles again.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setInsertionDisabled(editText);
                    }
                    return false;
                }
            });
            // onCreateActionMode returns false, so the cut, copy and paste action mode is never
            // started for a selection.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setInsertionDisabled(EditText editText) {
        try {
            // This reads private framework fields by reflection. If a field is absent on the
            // running platform, the exception is caught and printed and the handles stay enabled.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For lists that load everything at once: zero pages shows the empty state, and anything else
     * reports that there is no further page.
     */
    public static void checkOnePage(SwipeRecyclerView mSwipeRecyclerView,int totalPage){
        if (totalPage==0) {
            mSwipeRecyclerView.loadMoreFinish(true, false);
        }else{
            mSwipeRecyclerView.loadMoreFinish(false, false);
        }
    }

    /**
     *
     * 展示打折价格
     *
     */

    public static String getPrice(String isDiscount,String price,String disCountPrice){
        String saleP = "";
        // With no discount flag (null, empty or "null" in any case), the normal price is used,
        // otherwise the discount price. intValue drops the fraction, so "12.99" gives "12". A
        // non-numeric price string makes the BigDecimal constructor throw NumberFormatException.
        if (isDiscount==null || TextUtils.isEmpty(isDiscount) || "null".equalsIgnoreCase(isDiscount)) {
            BigDecimal pay1 = new BigDecimal(price);
            saleP=pay1.intValue()+"";
        }else{
            BigDecimal pay = new BigDecimal(disCountPrice);
            saleP=pay.intValue()+"";
        }
        return  saleP;
    }

    public static void format(String s, https cb)
    {
        // The reply's result field is serialised back to a JSON string for the callback. Code 0
        // means success. -404 logs out through the tracked MainActivity, and if none is tracked
        // loginOut gets null and returns without acting. Any other code goes to fail with the
        // server message.
        Result result = JsonUtil.toObject(s, Result.class);
        int type = result.code;
        String msg = result.message;
        String json = JsonUtil.toJsonString(result.result);
        if (type == 0)
        {
            cb.success(msg, json);
        }else if (type == -404){
            MainActivity activity = MainApplication.getInstance().collector.getActivity(MainActivity.class);
            loginOut(activity);
        } else {
            cb.fail(msg);
        }
    }

    public static void bbhFormat(String s, https cb)
    {
        // Same flow as format but for the DataResult shape: msg and data fields, with 200 as the
        // success code.
        DataResult result = JsonUtil.toObject(s, DataResult.class);
        int type = result.code;
        String msg = result.msg;
        String json = JsonUtil.toJsonString(result.data);
        if (type == 200)
        {
            cb.success(msg, json);
        }else if (type == -404){
            MainActivity activity = MainApplication.getInstance().collector.getActivity(MainActivity.class);
            loginOut(activity);
        } else {
            cb.fail(msg);
        }
    }

    public static Divider getDiver(Context context)
    {
        // The height of 2 is passed straight through, while the overloads below convert their dp
        // argument with AppUtils.dpToPx.
        return Divider.builder().height(2).color(context.getResources().getColor(R.color.tran01)).build();
    }


    public static Divider getDiver(Context context, int height, int colorR)
    {
        return Divider.builder().height(AppUtils.dpToPx(context,height)).color(context.getResources().getColor(colorR)).build();
    }


    public static Divider getWidthDiver(Context context, int width, int colorR)
    {
        // Sets a width rather than a height, for dividers between columns.
        return Divider.builder().width(AppUtils.dpToPx(context,width)).color(context.getResources().getColor(colorR)).build();
    }
}
