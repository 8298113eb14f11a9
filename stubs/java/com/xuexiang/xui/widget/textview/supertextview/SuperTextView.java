/* Replacement for XUI's SuperTextView, written for this project from its callers: a settings row
 * showing a left text and a right text as one line ("left   right"). A text given with android:text
 * in a layout becomes the left text. Clicks use the ordinary View click listener. */
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {
    private static final String GAP = "   ";
    private String leftString = "";
    private String rightString = "";

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence initial = getText();
        leftString = initial == null ? "" : initial.toString();
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        }
        setClickable(true);
        refresh();
    }

    public SuperTextView setLeftString(String text) {
        leftString = text == null ? "" : text;
        refresh();
        return this;
    }

    public SuperTextView setRightString(String text) {
        rightString = text == null ? "" : text;
        refresh();
        return this;
    }

    public String getRightString() {
        return rightString;
    }

    private void refresh() {
        if (rightString.isEmpty()) {
            setText(leftString);
        } else if (leftString.isEmpty()) {
            setText(rightString);
        } else {
            setText(leftString + GAP + rightString);
        }
    }
}
