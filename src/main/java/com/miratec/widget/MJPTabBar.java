/*
 * Subclasses JPTabBar and adds nothing; both constructors only pass through, so it works exactly
 * like the library's tab bar.
 */
package com.miratec.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jpeng.jptabbar.JPTabBar;

/**
 * The main screen's bottom tab bar.
 */
public class MJPTabBar extends JPTabBar {

    public MJPTabBar(Context context) {
        super(context);
    }

    public MJPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
