/*
 * Verifies the account holder by SMS code before a new password may be set. On start it masks the
 * account for display and requests a code through ResetPwdImpl. The sendCode result starts a
 * 60-second countdown that blocks resending, and the checkCode result opens InitErpPwdActivity. A
 * six-character entry triggers the check on its own, with no Next button.
 */
package com.miratec.aty.erpPwd;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.erpPwd.impl.ResetPwd;
import com.miratec.aty.erpPwd.impl.ResetPwdImpl;
import com.miratec.base.BaseActivity;
import com.miratec.widget.vertify.VerificationCodeView;

public class ResetErpPwdActivity extends BaseActivity implements ResetPwd {
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.icv)
    VerificationCodeView icv;
    /**
     * The account from the shop info, used both to send and to check codes.
     */
    private String loginId;
    private ResetPwdImpl model = new ResetPwdImpl(this);
    @BindView(R.id.tv_djs)
    TextView tv_djs;
    @BindView(R.id.tv_send)
    TextView tv_send;
    /**
     * At most one countdown runs: sendCode replaces it and onDestroy cancels it.
     */
    private myCountTimer timer;

    @Override
    public void allowData() {
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        loginId = UserManager.getShopInfo(mContext).account;
        try {
            // Shows the first three and the last four characters; for example, abcdefg becomes
            // abc****defg. A null value, or one shorter than four characters, throws and falls
            // into the catch, which shows it unmasked.
            String start = loginId.substring(0, 3);
            String last = loginId.substring(loginId.length() - 4, loginId.length());
            tv_phone.setText("短信验证码已发送至 " + start + "****" + last);

        } catch (Exception e) {
            tv_phone.setText("短信验证码已发送至 " + loginId);

        }
        // The loading indicator stays up until the sendCode callback hides it.
        UIHelper.showLoading(mContext);
        model.sendCode(loginId);

    }

    @Override
    public void initClick() {
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String code = icv.getInputContent();
                // The check fires only at exactly six characters; shorter input does nothing, and
                // deleting needs no action.
                if (code.length() == 6) {
                    model.checkCode(loginId, code);

                }

            }

            @Override
            public void deleteContent() {

            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showLoading(mContext);
                model.sendCode(loginId);
            }
        });

    }

    @Override
    public void checkCode(boolean isSuccess, String message) {
        if (isSuccess) {
            startActivity(new Intent(mContext, InitErpPwdActivity.class));
        } else {
            UIHelper.showCenterMsgShort(message);
        }
    }

    @Override
    public void sendCode(boolean isSuccess, String message) {
        // Hidden first for both outcomes, matching the showLoading call made before each request.
        UIHelper.hideLoading();
        if (isSuccess) {
            // Cancels any running countdown, so two timers never write to the same views.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // tv_djs shows the seconds left and tv_send is the resend control; the countdown runs
            // 60000 ms in 1000 ms steps.
            timer = new myCountTimer(60000, 1000, tv_djs, tv_send);
            timer.start();

        } else {
            UIHelper.showCenterMsgShort(message);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Static, so it holds no reference to the activity, only the two views. btn shows the
     * countdown, and resendBtn stays disabled until onFinish.
     */
    private static class myCountTimer extends CountDownTimer {

        private TextView btn;
        private TextView resendBtn;

        public myCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public myCountTimer(long millisInFuture, long countDownInterval, TextView btn, TextView resendBtn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
            this.resendBtn = resendBtn;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn.setEnabled(false);
            // Integer division truncates; for example, 45300 ms left shows 45.
            btn.setText(millisUntilFinished / 1000 + "秒后可重发");
            resendBtn.setText("");
            resendBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // btn is not re-enabled here; it stays disabled as onTick left it, and only its text
            // is cleared.
            resendBtn.setEnabled(true);
            btn.setText("");
            resendBtn.setText("重新获取验证码");
        }
    }


    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_reset_erp_pwd;
    }
}
