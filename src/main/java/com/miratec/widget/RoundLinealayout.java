/*
 * Provides a linear layout with rounded corners, a shadow and an optional border, set from the rl_
 * XML attributes. The attribute constructor reads the radius, shadow size and alpha, converts the
 * radius and size from dp to pixels, and passes them to the parent's setRadiusAndShadow. It
 * applies a border only when a nonzero colour is given. setBorder sets the border from code, with
 * the width in dp.
 */
package com.miratec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.miratec.R;
import com.miratec.Utils.AppUtils;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

/**
 * 带有阴影和圆角的LinearLayout
 */
public class RoundLinealayout extends XUILinearLayout {
    private int radius;
    private int size;
    private float alpha;
    /**
     * This constructor reads no attributes, so a layout built in code has no rounding or shadow
     * until the parent's setters are called.
     */
    public RoundLinealayout(Context context) {
        super(context);
    }

    public RoundLinealayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLinealayout, 0, 0);
        try {
            // Radius, size and width are read as plain integers and treated as dp by the
            // conversion below.
            radius=ta.getInteger(R.styleable.RoundLinealayout_rl_radius,0);
            size=ta.getInteger(R.styleable.RoundLinealayout_rl_shadow_size,0);
            alpha=ta.getFloat(R.styleable.RoundLinealayout_rl_shadow_alpha,0f);
            int borderColor = ta.getColor(R.styleable.RoundLinealayout_rl_border_color, 0);
            int borderWidth = ta.getInteger(R.styleable.RoundLinealayout_rl_border_width, 0);
            setRadiusAndShadow(AppUtils.dpToPx(getContext(),radius), AppUtils.dpToPx(getContext(),size), alpha);
            // A colour of 0, which is fully transparent, counts as no border, so the XML cannot
            // ask for a transparent border.
            if (borderColor!=0) {
                setBorderColor(borderColor);
                setBorderWidth(AppUtils.dpToPx(context, borderWidth));
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            ta.recycle();
        }

    }

    public void setBorder(int color,int width){
        setBorderColor(color);
        setBorderWidth(AppUtils.dpToPx(getContext(),width));
    }

}
