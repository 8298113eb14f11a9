/*
 * Pull-to-refresh header for a PtrFrameLayout: the frame calls the PtrUIHandler methods as a pull
 * moves through its states, and each call sets the one TextView to one of the four fixed labels.
 * Reset and prepare show TEXT_PULL, begin shows TEXT_REFRESHING and complete shows TEXT_REFRESHED.
 * Position changes switch between TEXT_PULL and TEXT_RELEASE only while the finger is still down.
 */
package com.miratec.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miratec.Utils.AppUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header that shows the refresh state as text.
 */
public class BBhHeader extends LinearLayout implements PtrUIHandler {

    static final String TEXT_PULL = "下拉刷新";
    static final String TEXT_RELEASE = "释放立即刷新";
    static final String TEXT_REFRESHING = "正在刷新...";
    static final String TEXT_REFRESHED = "刷新完成";

    private final TextView tvState;

    public BBhHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = AppUtils.dpToPx(context, 15);
        setPadding(0, pad, 0, pad);
        tvState = new TextView(context);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvState.setTextColor(Color.parseColor("#999999"));
        tvState.setGravity(Gravity.CENTER);
        // Starts on TEXT_PULL so the header reads correctly before the frame calls any method.
        tvState.setText(TEXT_PULL);
        addView(tvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        tvState.setText(TEXT_PULL);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tvState.setText(TEXT_PULL);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        tvState.setText(TEXT_REFRESHING);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        tvState.setText(TEXT_REFRESHED);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a pull that is still under the finger, in the prepare state, changes the label
        // here; after release the begin and complete calls set the text.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            return;
        }
        // While the finger pulls, the text tells whether letting go now starts a refresh.
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        // The label changes only when the position crosses offsetToRefresh. With an offset of 100,
        // moving from 105 to 95 shows TEXT_PULL and moving from 95 to 105 shows TEXT_RELEASE.
        // Moves that stay on one side leave the text as it is, and landing exactly on 100 changes
        // neither.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            tvState.setText(TEXT_PULL);
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            tvState.setText(TEXT_RELEASE);
        }
    }
}
