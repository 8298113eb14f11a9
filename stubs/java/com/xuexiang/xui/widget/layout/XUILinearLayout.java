/* Replacement for XUI's XUILinearLayout, written for this project from its callers: a LinearLayout with
 * rounded corners (outline clip), an elevation shadow and a border drawn over the children. */
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XUILinearLayout extends LinearLayout {
    private final RoundOutline outline = new RoundOutline(this);

    public XUILinearLayout(Context context) {
        super(context);
    }

    public XUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounded corners (px), an elevation shadow of shadowSize px and the shadow alpha (0..1). */
    public void setRadiusAndShadow(int radius, int shadowSize, float shadowAlpha) {
        outline.setRadiusAndShadow(radius, shadowSize, shadowAlpha);
    }

    public void setBorderColor(int borderColor) {
        outline.setBorderColor(borderColor);
    }

    /** Border width in px; the border is drawn over the children. */
    public void setBorderWidth(int borderWidth) {
        outline.setBorderWidth(borderWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        outline.drawBorder(canvas);
    }
}
