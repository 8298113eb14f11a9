/*
 * Binds HintPriActivity's tv_text to the view with id tv_text, searched in the activity's decor
 * view unless a source view is passed, and clears that field again on unbind.
 */
package com.miratec.aty.pri;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;

public class HintPriActivity_ViewBinding implements Unbinder {
  private HintPriActivity target;

  @UiThread
  public HintPriActivity_ViewBinding(HintPriActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HintPriActivity_ViewBinding(HintPriActivity target, View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HintPriActivity target = this.target;
    // unbind works once: target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text = null;
  }
}
