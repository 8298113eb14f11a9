/*
 * Lets the user send free-text feedback and shows the stored shop account name. allowData reads
 * shop info from UserManager directly, so the loading state switches straight to content. initView
 * then shows the account name. The commit button sends the trimmed text through Api.feedback.
 * Empty input is rejected locally with a short message and sends no request.
 */
package com.miratec.aty.other;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.bean.BaseUserInfo;
import com.miratec.callBack.https;
import com.miratec.widget.MediumBoldTextView;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class FeedBackAty extends BaseActivity {

    @BindView(R.id.head)
    RadiusImageView head;
    @BindView(R.id.name)
    MediumBoldTextView name;
    @BindView(R.id.tv_commit)
    ShadowTextView tv_commit;
    @BindView(R.id.ed_con)
    EditText ed_con;

    /**
     * Read once in allowData. initView uses its account field, so allowData must run first.
     */
    private BaseUserInfo shopInfo;

    @Override
    public void allowData() {
        statusLayoutManager.showLoading();
        // UserManager.getShopInfo returns a value directly rather than through a callback, which
        // is why content is shown on the very next line.
        shopInfo = UserManager.getShopInfo(mContext);
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        name.setText(shopInfo.account);
    }

    @Override
    public void initClick() {
        UIHelper.preventRepeatedClick(tv_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces or line breaks, for example "  \n", counts
                // as empty and is rejected below.
                String con = ed_con.getText().toString().trim();
                if (con.length() == 0) {
                    UIHelper.showCenterMsgShort("请留下你对帮帮虎管家宝贵的建议或反馈吧");
                    return;
                }
                Api.getInstance().feedback(con, new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        UIHelper.format(response, new https() {
                            @Override
                            public void success(String msg, String data) {
                                // On success the server's message is shown and the screen
                                // closes. On fail the screen stays open with the text still in the
                                // field, so the user can send again.
                                UIHelper.showCenterMsg(msg);
                                finish();
                            }

                            @Override
                            public void fail(String message) {
                                UIHelper.showCenterMsg(message);
                            }
                        });
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        // A network error shows a generic message and keeps the screen and the
                        // typed text, like a failed reply. Cancellation shows nothing.
                        UIHelper.showErrorMsg();
                    }
                });
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_feed_back;
    }
}
