/*
 * Attaches the four view fields of the SMS verification screen by id and detaches them in unbind.
 * A missing id or a mismatched view class makes the required lookup fail during binding.
 */
package com.miratec.aty.erpPwd;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.vertify.VerificationCodeView;

public class ResetErpPwdActivity_ViewBinding implements Unbinder {
  private ResetErpPwdActivity target;

  @UiThread
  public ResetErpPwdActivity_ViewBinding(ResetErpPwdActivity target) {
    // The window's decor view is used as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetErpPwdActivity_ViewBinding(ResetErpPwdActivity target, View source) {
    this.target = target;

    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", VerificationCodeView.class);
    target.tv_djs = Utils.findRequiredViewAsType(source, R.id.tv_djs, "field 'tv_djs'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetErpPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind throws.
    this.target = null;

    target.tv_phone = null;
    target.icv = null;
    target.tv_djs = null;
    target.tv_send = null;
  }
}
