/* Replacement for XUI's XUIFrameLayout, written for this project from its callers: a FrameLayout with
 * rounded corners (outline clip). */
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XUIFrameLayout extends FrameLayout {
    private final RoundOutline outline = new RoundOutline(this);

    public XUIFrameLayout(Context context) {
        super(context);
    }

    public XUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounded corners (px) clipping the content. */
    public void setRadius(int radius) {
        outline.setRadius(radius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        outline.drawBorder(canvas);
    }
}
