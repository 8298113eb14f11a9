/*
 * Drives the account page: a header with avatar, name, role and VIP date, an unread-message badge,
 * and a set of entries that open settings, messages, feedback, about, a guide page, a
 * support-contact list and a phone-dial dialog. In initView the badge is attached to img_msg, and
 * FgMindImpl is asked for the message page and the app info. Those results come back through the
 * FgMind callbacks getPageCallBack and info, which update the badge and the stored info map.
 * getData and refreshUi redraw the header from the cached BaseUserInfo, choosing loginUi or
 * unLoginUi by ShopManager.checkIsOpen. The ll_cm entry asks the model for support entries, which
 * return through keInfo and open a list dialog held in the plus field.
 */
package com.miratec.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.Utils.Unit;
import com.miratec.adapter.BaseRecyclerAdapter;
import com.miratec.adapter.BaseRecyclerHolder;
import com.miratec.aty.MainActivity;
import com.miratec.aty.MsgList.MsgAty;
import com.miratec.aty.SettingAty;
import com.miratec.aty.other.AboutUsAty;
import com.miratec.aty.other.FeedBackAty;
import com.miratec.base.BaseFragment;
import com.miratec.bean.BaseUserInfo;
import com.miratec.bean.CustomerKf;
import com.miratec.fragment.Impl.FgMind;
import com.miratec.fragment.Impl.FgMindImpl;
import com.miratec.widget.MediumBoldTextView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.layout.XUIFrameLayout;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.xuexiang.xui.widget.textview.badge.Badge;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;
import java.util.Map;

public class MindFragment extends BaseFragment implements FgMind {

    @BindView(R.id.head)
    RadiusImageView head;
    @BindView(R.id.name)
    MediumBoldTextView name;
    @BindView(R.id.tv_date)
    TextView tv_date;
    /**
     * fl_role and fl_vip are made visible by loginUi and hidden by unLoginUi; userInfoCallBack
     * also shows fl_role but leaves fl_vip as it is.
     */
    @BindView(R.id.fl_role)
    FrameLayout fl_role;

    @BindView(R.id.tv_role_name)
    ShadowTextView tv_role_name;

    @BindView(R.id.img_msg)
    ImageView img_msg;

    @BindView(R.id.img_set)
    ImageView img_set;

    @BindView(R.id.ll_new)
    LinearLayout ll_new;

    @BindView(R.id.ll_kf)
    LinearLayout ll_kf;

    @BindView(R.id.ll_cm)
    LinearLayout ll_cm;

    @BindView(R.id.ll_feed)
    LinearLayout ll_feed;

    @BindView(R.id.ll_about)
    LinearLayout ll_about;

    @BindView(R.id.fl_vip)
    FrameLayout fl_vip;

    /**
     * Receives this fragment so its results can call back into the FgMind methods below. Because
     * it is a field initializer, it exists before initView uses it.
     */
    private FgMindImpl model = new FgMindImpl(this);

    private SpannableStringBuilder style;
    private Badge badge;
    /**
     * Set by info() from the app info response. The ll_kf click reads its "phone" entry, and does
     * nothing while this is still null.
     */
    private Map info;
    /**
     * Holds the latest support-list dialog so the close listeners in showKfInfo can dismiss it,
     * and each showKfInfo call replaces it. showConectus uses its own local dialog instead.
     */
    private DialogPlus plus;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_mind;
    }

    @Override
    protected void initView() {
        // The badge is created before getMsg is requested because getPageCallBack passes this
        // field to setBadge, which silently skips a null badge.
        badge = bingBadge(img_msg);
        model.getMsg();
        model.getAppInfo();
    }

    @Override
    protected void initClick() {
        UIHelper.preventRepeatedClick(img_set, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SettingAty.class));
            }
        });

        UIHelper.preventRepeatedClick(img_msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MsgAty.class));
            }
        });

        UIHelper.preventRepeatedClick(ll_cm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list comes back through keInfo, which opens it with showKfInfo.
                model.getKfInfo(getActivity());
            }
        });

        UIHelper.preventRepeatedClick(ll_kf, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the app info has arrived there is no phone number to offer.
                if (info == null) {
                    return;
                }
                // Concatenating with "" turns a missing "phone" entry into the text "null" rather
                // than throwing.
                showConectus("" + info.get("phone"), "");
            }
        });

        UIHelper.preventRepeatedClick(ll_feed, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, FeedBackAty.class));
            }
        });

        UIHelper.preventRepeatedClick(ll_about, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AboutUsAty.class));
            }
        });

        UIHelper.preventRepeatedClick(ll_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the host activity to be MainActivity, or it throws
                // ClassCastException. When Unit.checkUniDownLoad is true the guide path is opened
                // with Unit.toUniWithAng; otherwise the activity's getWgtInfo is called.
                MainActivity activity = (MainActivity) getActivity();
                if (Unit.checkUniDownLoad(mContext)) {
                    Unit.toUniWithAng("pages/noviceGuidance/index");
                } else {
                    activity.getWgtInfo();
                }
            }
        });
    }


    @Override
    protected void initData() {
        // Draws the header from the cached user info only; it makes no model request.
        getData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    /**
     * Binds a BadgeView to the given view with a fixed background colour, a text size of 7 and a
     * horizontal gravity offset of 13.
     */
    private Badge bingBadge(View view) {
        return new BadgeView(mContext)
                .bindTarget(view)
                .setBadgeBackgroundColor(Color.parseColor("#FC6E4F"))
                .setBadgeTextSize(7, true)
                .setGravityOffset(13, 0, true);
    }

    /**
     * Takes the totalRow text from getPageCallBack. The text "null", which is what a missing key
     * produces, sets the badge to 0. Any other text must parse as an int: "5" shows 5, while "" or
     * "3.0" throws NumberFormatException.
     */
    public void setBadge(Badge badge, String num) {
        if (null == badge) {
            return;
        }
        if ("null".equalsIgnoreCase(num)) {
            badge.setBadgeNumber(0);
            return;
        }
        badge.setBadgeNumber(Integer.parseInt(num));
    }


    /**
     * Both branches dereference info, so UserManager must already hold the user info, or a
     * NullPointerException follows.
     */
    private void getData() {
        BaseUserInfo info = UserManager.getShopInfo(mContext);
        if (ShopManager.checkIsOpen(mContext)) {
            loginUi(info);
        } else {
            unLoginUi(info);
        }
    }

    /**
     * Opens a dialog that cannot be cancelled, so its only exits are the close icon and the call
     * button. The call button starts ACTION_DIAL with "tel:" + phoneNum, which opens the dialer
     * pre-filled without placing the call, and then dismisses the dialog. For example, a missing
     * phone gives "tel:null".
     */
    private void showConectus(String phoneNum, String type) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_callphone, null);
        TextView con = contentView.findViewById(R.id.tv_con);
        ImageView close = contentView.findViewById(R.id.imgv_close);
        ShadowTextView callphone = contentView.findViewById(R.id.btn_callphone);


        // This local shadows the plus field, so only the two listeners below can dismiss it, and
        // the support-list dialog stored in the field is left untouched.
        final DialogPlus plus = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .create();

        plus.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plus.dismiss();
            }
        });

        UIHelper.preventRepeatedClick(callphone, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
                plus.dismiss();
            }
        });
    }

    /**
     * Each CustomerKf row shows waiterName and waiterWxNumber. Its copy button puts the number on
     * the clipboard as plain text and shows a message.
     */
    private void showKfInfo(Context context, List<CustomerKf> list) {

        View frag = View.inflate(context, R.layout.dialog_kf_list, null);
        View foot = LayoutInflater.from(context).inflate(R.layout.dialog_kf_foot, null);
        ImageView close = foot.findViewById(R.id.img_close);

        SwipeRecyclerView rev = frag.findViewById(R.id.sw_rcy);

        // Reads the plus field at click time; the field is assigned further down, before the
        // dialog is shown and so before any click.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plus.dismiss();
            }
        });

        rev.setLayoutManager(new LinearLayoutManager(context));

        rev.setAdapter(new BaseRecyclerAdapter<CustomerKf>(context, list, R.layout.item_kf) {
            @Override
            public void convert(BaseRecyclerHolder holder, CustomerKf item, int position, boolean isScrolling) {


                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_content = holder.getView(R.id.tv_content);
                TextView tv_copy = holder.getView(R.id.tv_copy);

                XUIFrameLayout xui = holder.getView(R.id.xui);
                // The 12 dp radius is converted to pixels for the current display on every bind.
                xui.setRadius(AppUtils.dpToPx(context, 12));

                tv_title.setText(item.waiterName);
                tv_content.setText("微信号:  " + item.waiterWxNumber);

                UIHelper.preventRepeatedClick(tv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip;
                        myClip = ClipData.newPlainText(null, item.waiterWxNumber);
                        myClipboard.setPrimaryClip(myClip);
                        UIHelper.showMsg("微信号复制成功，请进入微信添加好友");

                    }
                });
            }
        });

        // Kept in the field rather than a local because the listeners created above must reach
        // this dialog. The DialogPlus click listener also dismisses it when the reported view has
        // the id img_close.
        plus = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(frag))
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setContentWidth(AppUtils.dpToPx(context,320))
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.img_close) {
                            plus.dismiss();
                        }
                    }
                })
                .create();

        plus.show();
    }

    private View kfView(String nickname, String wx) {
        View view = View.inflate(mContext, R.layout.item_kf, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_copy = view.findViewById(R.id.tv_copy);

        XUIFrameLayout xui = view.findViewById(R.id.xui);
        xui.setRadius(AppUtils.dpToPx(mContext, 12));


        tv_title.setText(nickname);
        tv_content.setText("微信号:  " + wx);

        UIHelper.preventRepeatedClick(tv_copy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                myClip = ClipData.newPlainText(null, wx);
                myClipboard.setPrimaryClip(myClip);
                UIHelper.showMsg("微信号复制成功，请进入微信添加好友");

            }
        });
        return view;
    }


    /**
     * Repeats getData's branch so callers outside the fragment can redraw the header from the
     * cached user info.
     */
    public void refreshUi() {
        BaseUserInfo info = UserManager.getShopInfo(mContext);
        if (ShopManager.checkIsOpen(mContext)) {
            loginUi(info);
        } else {
            unLoginUi(info);
        }
    }

    @Override
    public void userInfoCallBack(String data) {
        // The response must contain at least one shop, because an empty shopList throws
        // IndexOutOfBoundsException. The first shop's id is saved through
        // ShopManager.updateShopId, and its roleName and name fill the header.
        BaseUserInfo info = JsonUtil.toObject(data, BaseUserInfo.class);
        ShopManager.updateShopId(mContext, info.shopList.get(0).id);
        BaseUserInfo.info shop = info.shopList.get(0);
        fl_role.setVisibility(View.VISIBLE);
        tv_role_name.setText(shop.roleName);
        name.setText(shop.name);
    }

    @Override
    public void userInfoNotLoginCallBack(String data) {

    }

    /**
     * Role and name come from the first shop, and the date comes from the account-level vipTime.
     * The avatar is not reloaded here, and an empty shopList throws.
     */
    public void loginUi(BaseUserInfo info) {
        fl_role.setVisibility(View.VISIBLE);
        fl_vip.setVisibility(View.VISIBLE);
        BaseUserInfo.info shop = info.shopList.get(0);
        tv_role_name.setText(shop.roleName);
        tv_date.setText(info.vipTime);
        name.setText(shop.name);
    }

    @Override
    public void getPageCallBack(String data) {
        // Only totalRow is read. Its string form goes to setBadge, so a missing key yields "null"
        // and sets the badge to 0.
        Map map = JsonUtil.toMap(data);
        String num = map.get("totalRow") + "";
        setBadge(badge, num);
    }

    @Override
    public void keInfo(List<CustomerKf> list) {
        showKfInfo(mContext, list);
    }

    @Override
    public void info(String data) {
        // Replaces the whole map on each call, so the ll_kf click always reads "phone" from the
        // latest response.
        info = JsonUtil.toMap(data);
    }

    /**
     * Uses account-level fields only (account and headImg), so unlike loginUi it does not touch
     * shopList.
     */
    public void unLoginUi(BaseUserInfo info) {
        fl_role.setVisibility(View.GONE);
        name.setText(info.account);
        GlideUtils.homeHead(mContext, info.headImg, head);
        fl_vip.setVisibility(View.GONE);
    }
}
