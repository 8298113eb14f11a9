/*
 * Binds the three button fields of MainLoginAty to views from its layout by id, and clears them
 * again on unbind.
 */
package com.miratec.aty.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.xuexiang.xui.widget.shadow.ShadowTextView;

public class MainLoginAty_ViewBinding implements Unbinder {
    private MainLoginAty target;

    @UiThread
    public MainLoginAty_ViewBinding(MainLoginAty target) {
        // Uses the window's decor view as the root in which the ids are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainLoginAty_ViewBinding(MainLoginAty target, View source) {
        this.target = target;

        // The quoted text names the field, and the class argument gives the type the found view is
        // cast to.
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", ShadowTextView.class);
        target.tv_wx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tv_wx'", TextView.class);
        target.tv_one_key = Utils.findRequiredViewAsType(source, R.id.tv_one_key, "field 'tv_one_key'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainLoginAty target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_phone = null;
        target.tv_wx = null;
        target.tv_one_key = null;
    }
}
