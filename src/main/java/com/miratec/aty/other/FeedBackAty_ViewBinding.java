/*
 * Binds FeedBackAty's four view fields by id and clears them in unbind. Lookups go through
 * findRequiredViewAsType, which throws if a view is missing or has another type. The one-argument
 * constructor searches the activity window's decor view.
 */
package com.miratec.aty.other;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.MediumBoldTextView;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class FeedBackAty_ViewBinding implements Unbinder {
  private FeedBackAty target;

  @UiThread
  public FeedBackAty_ViewBinding(FeedBackAty target) {
    // The decor view covers the whole window, so this only finds the views once the content layout
    // is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackAty_ViewBinding(FeedBackAty target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RadiusImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MediumBoldTextView.class);
    target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", ShadowTextView.class);
    target.ed_con = Utils.findRequiredViewAsType(source, R.id.ed_con, "field 'ed_con'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackAty target = this.target;
    // Guard against a second unbind: target is set to null right after, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.tv_commit = null;
    target.ed_con = null;
  }
}
