/*
 * Looks up SettingAty's tv_login_out, stv_wx and stv_edit views by id in the given root, or in the
 * activity's decor view, and assigns them to its fields, failing if one is missing or of the wrong
 * type. unbind nulls those fields and the stored target, so it works once and throws
 * IllegalStateException on a second call.
 */
package com.miratec.aty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SettingAty_ViewBinding implements Unbinder {
    private SettingAty target;

    @UiThread
    public SettingAty_ViewBinding(SettingAty target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingAty_ViewBinding(SettingAty target, View source) {
        this.target = target;

        target.tv_login_out = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'tv_login_out'", ShadowTextView.class);
        target.stv_wx = Utils.findRequiredViewAsType(source, R.id.stv_wx, "field 'stv_wx'", SuperTextView.class);
        target.stv_edit = Utils.findRequiredViewAsType(source, R.id.stv_edit, "field 'stv_edit'", SuperTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_login_out = null;
        target.stv_wx = null;
        target.stv_edit = null;
    }
}
