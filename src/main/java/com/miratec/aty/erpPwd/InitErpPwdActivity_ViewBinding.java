/*
 * Wires the activity's four view fields to the views with matching ids, and clears them again on
 * unbind. findRequiredViewAsType fails if an id is missing or the view has another type, so the
 * layout must contain all four.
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

public class InitErpPwdActivity_ViewBinding implements Unbinder {
  private InitErpPwdActivity target;

  @UiThread
  public InitErpPwdActivity_ViewBinding(InitErpPwdActivity target) {
    // When only the activity is given, the lookup root is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitErpPwdActivity_ViewBinding(InitErpPwdActivity target, View source) {
    this.target = target;

    target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", VerificationCodeView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_reset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tv_reset'", TextView.class);
    target.btv_title = Utils.findRequiredViewAsType(source, R.id.btv_title, "field 'btv_title'", MediumBoldTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitErpPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind call hits the check above and throws.
    this.target = null;

    target.icv = null;
    target.tv_next = null;
    target.tv_reset = null;
    target.btv_title = null;
  }
}
