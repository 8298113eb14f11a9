/*
 * Asks for the existing password and verifies it with the server through Api.loginWithPwd. The raw
 * response goes to UIHelper.format, which calls success or fail. Success sets the password status
 * flag, calls getLastIntent on MainActivity and closes this screen. Next stays disabled until at
 * least four characters are entered. The reset link opens ResetErpPwdActivity for the SMS-code
 * flow.
 */
package com.miratec.aty.erpPwd;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.miratec.Manage.PwdManager;
import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.MainActivity;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.base.Constan;
import com.miratec.callBack.https;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.vertify.VerificationCodeView;
import com.tamic.novate.callback.RxStringCallback;

public class InputErpPwdActivity extends BaseActivity {
    @BindView(R.id.icv)
    VerificationCodeView icv;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_reset)
    TextView tv_reset;
    @BindView(R.id.btv_title)
    MediumBoldTextView btv_title;
    @BindView(R.id.btv_hint)
    TextView btv_hint;
    private String path;

    @Override
    public void allowData() {
        // Read before the content is shown; getStringExtra gives null when the caller passed no
        // such extra.
        path = getIntent().getStringExtra(Constan.PATH);
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        btv_title.setText("请输入管货密码");
        btv_hint.setText("请输入您的管货安全密码");
    }

    @Override
    public void initClick() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = icv.getInputContent();
                // The keyboard is hidden before the request, whatever the outcome.
                hideInput(icv);
                // The entered code is sent as typed; its length is limited only by the Next enable
                // rule below.
                Api.getInstance().loginWithPwd(content, new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        // format routes the response either to success(message, data) or to
                        // fail(message); data is not used here.
                        UIHelper.format(response, new https() {
                            @Override
                            public void success(String message, String data) {
                                UIHelper.showCenterMsgShort(message);
                                // The status flag is set before the main screen is notified, so
                                // that screen already sees the verified state.
                                PwdManager.setPwdStatus(true);
                                MainActivity mainActivity = mApp.collector.getActivity(MainActivity.class);
                                mainActivity.getLastIntent();
                                finish();
                            }

                            @Override
                            public void fail(String message) {
                                UIHelper.showCenterMsg(message);
                            }
                        });

                    }

                    // Cancellation is silent: no message is shown and the screen stays open.
                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {

                    }

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        // Request errors show UIHelper's no-argument error message instead of any
                        // server text.
                        UIHelper.showErrorMsg();
                    }
                });
            }
        });
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Uses the same four-character threshold as the set-password screen.
                if (icv.getInputContent().length() >= 4) {
                    setNextEnable(true);

                } else {
                    setNextEnable(false);
                }
            }

            @Override
            public void deleteContent() {
                setNextEnable(false);

            }
        });


        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SMS verification screen. This activity stays on the stack, so
                // InitErpPwdActivity can finish it after a successful set.
                startActivity(new Intent(mContext, ResetErpPwdActivity.class));
            }
        });
    }

    private void setNextEnable(boolean isEnable) {
        tv_next.setEnabled(isEnable);
        if (isEnable) {
            tv_next.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_next.setTextColor(Color.parseColor("#3544CF"));
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_input_erp_pwd;
    }
}
