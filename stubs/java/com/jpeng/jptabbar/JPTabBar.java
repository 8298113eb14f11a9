/* Replacement for JPTabBar, written for this project from its callers (aty/MainActivity.java and
 * widget/MJPTabBar): a horizontal bottom bar with one tab (icon over title) per entry of the host
 * activity's @Titles int[] field (string ids), using its @NorIcons and @SeleIcons int[] fields
 * (drawable ids). After setContainer(ViewPager), a tap on a tab shows that page and a page change
 * selects that tab (selected icon and colour, View.setSelected). */
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;

    private final List<LinearLayout> tabs = new ArrayList<>();
    private int[] titles;
    private int[] normalIcons;
    private int[] selectedIcons;
    private boolean built;
    private int iconSizeDp = 24;
    private int textSizeSp = 12;
    private int selectedIndex;
    private ViewPager viewPager;

    public JPTabBar(Context context) {
        super(context);
        init();
    }

    /**
     * This stub reads no custom XML attributes. Icon and text size keep their field defaults
     * unless set from code, and the two colours are fixed. JPTabBar, by contrast, takes such tab
     * settings from the layout's attributes.
     */
    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        buildTabs();
    }

    /** Icon width and height in dp. */
    public void setIconSize(int dp) {
        iconSizeDp = dp;
        int px = dp(dp);
        for (LinearLayout tab : tabs) {
            View icon = tab.getChildAt(0);
            LayoutParams lp = (LayoutParams) icon.getLayoutParams();
            lp.width = px;
            lp.height = px;
            icon.setLayoutParams(lp);
        }
    }

    /** Title text size in sp. */
    public void setTabTextSize(int sp) {
        textSizeSp = sp;
        for (LinearLayout tab : tabs) {
            ((TextView) tab.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** Links the bar to the pager: taps switch pages, page changes select tabs. */
    public void setContainer(ViewPager pager) {
        viewPager = pager;
        buildTabs();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            boolean selected = i == index;
            ImageView icon = (ImageView) tab.getChildAt(0);
            int[] icons = selected ? selectedIcons : normalIcons;
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(selected);
        }
    }

    private void buildTabs() {
        if (built) {
            return;
        }
        Activity host = findActivity(getContext());
        if (host == null) {
            return;
        }
        titles = annotatedArray(host.getClass(), Titles.class);
        normalIcons = annotatedArray(host.getClass(), NorIcons.class);
        selectedIcons = annotatedArray(host.getClass(), SeleIcons.class);
        if (titles == null) {
            return;
        }
        built = true;
        for (int i = 0; i < titles.length; i++) {
            addTab(i);
        }
        select(viewPager != null ? viewPager.getCurrentItem() : selectedIndex);
    }

    private void addTab(final int index) {
        Context ctx = getContext();
        LinearLayout tab = new LinearLayout(ctx);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = dp(4);
        tab.setPadding(0, pad, 0, pad);
        tab.setClickable(true);

        ImageView icon = new ImageView(ctx);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (normalIcons != null && index < normalIcons.length) {
            icon.setImageResource(normalIcons[index]);
        }
        tab.addView(icon, new LayoutParams(dp(iconSizeDp), dp(iconSizeDp)));

        TextView title = new TextView(ctx);
        title.setText(titles[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        title.setTextColor(NORMAL_COLOR);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                select(index);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The static int[] field of the class (or a superclass) carrying the annotation, or null. */
    private static int[] annotatedArray(Class<?> cls, Class<? extends Annotation> anno) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(anno) && Modifier.isStatic(f.getModifiers())
                        && f.getType() == int[].class) {
                    try {
                        f.setAccessible(true);
                        return (int[]) f.get(null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
