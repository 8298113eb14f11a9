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
     * Built from code, this applies no radius, shadow or border.
     */
    public RoundLinealayout(Context context) {
        super(context);
    }

    public RoundLinealayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLinealayout, 0, 0);
        try {
            // Attributes are read by index from RoundLinealayout: 0 border colour, 1 border width,
            // 2 radius, 3 shadow alpha, 4 shadow size.
            radius=ta.getInteger(2,0);
            size=ta.getInteger(4,0);
            alpha=ta.getFloat(3,0f);
            int borderColor = ta.getColor(0, 0);
            int borderWidth = ta.getInteger(1, 0);
            // Radius and shadow size are converted with dpToPx before use.
            setRadiusAndShadow(AppUtils.dpToPx(getContext(),radius), AppUtils.dpToPx(getContext(),size), alpha);
            // A colour of 0 (fully transparent) leaves the border unset.
            if (borderColor!=0) {
                setBorderColor(borderColor);
                setBorderWidth(AppUtils.dpToPx(context, borderWidth));
            }
        } finally {
            ta.recycle();
        }

    }

    /**
     * The width goes through dpToPx, as in the XML path.
     */
    public void setBorder(int color,int width){
        setBorderColor(color);
        setBorderWidth(AppUtils.dpToPx(getContext(),width));
    }

}
