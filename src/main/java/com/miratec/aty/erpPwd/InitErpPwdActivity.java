/*
 * Collects a new numeric password twice on one screen and submits it once both entries match. The
 * first press of Next stores the code in pwd1 and turns the same view into a confirm step. The
 * second press compares the two codes and, on a match, hands pwd2 to InitPwdImpl, which reports
 * back through initPwd(boolean, String). On success the reset and input screens are closed, the
 * main screen reloads user info, and the password status flag is set.
 */
package com.miratec.aty.erpPwd;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.miratec.Manage.PwdManager;
import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.MainActivity;
import com.miratec.aty.erpPwd.impl.InitPwdImpl;
import com.miratec.aty.erpPwd.impl.initPwd;
import com.miratec.base.BaseActivity;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.vertify.VerificationCodeView;

public class InitErpPwdActivity extends BaseActivity implements initPwd {
    @BindView(R.id.icv)
    VerificationCodeView icv;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_reset)
    TextView tv_reset;
    @BindView(R.id.btv_title)
    MediumBoldTextView btv_title;

    /**
     * True only until the first Next press; it decides whether the entered code is the first entry
     * or the confirmation.
     */
    boolean isFirst = true;
    private String pwd1 = "", pwd2 = "";
    /**
     * Built with this activity as its callback, so the result of a submit arrives in initPwd
     * below.
     */
    private InitPwdImpl model = new InitPwdImpl(this);

    @Override
    public void allowData() {
        statusLayoutManager.showContent();

    }


    @Override
    public void initView() {
        setStatus(fl_main);

    }

    @Override
    public void initClick() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = icv.getInputContent();
                // First press: keep the code, clear the view for re-entry, then flip the flag so
                // that the next press compares.
                if (isFirst) {
                    pwd1 = content;
                    reset();
                    isFirst = false;

                } else {

                    pwd2 = content;
                    //进行对比
                    if (pwd2.equals(pwd1)) {
                        resetPwd();


                    } else {
                        // On a mismatch the flag stays false and pwd1 is kept, so the user retypes
                        // only the confirmation and the input is not cleared.
                        UIHelper.showCenterMsgShort("两次密码输入不一致,请重试");

                    }
                }


            }
        });

        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Next is enabled only once at least four characters are present; for example,
                // three typed digits keep it disabled.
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
    }

    /**
     * Hides the keyboard first, then submits the confirmed value, which equals pwd1 at this point.
     */
    private void resetPwd() {
        hideInput(icv);
        model.initPwd(pwd2);


    }

    private void reset() {
        btv_title.setText("请再次输入密码");
        // Clearing the view and disabling Next forces the confirmation to be typed afresh before
        // Next can be pressed again.
        icv.clearInputContent();
        setNextEnable(false);
    }

    /**
     * The enabled state also swaps the text color: white when enabled, #3544CF when disabled.
     */
    private void setNextEnable(boolean isEnable) {
        tv_next.setEnabled(isEnable);
        if (isEnable) {
            tv_next.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_next.setTextColor(Color.parseColor("#3544CF"));
        }
    }

    @Override
    public void initPwd(boolean isSuccess, String message) {
        if (isSuccess) {
            // Each lookup can return null when that screen is not open, which is why every use
            // below is null-checked.
            ResetErpPwdActivity resetErpPwdActivity = mApp.collector.getActivity(ResetErpPwdActivity.class);
            InputErpPwdActivity inputErpPwdActivity = mApp.collector.getActivity(InputErpPwdActivity.class);
            MainActivity mainActivity = mApp.collector.getActivity(MainActivity.class);
            if (resetErpPwdActivity != null) resetErpPwdActivity.finish();
            if (inputErpPwdActivity != null) inputErpPwdActivity.finish();
            if (mainActivity != null) mainActivity.getUserInfo();
            PwdManager.setPwdStatus(true);
            finish();


        } else {
            UIHelper.showCenterMsgShort(message);
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_input_erp_pwd2;
    }
}
