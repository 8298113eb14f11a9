/*
 * Looks up each of MsgAty's five bound views by id in the given root and assigns it to the
 * matching field; findRequiredViewAsType fails with an error naming the field if a view is missing
 * or of the wrong type. unbind nulls those fields and the stored target.
 */
package com.miratec.aty.MsgList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miratec.R;
import com.miratec.widget.RoundLinealayout;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MsgAty_ViewBinding implements Unbinder {
    private MsgAty target;

    @UiThread
    public MsgAty_ViewBinding(MsgAty target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgAty_ViewBinding(MsgAty target, View source) {
        this.target = target;

        target.ptrRefresh = Utils.findRequiredViewAsType(source, R.id.ptrRefresh, "field 'ptrRefresh'", PtrFrameLayout.class);
        target.sw_rcy = Utils.findRequiredViewAsType(source, R.id.sw_rcy, "field 'sw_rcy'", SwipeRecyclerView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.rll_msg = Utils.findRequiredViewAsType(source, R.id.rll_msg, "field 'rll_msg'", RoundLinealayout.class);
        target.tv_arg = Utils.findRequiredViewAsType(source, R.id.tv_arg, "field 'tv_arg'", ShadowTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgAty target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrRefresh = null;
        target.sw_rcy = null;
        target.tv_right = null;
        target.rll_msg = null;
        target.tv_arg = null;
    }
}
