/*
 * Connects each annotated view field of MindFragment to its view in the inflated layout and clears
 * those fields again on unbind. The constructor looks up every id in source and casts it to the
 * field's type, throwing when a view is missing or of another type. unbind nulls the same fields
 * and may run only once per binding.
 */
package com.miratec.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.MediumBoldTextView;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class MindFragment_ViewBinding implements Unbinder {
  private MindFragment target;

  @UiThread
  public MindFragment_ViewBinding(MindFragment target, View source) {
    this.target = target;

    // The quoted field description is used in the exception message when the lookup or the cast
    // fails.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RadiusImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MediumBoldTextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.fl_role = Utils.findRequiredViewAsType(source, R.id.fl_role, "field 'fl_role'", FrameLayout.class);
    target.tv_role_name = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tv_role_name'", ShadowTextView.class);
    target.img_msg = Utils.findRequiredViewAsType(source, R.id.img_msg, "field 'img_msg'", ImageView.class);
    target.img_set = Utils.findRequiredViewAsType(source, R.id.img_set, "field 'img_set'", ImageView.class);
    target.ll_new = Utils.findRequiredViewAsType(source, R.id.ll_new, "field 'll_new'", LinearLayout.class);
    target.ll_kf = Utils.findRequiredViewAsType(source, R.id.ll_kf, "field 'll_kf'", LinearLayout.class);
    target.ll_cm = Utils.findRequiredViewAsType(source, R.id.ll_cm, "field 'll_cm'", LinearLayout.class);
    target.ll_feed = Utils.findRequiredViewAsType(source, R.id.ll_feed, "field 'll_feed'", LinearLayout.class);
    target.ll_about = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'll_about'", LinearLayout.class);
    target.fl_vip = Utils.findRequiredViewAsType(source, R.id.fl_vip, "field 'fl_vip'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MindFragment target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any read of these fields on the fragment sees null, so code using them must not
    // run once the binding is cleared.
    target.head = null;
    target.name = null;
    target.tv_date = null;
    target.fl_role = null;
    target.tv_role_name = null;
    target.img_msg = null;
    target.img_set = null;
    target.ll_new = null;
    target.ll_kf = null;
    target.ll_cm = null;
    target.ll_feed = null;
    target.ll_about = null;
    target.fl_vip = null;
  }
}
