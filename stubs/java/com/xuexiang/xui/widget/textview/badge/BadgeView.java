/* Replacement for XUI's BadgeView, written for this project from its callers: a small rounded
 * TextView whose text is the count. bindTarget puts the target and the badge into a FrameLayout
 * that takes the target's place in its parent, with the badge at the target's top-right corner.
 * The badge is GONE while the count is 0. */
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView implements Badge {
    private final GradientDrawable background = new GradientDrawable();
    private int offsetX;
    private int offsetY;

    public BadgeView(Context context) {
        super(context);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(0xFFE73C3C);
        background.setCornerRadius(dp(100));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        int h = (int) dp(4);
        int v = (int) dp(1);
        setPadding(h, v, h, v);
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        // A negative count hides the badge here, and every positive count is shown in full, unlike
        // XUI's BadgeView, which shows a dot for a negative count and "99+" above 99 unless exact
        // mode is on.
        if (number > 0) {
            setText(String.valueOf(number));
            setVisibility(VISIBLE);
        } else {
            setText("");
            setVisibility(GONE);
        }
        return this;
    }

    @Override
    public Badge bindTarget(final View targetView) {
        if (targetView == null) {
            throw new IllegalArgumentException("targetView == null");
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent == null) {
            throw new IllegalStateException("the badge target must be inside a layout");
        }
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.removeViewAt(index);

        Container container = new Container(getContext(), targetView);
        container.setId(View.generateViewId());
        if (parent instanceof RelativeLayout && targetView.getId() != View.NO_ID) {
            retargetRelativeRules((RelativeLayout) parent, targetView.getId(), container.getId());
        }
        int w = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(targetView, new FrameLayout.LayoutParams(w, h));
        container.addView(this, badgeParams());
        parent.addView(container, index, lp);
        return this;
    }

    /** Siblings placed relative to the target now refer to the container that replaced it. */
    private static void retargetRelativeRules(RelativeLayout parent, int oldId, int newId) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup.LayoutParams p = parent.getChildAt(i).getLayoutParams();
            if (!(p instanceof RelativeLayout.LayoutParams)) {
                continue;
            }
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p;
            int[] rules = rp.getRules();
            for (int verb = 0; verb < rules.length; verb++) {
                if (rules[verb] == oldId) {
                    rp.addRule(verb, newId);
                }
            }
        }
    }

    private FrameLayout.LayoutParams badgeParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        p.rightMargin = offsetX;
        p.setMarginEnd(offsetX);
        p.topMargin = offsetY;
        return p;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        setTextSize(isDpValue ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = (int) (isDpValue ? dp(x) : x);
        offsetY = (int) (isDpValue ? dp(y) : y);
        if (getParent() instanceof Container) {
            setLayoutParams(badgeParams());
        }
        return this;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Holds the target and the badge; it is as large as the target, the badge may overhang. */
    static final class Container extends FrameLayout {
        private final View target;

        Container(Context context, View target) {
            super(context);
            this.target = target;
            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(
                    resolveSize(target.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(target.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }
}
