/*
 * Provides a relative layout with rounded corners, a shadow and an optional border, set from the
 * same rl_ attributes as the linear variant. The attribute constructor passes the radius to
 * setRadiusAndShadow as given and converts only the shadow size from dp. It applies a border, with
 * its width converted from dp, only when a nonzero colour is set.
 */
package com.miratec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;

/**
 * 带有阴影和圆角的RelativeLayout
 */
public class RoundRelativeLayout extends XUIRelativeLayout {
    private int radius;
    private int size;
    private float alpha;
    /**
     * No attributes are read here, so a layout built in code starts without rounding, shadow or
     * border.
     */
    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the RoundLinealayout styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLinealayout, 0, 0);
        try {
            radius=ta.getInteger(R.styleable.RoundLinealayout_rl_radius,0);
            size=ta.getInteger(R.styleable.RoundLinealayout_rl_shadow_size,0);
            alpha=ta.getFloat(R.styleable.RoundLinealayout_rl_shadow_alpha,0f);
            int borderColor = ta.getColor(R.styleable.RoundLinealayout_rl_border_color, 0);
            int borderWidth = ta.getInteger(R.styleable.RoundLinealayout_rl_border_width, 0);
            // Here the radius is not converted, so rl_radius=8 gives 8 pixels, while
            // rl_shadow_size=8 goes through the dp conversion.
            setRadiusAndShadow(radius, AppUtils.dpToPx(getContext(),size), alpha);
            // A zero colour means no border, so rl_border_width alone has no effect.
            if (borderColor!=0) {
                setBorderColor(borderColor);
                setBorderWidth(AppUtils.dpToPx(context, borderWidth));
            }
        } finally {
            ta.recycle();
        }

    }
}
