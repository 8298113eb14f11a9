/*
 * Connects an OpenStoreAty to its layout: the constructor looks up ten views by id, checks each
 * against the expected widget type and stores it in the activity's matching field, and unbind
 * later drops those references. The one-argument constructor searches the activity window's decor
 * view, so the activity's content must already be set when it is called.
 */
package com.miratec.aty.store;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class OpenStoreAty_ViewBinding implements Unbinder {
  private OpenStoreAty target;

  @UiThread
  public OpenStoreAty_ViewBinding(OpenStoreAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenStoreAty_ViewBinding(OpenStoreAty target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception naming the field when the id is missing
    // from source or the view has another type. A layout change therefore fails here rather than
    // as a later null.
    target.sw_img = Utils.findRequiredViewAsType(source, R.id.sw_img, "field 'sw_img'", SwipeRecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'll_address'", LinearLayout.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", RadiusImageView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", ShadowTextView.class);
    target.tv_addr_detail = Utils.findRequiredViewAsType(source, R.id.tv_addr_detail, "field 'tv_addr_detail'", TextView.class);
    target.ed_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'ed_name'", EditText.class);
    target.ed_phone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'ed_phone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenStoreAty target = this.target;
    // The reference is cleared before the fields, so a second unbind call reaches this throw
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sw_img = null;
    target.back = null;
    target.ll_address = null;
    target.ll_location = null;
    target.tv_addr = null;
    target.img_head = null;
    target.tv_commit = null;
    target.tv_addr_detail = null;
    target.ed_name = null;
    target.ed_phone = null;
  }
}
