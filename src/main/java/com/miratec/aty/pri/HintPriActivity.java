/*
 * Shows one of three HTML texts fetched from the server, picked by the int "obj" extra: 0 user
 * agreement, 1 privacy policy, 2 verification-code help. allowData maps the extra to a request
 * type and calls Api.pri; on success it stores the response's "text" field in content and switches
 * the status layout to its content view. initView sets the matching title and renders whatever
 * content holds when it runs as scrollable HTML. Both methods branch on the pri field that
 * allowData reads.
 */
package com.miratec.aty.pri;

import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;

import com.miratec.R;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.callBack.https;
import com.tamic.novate.callback.RxStringCallback;

import java.util.Map;

/**
 * @className: HintPriActivity
 * @description: 用户协议、隐私政策等说明文本
 */
public class HintPriActivity extends BaseActivity {

    /**
     * Selector read from the "obj" extra; a missing extra gives 0, the user agreement. Values
     * outside 0–2 send an empty type string and set no title.
     */
    private int pri;
    private String content;

    @BindView(R.id.tv_text)
    TextView tv_text;

    @Override
    public void allowData() {
        pri = getIntent().getIntExtra("obj", 0);
        String type = "";
        switch (pri) {
            case 0:
                type = "user_agreement";
                break;
            case 1:
                type = "privacy_policy";
                break;
            case 2:
                type = "verification_code_problem";
                break;
        }
        Api.getInstance().pri(type, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.bbhFormat(response, new https() {
                    @Override
                    public void success(String msg, String result) {
                        Map map = JsonUtil.toMap(result);
                        // Concatenating with "" turns a missing "text" key into the literal text
                        // "null", so this line never stores a null reference.
                        content = "" + map.get("text");
                        statusLayoutManager.showContent();


                    }

                    @Override
                    public void fail(String msg) {
                        statusLayoutManager.showError();
                    }
                });
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                statusLayoutManager.showError();
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    @Override
    public void initView() {
        setStatus(fl_main);
        switch (pri) {
            case 0:
                setTitle("用户协议");
                break;
            case 1:
                setTitle("隐私政策");
                break;
            case 2:
                setTitle("忘记密码");
                break;
        }
        tv_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The two-argument fromHtml exists only from API 24 (N); older devices fall back to the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_text.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void initClick() {

    }

    @Override
    public int setResLayout() {
        return R.layout.aty_hint_pri;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
