/*
 * Connects MainActivity's three view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, and each lookup throws if the id is
 * missing or the view has the wrong type. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.miratec.aty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.MBanner;
import com.miratec.widget.MJPTabBar;
import com.miratec.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", NoScrollViewPager.class);
    target.mTabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'mTabbar'", MJPTabBar.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_content = null;
    target.mTabbar = null;
    target.banner = null;
  }
}
