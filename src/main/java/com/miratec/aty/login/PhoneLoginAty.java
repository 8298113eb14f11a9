/*
 * Runs the phone-number sign-in screen: the user requests a verification code, then submits phone
 * and code. Both actions stay blocked until the agreement box is ticked, and a consent dialog
 * opens otherwise. Requests go through a phoneLoginImpl model built with this activity, which
 * answers through the phoneLogin callbacks overridden here. A successful code request starts a
 * 60-second countdown on the code button. A successful login stores the token and shop id, fetches
 * user info by one of two routes, and then opens MainActivity. The agreement state is kept in
 * shared preferences, so the box is restored on the next visit.
 */
package com.miratec.aty.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.Impl.phoneLogin;
import com.miratec.aty.login.Impl.phoneLoginImpl;
import com.miratec.aty.pri.HintPriActivity;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.base.Constan;
import com.miratec.bean.BaseUserInfo;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

import java.util.Map;

public class PhoneLoginAty extends BaseActivity implements phoneLogin {

    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.ed_phone)
    EditText ed_phone;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.tv_phone)
    ShadowTextView tv_phone;
    @BindView(R.id.tv_xy)
    TextView tv_xy;
    @BindView(R.id.tv_zc)
    TextView tv_zc;
    @BindView(R.id.tv_code_help)
    TextView tv_code_help;
    @BindView(R.id.cb)
    CheckBox cb;

    /**
     * Extra "obj" from the launching intent, read in allowData and sent with every code login; it
     * is null when the intent carries no such extra.
     */
    private String openId;
    /**
     * Model that performs the requests; it receives this activity, so its results come back
     * through the phoneLogin overrides below.
     */
    private phoneLoginImpl model = new phoneLoginImpl(this);

    @Override
    public int setResLayout() {
        return R.layout.aty_phone_login;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void allowData() {
        openId = getIntent().getStringExtra("obj");
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        hideBack();
        // Restores the checkbox from the stored flag, which defaults to unticked on first launch.
        boolean isAgree = SharePreferenceUtils.getBoolean(mContext, Constan.ISAGREELOGIN, false);
        cb.setChecked(isAgree);
    }

    @Override
    public void initClick() {

        // Requests a code only with consent and a non-blank trimmed phone number; blank input does
        // nothing and shows no message. The loading indicator shown here is hidden in
        // getCodeCallBack.
        UIHelper.preventRepeatedClick(tv_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAgree = cb.isChecked();
                if (!isAgree) {
                    showAgreeDialog();
                    return;
                }
                String phone = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    UIHelper.showLoading(mContext);
                    model.getCode(phone);
                }
            }
        });

        // Login needs both fields to be non-blank after trimming; the result arrives in
        // loginByCode, which hides the loading indicator.
        UIHelper.preventRepeatedClick(tv_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAgree = cb.isChecked();
                if (!isAgree) {
                    showAgreeDialog();
                    return;
                }
                String phone = ed_phone.getText().toString().trim();
                String code = ed_code.getText().toString().trim();
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
                    UIHelper.showLoading(mContext);
                    model.loginByCode(phone, code, openId);
                }
            }
        });

        // Mirrors every change of the box into the ISAGREELOGIN preference, so ticking it from the
        // consent dialog is persisted too.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferenceUtils.putBoolean(mContext, Constan.ISAGREELOGIN, true);
                } else {
                    SharePreferenceUtils.putBoolean(mContext, Constan.ISAGREELOGIN, false);
                }
            }
        });

        UIHelper.preventRepeatedClick(tv_xy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each document link opens HintPriActivity with a different obj value, 0, 1 or 2
                // here; the dialog's inline links reuse 0 and 1.
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 0));
            }
        });

        UIHelper.preventRepeatedClick(tv_zc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));
            }
        });

        UIHelper.preventRepeatedClick(tv_code_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 2));
            }
        });

    }


    //显示同意协议对话框
    private void showAgreeDialog() {
        View viewParent = LayoutInflater.from(mContext).inflate(R.layout.dialog_pri2, null);
        TextView tv_title = viewParent.findViewById(R.id.content);
        TextView tv_content = viewParent.findViewById(R.id.tv_content);
        ShadowTextView tv_not_arg = viewParent.findViewById(R.id.tv_not_arg);
        ShadowTextView tv_arg = viewParent.findViewById(R.id.tv_arg);

        // The title view receives the consent sentence with its two inline links.
        initContent2(tv_title);

        // Kept in plusFirst so the click listener can dismiss it. Each call builds and shows a new
        // dialog, and because it is not cancelable it closes only through one of its buttons.
        plusFirst = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(viewParent))
                .setGravity(Gravity.CENTER)
                .setContentWidth(AppUtils.dpToPx(mContext, 271))
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Both buttons dismiss the dialog. Only tv_arg also ticks the agreement box.
                        switch (view.getId()) {
                            case R.id.tv_not_arg:
                                plusFirst.dismiss();
                                break;
                            case R.id.tv_arg:
                                // Stores the separate AGREE flag. The box was unticked when the
                                // dialog opened, so cb.setChecked changes its state and fires the
                                // checkbox listener, which stores ISAGREELOGIN.
                                SharePreferenceUtils.putBoolean(mContext, Constan.AGREE, true);
                                cb.setChecked(true);
                                plusFirst.dismiss();

                                break;
                        }
                    }
                })
                .create();
        plusFirst.show();
    }

    /**
     * Builds the consent sentence from four pieces and makes pieces two and four clickable.
     * Offsets come from the piece lengths: str2, str3 and str4 are six characters each. With n =
     * str1.length(), the first link covers [n, n+6), the joining text covers [n+6, n+12), and the
     * second link covers [n+12, n+18), which is the end of the text.
     */
    private void initContent2(TextView tv) {
        String str1 = "为了更好地保障您的合法权益，请您阅读并同意以下协议帮帮虎管家";
        String str2 = "《用户协议》";
        String str3 = "和帮帮虎管家";
        String str4 = "《隐私协议》";

        SpannableStringBuilder spannableString = new SpannableStringBuilder(str1 + str2 + str3 + str4);
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            // Draws the link in the paint's link color and without an underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 0));
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, HintPriActivity.class).putExtra("obj", 1));
            }
        };
        spannableString.setSpan(agreementClickableSpan, str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyClickableSpan, str1.length() + str2.length() + str3.length(), str1.length() + str2.length() + str3.length() + str4.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The plain pieces (str1 and str3) get color tx_1a; the link pieces get blue_624 below.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tx_1a)), str1.length() + str2.length(), str1.length() + str2.length() + str3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), str1.length(), str1.length() + str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_624)), str1.length() + str2.length() + str3.length(), str1.length() + str2.length() + str3.length() + str4.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the links would do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Countdown for the code button, kept so onDestroy can cancel it; each successful code request
     * replaces the reference with a new timer.
     */
    private myCountTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing to tv_code after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getCodeCallBack(boolean success, String msg) {
        UIHelper.hideLoading();
        if (success) {
            UIHelper.showCenterMsg("短信发送成功");
            // Sixty seconds, ticking once per second.
            timer = new myCountTimer(60000, 1000, tv_code);
            timer.start();
        } else {
            UIHelper.showCenterMsg(msg);
        }
    }

    private DialogPlus plusFirst;

    @Override
    public void loginByCode(String msg, String data) {
        UIHelper.hideLoading();
        setUInfo(data);
    }

    /**
     * Parses the login response as a map, then stores the token, picks a shop id, resets the
     * request headers and continues the user-info chain. When both shop lists are non-empty, the
     * first child shop's id is written last, so it wins over the first admin shop's id. When both
     * lists are empty, no shop id is written.
     */
    private void setUInfo(String data) {
        Map<String, Object> maps = JsonUtil.toMap(data);
        String token = maps.get("token") + "";
        ShopManager.updateToken(mContext, token);

        JSONArray AdminShopList = (JSONArray) maps.get("AdminShopList");
        JSONArray ChildShopList = (JSONArray) maps.get("ChildShopList");
        if (AdminShopList.size() > 0) {
            String shopId = ((JSONObject) AdminShopList.get(0)).get("id") + "";
            ShopManager.updateShopId(mContext, shopId);
        }

        if (ChildShopList.size() > 0) {
            String shopId = ((JSONObject) ChildShopList.get(0)).get("id") + "";
            ShopManager.updateShopId(mContext, shopId);
        }

        // Called only after the token and shop id have been saved.
        Api.initHeadMap(false);
        // There are two routes. When the check is true, the chain is getPtoken, getPtokenCallBack,
        // getUserInfo, then userInfoCallBack; otherwise it is getNoPTokenUserInfo, then
        // userInfoNotLoginCallBack. Both routes end in goMain.
        boolean isOpen = ShopManager.checkIsOpen(mContext);
        if (isOpen) {
            model.getPtoken();
        } else {
            model.getNoPTokenUserInfo();
        }
    }

    @Override
    public void userInfoCallBack(String data) {
        // Both user-info callbacks parse and store the info the same way before leaving for the
        // main screen.
        BaseUserInfo baseUserInfo = JsonUtil.toObject(data, BaseUserInfo.class);
        UserManager.saveShopInfo(mContext, baseUserInfo);
        goMain();
    }

    @Override
    public void userInfoNotLoginCallBack(String data) {
        BaseUserInfo baseUserInfo = JsonUtil.toObject(data, BaseUserInfo.class);
        UserManager.saveShopInfo(mContext, baseUserInfo);
        goMain();
    }

    @Override
    public void getPtokenCallBack(String data) {
        model.getUserInfo();
    }

    /**
     * Starts MainActivity, finishes MainLoginAty if the activity collector holds one, then
     * finishes itself, so Back from the main screen returns to neither login screen.
     */
    private void goMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        MainLoginAty mainLoginAty = mApp.collector.getActivity(MainLoginAty.class);
        if (mainLoginAty != null) {
            mainLoginAty.finish();
        }
        finish();
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity and touches only the
     * button it is given.
     */
    private static class myCountTimer extends CountDownTimer {
        private TextView btn;

        public myCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public myCountTimer(long millisInFuture, long countDownInterval, TextView btn) {
            super(millisInFuture, countDownInterval);

            this.btn = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled for the whole countdown, blocking repeat requests. Integer
            // division shows whole seconds: 45300 ms left gives "45s".
            btn.setEnabled(false);
            btn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label when time runs out; cancel() does not
            // lead here, so a cancelled timer leaves the button as the last tick set it.
            btn.setEnabled(true);
            btn.setText("点击获取");
        }

    }

}
