/*
 * Hosts the two-tab main screen, with HomeFragment and MindFragment in a ViewPager driven by the
 * tab bar. On every resume it fetches wgt info, checks the password state and looks for a pending
 * shop invitation. Server calls go through Api with RxStringCallback, and UIHelper.format splits
 * each response into success or fail. An invitation moves from getNoPTokenUserInfo or
 * getUserInvate to showBindErpShopDialog, then to a confirm dialog, then to ComfirmBind; an
 * acceptance stores the new ptoken and shop id, rebuilds request headers and reloads user info
 * into both fragments through updateUi. EventBus events delivered on the main thread drive shop
 * opening and shop-info refresh.
 */
package com.miratec.aty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.miratec.Manage.PwdManager;
import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.Utils.Unit;
import com.miratec.adapter.pageAdapter;
import com.miratec.aty.erpPwd.InitErpPwdActivity;
import com.miratec.aty.erpPwd.InputErpPwdActivity;
import com.miratec.aty.store.OpenStoreAty;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.bean.BaseUserInfo;
import com.miratec.bean.EventMsg;
import com.miratec.bean.WgtBean;
import com.miratec.callBack.https;
import com.miratec.fragment.HomeFragment;
import com.miratec.fragment.MindFragment;
import com.miratec.widget.MBanner;
import com.miratec.widget.MJPTabBar;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.NoScrollViewPager;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.vp_content)
    NoScrollViewPager vp_content;

    @BindView(R.id.tabbar)
    public MJPTabBar mTabbar;
    @Titles
    private static final int[] mTitles = {R.string.tab1, R.string.tab2};
    @SeleIcons
    private static final int[] mSeleIcons = {
            R.drawable.tab1_selected,
            R.drawable.tab2_selected,
    };
    @NorIcons
    private static final int[] mNormalIcons = {
            R.drawable.tab1_normal,
            R.drawable.tab2_normal,
    };
    private HomeFragment homeFragment;
    private MindFragment mindFragment;
    @BindView(R.id.banner)
    MBanner banner;
    private DialogPlus plus;
    /**
     * Navigation target stored by saveLastIntent. getLastIntent passes a String to
     * Unit.toUniWithAng and starts an Intent as an activity; it ignores any other type.
     */
    Object lastIntent;

    /**
     * Registration comes after super.onCreate and is undone in onDestroy, so MessageEvent receives
     * events only between the two. EventBus throws if the same subscriber registers twice while
     * still registered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定event eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on every return to this screen, so all three server checks repeat each time, and each
     * acts only on a response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新下载uni
        getWgtInfo();
        checkErpPwdState();
        checkInvite();
    }

    /**
     * Queries the server only when a shop is open and no password is recorded locally. A success
     * response records that a password exists and a fail response records that none does. Cancel
     * and error leave the stored state unchanged, so while no password is recorded, each resume
     * asks again.
     */
    private void checkErpPwdState() {
        if (ShopManager.checkIsOpen(mContext)) {
            if (!PwdManager.checkHasPwd()) {
                Api.getInstance().checkPwdState(new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String json) {
                        UIHelper.format(json, new https() {
                            @Override
                            public void success(String msg, String data) {
                                PwdManager.updatePwd(true);
                            }

                            @Override
                            public void fail(String msg) {
                                PwdManager.updatePwd(false);
                            }
                        });
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {

                    }

                    @Override
                    public void onError(Object tag, Throwable e) {

                    }
                });

            }
        }
    }

    /**
     * Calling showLoading and then showContent straight away leaves the content view shown; no
     * data is loaded here.
     */
    @Override
    public void allowData() {
        statusLayoutManager.showLoading();
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        initTabLayout();
    }

    /**
     * Each call inflates a new dialog and stores it in plus, which MessageEvent and updatePtoken
     * dismiss. checkErpState calls this when no shop is open.
     */
    public void showOpenShopDialog() {
        View dialog_ad = LayoutInflater.from(mContext).inflate(R.layout.dialog_ad, null);
        ImageView img = dialog_ad.findViewById(R.id.img);
        GlideUtils.into(mContext, "https://cdn.example/erp2.0/tipCreatStore.png", img);
        // A tap on the image opens OpenStoreAty; the dialog stays until the shop is opened
        // ("openShop"). Taps elsewhere do nothing.
        plus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(dialog_ad))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.img: {
                                startActivity(new Intent(mContext, OpenStoreAty.class));
                                break;
                            }


                        }
                    }
                })
                .create();
        plus.show();
    }

    /**
     * The order in which fragments are added fixes the page order: page 0 is the home fragment and
     * page 1 is the second tab.
     */
    private void initTabLayout() {

        final List<Fragment> fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        mindFragment = new MindFragment();
        fragments.add(homeFragment);
        fragments.add(mindFragment);
        final pageAdapter adapter = new pageAdapter(getSupportFragmentManager(), fragments);
        vp_content.setAdapter(adapter);
        // The limit equals the fragment count, so both fragments stay alive across tab switches
        // and homeFragment/mindFragment stay valid for updateUi.
        vp_content.setOffscreenPageLimit(fragments.size());
        mTabbar.setIconSize(28);
        mTabbar.setTabTextSize(11);
        mTabbar.setContainer(vp_content);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initClick() {

    }

    @Override
    public int setResLayout() {
        return R.layout.activity_main;
    }


    /**
     * Passes the package path and version from the bean, together with the context, to the
     * application's uni object. getWgtInfo calls this right after storing the same bean.
     */
    public void downLoadUni(WgtBean wgt) {
        mApp.uni.option(wgt.path, wgt.version, mContext);
    }

    /**
     * Without an open shop, the invitation is fetched through the no-ptoken user info endpoint;
     * with an open shop, getUserInvate asks the shop user info endpoint. Both paths show
     * showBindErpShopDialog only when needConfirm is true in the response.
     */
    public void checkInvite() {
        if (!ShopManager.checkIsOpen(mContext)) {
            //询问是否有有邀请
            getNoPTokenUserInfo();
        } else {
            getUserInvate();
        }
    }

    /**
     * Returns true only when a shop is open, a password exists and the user has logged in with it.
     * Otherwise it starts the first missing step and returns false: no shop shows the open-shop
     * dialog, no password opens InitErpPwdActivity, and no password login yet opens
     * InputErpPwdActivity.
     */
    public boolean checkErpState() {
        boolean flag = false;
        if (!ShopManager.checkIsOpen(mContext)) {
            flag = false;
            showOpenShopDialog();
        } else {
            if (!PwdManager.checkHasPwd()) {
                flag = false;
                startActivity(new Intent(mContext, InitErpPwdActivity.class));
            } else {
                if (!PwdManager.checkLoginWidthPwd()) {
                    startActivity(new Intent(mContext, InputErpPwdActivity.class));
                    flag = false;
                } else {
                    flag = true;
                }

            }
        }
        return flag;
    }

    //eventbus 通知消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(EventMsg event) {
        // A switch on a String compares with equals, so a null message throws NullPointerException
        // here. Messages other than the two cases are ignored.
        switch (event.getMsg()) {
            case "openShop":
                // The shop now exists: the "no store" prompt goes (and again once the shop is
                // stored, in case a resume showed it anew meanwhile).
                if (plus != null) {
                    plus.dismiss();
                }
                // The event's object is taken as the shop id; concatenating with "" turns a null
                // object into the string "null".
                updatePtoken("" + event.getObj());

                break;
            case "updateShopInfo":
                // Reloads the shop info from the server, saves it, and then refreshes both
                // fragments through updateUi.
                getUserInfo();
                break;
        }

    }

    /**
     * The null checks cover a call made before initTabLayout has created the fragments.
     */
    public void updateUi() {
        if (homeFragment != null)
            homeFragment.updateUi();
        if (mindFragment != null) {
            mindFragment.refreshUi();
        }
    }

    public void saveLastIntent(Object object) {
        lastIntent = object;
    }

    /**
     * First invitation step, naming the inviting seller; a null lastUserName appears as "null" in
     * the hint. No sends a refusal to the server at once. Yes closes this dialog and opens the
     * confirm dialog 400 ms later, so the two dialogs are never shown together.
     */
    private void showBindErpShopDialog(String lastUserName, String roleId) {
        View dialog_erp = LayoutInflater.from(mContext).inflate(R.layout.dialog_erp, null);
        TextView tv_no = dialog_erp.findViewById(R.id.tv_no);
        TextView tv_ok = dialog_erp.findViewById(R.id.tv_ok);
        MediumBoldTextView hint = dialog_erp.findViewById(R.id.hint);
        hint.setText("欢迎来到管货中心 卖家【" + lastUserName + "】邀请您成为店铺员工。请确认是否加入该店铺");
        bindShopPlus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(dialog_erp))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_no: {
                                ComfirmBind(roleId, false);
                                dialog.dismiss();
                                break;
                            }
                            case R.id.tv_ok: {
                                dialog.dismiss();
                                // A Handler created without a looper binds to the current thread's
                                // looper. Click callbacks run on the main thread, so the delayed
                                // runnable runs there too.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBindErpShopConfrimDialog(roleId);
                                    }
                                }, 400);

                                break;
                            }
                        }
                    }
                })
                .create();
        bindShopPlus.show();
    }

    /**
     * The invite dialog shown last; it is replaced each time the dialog is shown. Each dialog's
     * buttons dismiss that dialog itself, even when a newer one has replaced it here.
     */
    private DialogPlus bindShopPlus;

    /**
     * Second invitation step, reusing the same layout with the hint replaced by a two-colour
     * warning built by initText. Both buttons close the dialog first; No then sends a refusal and
     * Yes an acceptance through ComfirmBind.
     */
    private void showBindErpShopConfrimDialog(String roleId) {
        View dialog_erp = LayoutInflater.from(mContext).inflate(R.layout.dialog_erp, null);
        MediumBoldTextView hint = dialog_erp.findViewById(R.id.hint);
        hint.setText("");
        initText(hint, "成为店铺员工后，您自己的管货仓库数据将被清空（贸易订单不影响）", "确认清空原有数据并加入店铺吗", "#595959", "#FF5F5F");

        bindShopConfirmPlus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(dialog_erp))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(true)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_no: {
                                dialog.dismiss();
                                ComfirmBind(roleId, false);
                                break;
                            }
                            case R.id.tv_ok: {
                                dialog.dismiss();
                                ComfirmBind(roleId, true);

                                break;
                            }
                        }
                    }
                })
                .create();
        bindShopConfirmPlus.show();
    }

    /**
     * 两段文字分别设置颜色，并设置LinkMovementMethod
     */

    public static void initText(TextView tv, String text1, String text2, String color1, String color2) {
        // Span offsets index into the joined string. With text1 of length 3 and text2 of length 4,
        // color1 covers 0 to 3 and color2 covers 3 to 7. EXCLUSIVE_INCLUSIVE means text inserted
        // at a span's end takes that span's colour. parseColor throws on a colour string it cannot
        // parse.
        SpannableStringBuilder css = new SpannableStringBuilder(text1 + text2);
        css.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        css.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(css);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replays what saveLastIntent stored. lastIntent is not cleared, so a second call repeats the
     * same navigation, and a null value does nothing.
     */
    public void getLastIntent() {
        if (lastIntent instanceof String) {
            Unit.toUniWithAng((String) lastIntent);
        } else if (lastIntent instanceof Intent) {
            startActivity((Intent) lastIntent);
        }
    }

    /**
     * Exchanges a shop id for a ptoken. On success it stores the ptoken and shop id, closes the
     * open-shop dialog, and only then calls Api.initHeadMap(false) and getUserInfo. Fail, cancel
     * and error do nothing, so the stored shop state is left unchanged.
     */
    private void updatePtoken(String shopId) {
        Api.getInstance().getPToken(shopId, new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {
                UIHelper.format(json, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // A missing ptoken key becomes the string "null" through the concatenation
                        // and is stored as such.
                        String ptoken = JsonUtil.toMap(data).get("ptoken") + "";
                        ShopManager.updatePtoken(mContext, ptoken);
                        ShopManager.updateShopId(mContext, shopId);
                        if (plus != null) {
                            plus.dismiss();
                        }
                        Api.initHeadMap(false);
                        getUserInfo();
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Parses the data into a BaseUserInfo, saves it through UserManager, and then calls updateUi
     * so both fragments refresh after the save. Fail, cancel and error leave the saved info
     * unchanged.
     */
    public void getUserInfo() {
        Api.getInstance().shopUserInfo(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {

                UIHelper.format(json, new https() {
                    @Override
                    public void success(String msg, String data) {
                        BaseUserInfo userInfo = JsonUtil.toObject(data, BaseUserInfo.class);
                        UserManager.saveShopInfo(mContext, userInfo);
                        updateUi();
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Reads the wgt entry from the data map, turns it into a string by concatenating with "", and
     * parses that string as a WgtBean. The bean is stored through Unit.updateWgtInfo and then
     * passed to downLoadUni. Only an error is printed; fail and cancel are silent.
     */
    public void getWgtInfo() {
        Api.getInstance().getWgt(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {

                UIHelper.format(json, new https() {
                    @Override
                    public void success(String msg, String data) {
                        Map map = JsonUtil.toMap(data);
                        String wgt = "" + map.get("wgt");
                        WgtBean bean = JsonUtil.toObject(wgt, WgtBean.class);
                        Unit.updateWgtInfo(mContext, bean);
                        downLoadUni(bean);

                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the user's answer to an invitation. A refusal ignores both the response and any error.
     * An acceptance reads ptoken and shopId from the response, stores them, rebuilds headers and
     * reloads user info; on fail it shows the server message, and on error a generic error
     * message.
     */
    private void ComfirmBind(String roleId, boolean allow) {
        Api.getInstance().agreeInvate(roleId, allow, new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {

                if (allow) {
                    UIHelper.format(json, new https() {
                        @Override
                        public void success(String msg, String data) {
                            Map map = JsonUtil.toMap(data);
                            // Casts to String: a missing key gives null, which is stored as null,
                            // and a value that is not a String throws ClassCastException.
                            String ptoken = (String) map.get("ptoken");
                            String shopId = (String) map.get("shopId");

                            ShopManager.updatePtoken(mContext, ptoken);
                            ShopManager.updateShopId(mContext, shopId);
                            Api.initHeadMap(false);
                            getUserInfo();

                        }

                        @Override
                        public void fail(String msg) {
                            UIHelper.showCenterMsg(msg);
                        }
                    });
                }


            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                if (allow) {
                    UIHelper.showErrorMsg();
                }
            }
        });
    }

    /**
     * Confirm-step invitation dialog; it is assigned and shown only in
     * showBindErpShopConfrimDialog and is overwritten on each call.
     */
    private DialogPlus bindShopConfirmPlus;

    /**
     * Used by checkInvite when no shop is open. The response is read only for needConfirm,
     * lastUserName and roleId.
     */
    public void getNoPTokenUserInfo() {
        Api.getInstance().shopUserInfoNoPtoken(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {

                UIHelper.format(json, new https() {
                    @Override
                    public void success(String msg, String data) {
                        Map map = JsonUtil.toMap(data);
                        // Casting to boolean unboxes the value, so a missing or null needConfirm
                        // throws NullPointerException, and a value that is not a Boolean throws
                        // ClassCastException, before any dialog is shown.
                        boolean needConfirm = (boolean) map.get("needConfirm");
                        String lastUserName = (String) map.get("lastUserName");
                        String roleId = (String) map.get("roleId");
                        if (needConfirm) {
                            showBindErpShopDialog(lastUserName, roleId);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Performs the same invitation check as getNoPTokenUserInfo, but calls shopUserInfo, the
     * endpoint getUserInfo also uses. checkInvite uses it when a shop is open.
     */
    public void getUserInvate() {
        Api.getInstance().shopUserInfo(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String json) {

                UIHelper.format(json, new https() {
                    @Override
                    public void success(String msg, String data) {
                        Map map = JsonUtil.toMap(data);
                        boolean needConfirm = (boolean) map.get("needConfirm");
                        String lastUserName = (String) map.get("lastUserName");
                        String roleId = (String) map.get("roleId");
                        if (needConfirm) {
                            showBindErpShopDialog(lastUserName, roleId);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }
}
