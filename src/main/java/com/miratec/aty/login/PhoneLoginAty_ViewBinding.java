/*
 * Connects PhoneLoginAty's annotated view fields to the views of its layout and clears them again
 * on unbind. The constructor looks up each id under the source view and assigns it, cast to the
 * field's type. unbind nulls the fields and forgets the target, so it can run only once.
 */
package com.miratec.aty.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class PhoneLoginAty_ViewBinding implements Unbinder {
  private PhoneLoginAty target;

  @UiThread
  public PhoneLoginAty_ViewBinding(PhoneLoginAty target) {
    // The one-argument form searches the activity's whole window, so it must run after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLoginAty_ViewBinding(PhoneLoginAty target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type, and the quoted
    // field name appears in that error.
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.ed_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'ed_phone'", EditText.class);
    target.ed_code = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'ed_code'", EditText.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", ShadowTextView.class);
    target.tv_xy = Utils.findRequiredViewAsType(source, R.id.tv_xy, "field 'tv_xy'", TextView.class);
    target.tv_zc = Utils.findRequiredViewAsType(source, R.id.tv_zc, "field 'tv_zc'", TextView.class);
    target.tv_code_help = Utils.findRequiredViewAsType(source, R.id.tv_code_help, "field 'tv_code_help'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginAty target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_code = null;
    target.ed_phone = null;
    target.ed_code = null;
    target.tv_phone = null;
    target.tv_xy = null;
    target.tv_zc = null;
    target.tv_code_help = null;
    target.cb = null;
  }
}
