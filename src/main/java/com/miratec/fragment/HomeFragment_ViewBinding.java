/*
 * Binds HomeFragment's view fields to views in an inflated layout and clears them again. The
 * constructor looks up fourteen views in source by id, checks each has the expected type and
 * assigns it straight into the fragment's package-private fields; a missing or mistyped view makes
 * the lookup fail at that point. unbind reverses this by nulling the same fields and may run only
 * once per binding.
 */
package com.miratec.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.MBanner;
import com.miratec.widget.homeData;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // The quoted field description only appears in the failure raised when the id is absent or the
    // view has another type.
    target.sw_rcy = Utils.findRequiredViewAsType(source, R.id.sw_rcy, "field 'sw_rcy'", SwipeRecyclerView.class);
    target.img_pwd = Utils.findRequiredViewAsType(source, R.id.img_pwd, "field 'img_pwd'", ImageView.class);
    target.tv_shopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tv_shopname'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.mBanner, "field 'mBanner'", MBanner.class);
    target.fl_main = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'fl_main'", FrameLayout.class);
    target.img_auction = Utils.findRequiredViewAsType(source, R.id.img_auction, "field 'img_auction'", ImageView.class);
    target.img_live = Utils.findRequiredViewAsType(source, R.id.img_live, "field 'img_live'", ImageView.class);
    target.img_marketplace = Utils.findRequiredViewAsType(source, R.id.img_marketplace, "field 'img_marketplace'", ImageView.class);
    target.img_otherMarketplace = Utils.findRequiredViewAsType(source, R.id.img_otherMarketplace, "field 'img_otherMarketplace'", ImageView.class);
    target.img_bag = Utils.findRequiredViewAsType(source, R.id.img_bag, "field 'img_bag'", ImageView.class);
    target.data_sl = Utils.findRequiredViewAsType(source, R.id.data_sl, "field 'data_sl'", homeData.class);
    target.data_cb = Utils.findRequiredViewAsType(source, R.id.data_cb, "field 'data_cb'", homeData.class);
    target.data_xs = Utils.findRequiredViewAsType(source, R.id.data_xs, "field 'data_xs'", homeData.class);
    target.data_kh = Utils.findRequiredViewAsType(source, R.id.data_kh, "field 'data_kh'", homeData.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be released while the fragment lives on; any
    // field read after this gives null.
    target.sw_rcy = null;
    target.img_pwd = null;
    target.tv_shopname = null;
    target.mBanner = null;
    target.fl_main = null;
    target.img_auction = null;
    target.img_live = null;
    target.img_marketplace = null;
    target.img_otherMarketplace = null;
    target.img_bag = null;
    target.data_sl = null;
    target.data_cb = null;
    target.data_xs = null;
    target.data_kh = null;
  }
}
