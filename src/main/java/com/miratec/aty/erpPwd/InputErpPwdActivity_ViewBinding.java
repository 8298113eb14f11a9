/*
 * Binds the five view fields of the password-entry screen by id and releases them on unbind. Each
 * lookup is required, so a layout lacking any of these ids, or using a different view class for
 * one, fails at bind time rather than later in use.
 */
package com.miratec.aty.erpPwd;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.MediumBoldTextView;
import com.miratec.widget.vertify.VerificationCodeView;

public class InputErpPwdActivity_ViewBinding implements Unbinder {
  private InputErpPwdActivity target;

  @UiThread
  public InputErpPwdActivity_ViewBinding(InputErpPwdActivity target) {
    // The decor view of the activity's window serves as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputErpPwdActivity_ViewBinding(InputErpPwdActivity target, View source) {
    this.target = target;

    target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", VerificationCodeView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_reset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tv_reset'", TextView.class);
    target.btv_title = Utils.findRequiredViewAsType(source, R.id.btv_title, "field 'btv_title'", MediumBoldTextView.class);
    target.btv_hint = Utils.findRequiredViewAsType(source, R.id.btv_hint, "field 'btv_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputErpPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws instead of silently doing
    // nothing.
    this.target = null;

    target.icv = null;
    target.tv_next = null;
    target.tv_reset = null;
    target.btv_title = null;
    target.btv_hint = null;
  }
}
