/* Part of the XUI layout replacements written for this project: the shared rounded-corner, shadow
 * and border logic of XUIFrameLayout, XUILinearLayout and XUIRelativeLayout. */
package com.xuexiang.xui.widget.layout;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

final class RoundOutline {
    private final View view;
    private int radius;
    private float shadowAlpha = 1f;
    private int borderColor;
    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    RoundOutline(View view) {
        this.view = view;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    int getRadius() {
        return radius;
    }

    /** Rounded clip with the given corner radius in px (0 = no clip). */
    void setRadius(int radiusPx) {
        radius = Math.max(0, radiusPx);
        applyOutline();
    }

    /** Rounded clip, an elevation shadow of shadowSize px and the shadow's alpha (0..1). */
    void setRadiusAndShadow(int radiusPx, int shadowSize, float alpha) {
        radius = Math.max(0, radiusPx);
        shadowAlpha = Math.max(0f, Math.min(1f, alpha));
        view.setElevation(Math.max(0, shadowSize));
        applyOutline();
    }

    void setBorderColor(int color) {
        borderColor = color;
        view.invalidate();
    }

    void setBorderWidth(int widthPx) {
        borderWidth = Math.max(0, widthPx);
        view.invalidate();
    }

    private void applyOutline() {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        view.setClipToOutline(radius > 0);
        view.invalidateOutline();
        view.invalidate();
    }

    /** Draws the border over the children; called from dispatchDraw. */
    void drawBorder(Canvas canvas) {
        if (borderWidth <= 0 || borderColor == 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        float half = borderWidth / 2f;
        rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        float r = Math.max(0f, radius - half);
        canvas.drawRoundRect(rect, r, r, borderPaint);
    }
}
