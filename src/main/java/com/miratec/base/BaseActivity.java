/*
 * Base for the app's screens. onCreate makes the status bar translucent, inflates a shared frame
 * and places inside it a StatusLayoutManager that switches between the subclass's content layout
 * and loading, empty, error and network-error layouts. The subclass supplies the content layout
 * and loads data in allowData; initView and initClick run only when content is first shown. Each
 * activity registers with the application's collector on create, becomes the current one on resume
 * and is removed on destroy. A touch outside a focused EditText closes the keyboard.
 */
package com.miratec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miratec.R;
import com.miratec.Utils.UIHelper;
import com.free.statuslayout.manager.OnRetryListener;
import com.free.statuslayout.manager.OnShowHideViewListener;
import com.free.statuslayout.manager.StatusLayoutManager;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.StatusBarUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 状态布局管理器
     */
    public StatusLayoutManager statusLayoutManager;
    /**
     * Set to this in onCreate, for subclasses that need an Activity reference.
     */
    public Activity mContext;
    public MainApplication mApp;
    /**
     * Holds the back button of the empty, error or network-error view once one of those has been
     * shown, and stays null until then.
     */
    public ImageView back;
    /**
     * mainLl and fl_main both point to the same R.id.fl_main view.
     */
    public FrameLayout mainLl;
    public TextView tv_title;
    public FrameLayout fl_main;
    /**
     * Read once in onCreate and used by setStatus as a top margin.
     */
    public int barHeight;
    /**
     * The last focused EditText seen by isShouldHideInput; its focus is cleared after the keyboard
     * is hidden.
     */
    EditText editText = null;
    /**
     * Non-null once content has been shown. This is what makes the binding and init calls in
     * onShowView happen only once.
     */
    private Unbinder bind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws under the now translucent status bar, and barHeight lets setStatus push a
        // view below it.
        fullScreen();
        mApp = (MainApplication) getApplication();
        XUI.initTheme(this);
        barHeight = StatusBarUtils.getStatusBarHeight(this);
        mContext = this;
        setContentView(R.layout.activity_base);
        mainLl = findViewById(R.id.fl_main);
        // setResLayout is called here, inside onCreate, so it must return a layout id without
        // relying on subclass state that is set later.
        statusLayoutManager = StatusLayoutManager.newBuilder(this)
                .contentView(setResLayout())
                .emptyDataView(R.layout.activity_layout_emptydata)
                .errorView(R.layout.activity_layout_error)
                .loadingView(R.layout.activity_loading5)
                .netWorkErrorView(R.layout.activity_layout_net_error)
                .retryViewId(R.id.button_content)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // The retry button named by retryViewId shows loading and calls allowData
                        // again, so allowData must cope with running more than once.
                        statusLayoutManager.showLoading();
                        allowData();

                    }
                })
                .onShowHideViewListener(new OnShowHideViewListener() {
                    @Override
                    public void onShowView(View view, int id) {
                        switch (id) {
                            case 1: {
                                // 显示loading
                                break;
                            }
                            case 2: {
                                // 显示内容
                                // ButterKnife bind, initView and initClick run only the first time
                                // the content state is shown. Until then the subclass's bound
                                // fields are null.
                                if (bind == null) {
                                    bind = ButterKnife.bind(BaseActivity.this);
                                    // This local shadows the back field, so the content view's
                                    // back button gets a debounced finish while the field stays
                                    // unchanged.
                                    ImageView back = findViewById(R.id.back);
                                    tv_title = findViewById(R.id.tv_title);
                                    if (back != null) {
                                        UIHelper.preventRepeatedClick(back, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                    }

                                    // Both run after binding, so subclasses can use their bound
                                    // fields inside them.
                                    initView();
                                    initClick();
                                }
                                break;
                            }
                            case 5: {
                                // 显示空数据
                                // Sets the back field to the back button inside the empty-data
                                // view. hideBack uses this field.
                                back = view.findViewById(R.id.back);
                                if (back != null) {
                                    back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }
                                // This window-wide lookup may find a different back view from the
                                // one in the state view above, and that view gets a debounced
                                // finish click.
                                ImageView back = findViewById(R.id.back);
                                if (back != null) {
                                    UIHelper.preventRepeatedClick(back, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }
                                break;
                            }
                            case 3: {
                                // 显示异常
                                back = view.findViewById(R.id.back);
                                if (back != null) {
                                    back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }
                                break;
                            }
                            case 4: {
                                // 显示网络错误

                                back = view.findViewById(R.id.back);
                                if (back != null) {
                                    back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onHideView(View view, int id) {
                        switch (id) {
                            case 1: {
                                // 隐藏loading

                                break;
                            }
                            case 2: {
                                // 隐藏内容
                                break;
                            }
                            case 5: {
                                // 隐藏空数据
                                break;
                            }
                            case 3: {
                                // 隐藏异常
                                break;
                            }
                            case 4: {
                                // 隐藏网络错误
                                break;
                            }
                        }
                    }
                })
                .build();
        fl_main = findViewById(R.id.fl_main);
        // The manager's root goes into the shared frame only after the builder has finished wiring
        // every state layout.
        mainLl.addView(statusLayoutManager.getRootLayout());

        // Registered under its runtime class, so a second instance of the same activity class
        // replaces the first in the collector.
        mApp.collector.addActivity(this, this.getClass());
        // allowData runs after the manager is attached and the activity is registered, so it can
        // switch the manager's state. It is the same method that retry calls.
        allowData();

    }

    public void fullScreen() {

        StatusBarUtils.translucent(this);
        StatusBarUtils.setStatusBarLightMode(this);


    }

    public abstract void allowData();

    public abstract int setResLayout();

    public abstract void initView();

    public abstract void initClick();

    public void setStatus(View v) {
        // Only views whose params carry margins are changed. Left, right and bottom margins are
        // reset to 0 and the top becomes barHeight; for example, a bar height of 72 gives a top
        // margin of 72.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mP = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mP.setMargins(0, barHeight, 0, 0);
        }
    }

    public void setTitle(String title) {
        // Any exception, such as when the current layout has no tv_title view, is swallowed and
        // the title stays unchanged.
        try {
            ((TextView) findViewById(R.id.tv_title)).setText(title);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // bind is null if content was never shown, so unbind only runs when binding actually
        // happened.
        if (bind != null) {
            bind.unbind();
        }

        mApp.collector.removeActivity(this);
        super.onDestroy();
    }

    public abstract boolean isFullScreen();

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the collector's current one each time it comes to the front; nothing
        // here resets it on pause or destroy.
        mApp.collector.setCurAty(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //回收键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes as a new touch starts outside the
        // focused field, and that touch is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideInput(v, imm);
                    if (editText != null)
                        editText.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached for every action other than ACTION_DOWN when no view in the window consumed the
        // event.
        return onTouchEvent(ev);
    }

    //获取需要隐藏的Edittext
    public String et() {
        return "";
    }

    // Return whether the touch is outside the focused EditText.
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null or non-EditText focus gives false, so the keyboard is only closed for text
        // fields.
        if (v != null && (v instanceof EditText)) {
            editText = (EditText) v;
            {

                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // Bounds are exclusive. For a field at left 100, top 400, 300 wide and 50 high,
                // inside means x strictly between 100 and 400 and y strictly between 400 and 450.
                // A touch at (250, 500) is outside, so this returns true and the keyboard is
                // hidden.
                return !(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom);
            }
        }
        return false;
    }

    /**
     * Hide input
     */
    public void hideInput(View view, InputMethodManager imm) {
        // Flags 0 asks the input method to hide no matter how the keyboard was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hide input
     */
    public void hideInput(View view) {
        // Looks up the input method service and delegates to the two-argument form.
        hideInput(view, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public void hideBack() {
        try {
            // back is set only after an empty, error or network-error view has been shown. Before
            // that, the exception from the null field is swallowed and nothing is hidden.
            back.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            ;
        }
    }

}
