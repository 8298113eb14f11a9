/*
 * Code entry: a FrameLayout stacks a row of TextView boxes under a transparent EditText of full
 * size. The EditText holds the content and the boxes only mirror it. Each text change goes through
 * onContentChanged, which redraws the boxes and compares the new length with lastLength to decide
 * between inputComplete and deleteContent. clearInputContent empties the EditText while the
 * clearing flag keeps the listener from being called.
 */
package com.miratec.widget.vertify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miratec.R;
import com.miratec.Utils.AppUtils;

/**
 * Code input: a row of boxes, one character each, over a transparent EditText that takes the
 * typing. The number of boxes comes from the icv_et_number attribute (default 6) and caps the
 * input. Each entry calls InputCompleteListener.inputComplete, each deletion deleteContent.
 */
public class VerificationCodeView extends FrameLayout {

    private static final int DEFAULT_NUMBER = 6;
    private static final int COLOR_BOX = Color.parseColor("#DDDDDD");
    private static final int COLOR_BOX_CURRENT = Color.parseColor("#3544CF");

    private final int number;
    private final LinearLayout boxLayout;
    private final TextView[] boxes;
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * Length of the content after the last change, to tell an entry from a deletion.
     */
    private int lastLength = 0;
    /**
     * Set while clearInputContent empties the field, so the clearing calls no listener.
     */
    private boolean clearing = false;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int n = DEFAULT_NUMBER;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);
            n = ta.getInteger(R.styleable.VerificationCodeView_icv_et_number, DEFAULT_NUMBER);
            // The TypedArray must be recycled once the value has been read.
            ta.recycle();
        }
        // A value that is not positive, such as 0 or -2, falls back to 6, since number sizes both
        // the boxes array and the LengthFilter.
        number = n > 0 ? n : DEFAULT_NUMBER;

        boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        boxLayout.setGravity(Gravity.CENTER);
        boxes = new TextView[number];
        // Each box is 44dp square with 5dp on either side, so six boxes need 6 × 54 = 324dp of
        // width.
        int size = AppUtils.dpToPx(context, 44);
        int margin = AppUtils.dpToPx(context, 5);
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#1A1A1A"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // The EditText lies over the boxes, invisible but touchable, so a tap focuses it.
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the content at number characters, so there are never more characters than boxes to
        // show them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs for each edit, including the setText in clearInputContent,
                // so every change reaches onContentChanged.
                onContentChanged(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap that reaches the frame itself focuses the EditText and asks for the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // Draws the empty state: all boxes blank and the first one in the accent colour.
        showBoxes("");
    }

    private void onContentChanged(String content) {
        showBoxes(content);
        int length = content.length();
        // lastLength is updated before the early return, so a change made while clearing, or with
        // no listener, still becomes the base for the next comparison.
        int previous = lastLength;
        lastLength = length;
        if (clearing || inputCompleteListener == null) {
            return;
        }
        // Only lengths are compared, so replacing a character with another keeps the length and
        // calls neither method. A paste that adds several characters at once calls inputComplete
        // only once. Typing 3 after 12 calls it once.
        if (length > previous) {
            inputCompleteListener.inputComplete();
        } else if (length < previous) {
            inputCompleteListener.deleteContent();
        }
    }

    private void showBoxes(String content) {
        for (int i = 0; i < number; i++) {
            // Box i shows character i or nothing; with content 47 and six boxes, boxes 0 and 1
            // show 4 and 7 and the rest are blank.
            boxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            // The box that takes the next character is drawn in the accent colour.
            boolean current = i == Math.min(content.length(), number - 1);
            // The accent box is at min(length, number - 1): with six boxes, content 47 marks box
            // 2, and a full six-character code keeps box 5 marked.
            boxes[i].setBackground(boxBackground(current ? COLOR_BOX_CURRENT : COLOR_BOX));
        }
    }

    /**
     * Makes a new drawable for each box on each redraw: white fill, 6dp corners and a 1dp stroke
     * in the given colour.
     */
    private GradientDrawable boxBackground(int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(AppUtils.dpToPx(getContext(), 6));
        d.setStroke(AppUtils.dpToPx(getContext(), 1), strokeColor);
        return d;
    }

    private void showKeyboard() {
        editText.requestFocus();
        // If there is no InputMethodManager, the EditText still takes focus but no keyboard is
        // shown.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The characters entered so far (at most the number of boxes).
     */
    public String getInputContent() {
        // Read straight from the EditText, so it always matches what the boxes show.
        return editText.getText().toString();
    }

    /**
     * Empties all boxes without calling the listener.
     */
    public void clearInputContent() {
        clearing = true;
        // The finally resets clearing even if setText throws, so later edits still reach the
        // listener.
        try {
            editText.setText("");
        } finally {
            clearing = false;
        }
        // Reset here as well, so the base length and the boxes are right whether or not the text
        // change ran onContentChanged.
        lastLength = 0;
        showBoxes("");
    }

    /**
     * null is allowed; onContentChanged then only redraws the boxes.
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * inputComplete runs for each growth of the content, not only when every box is filled, so a
     * caller that needs the whole code must compare the length of getInputContent with the number
     * of boxes.
     */
    public interface InputCompleteListener {
        /**
         * Called after each entered character.
         */
        void inputComplete();

        /**
         * Called after a character is deleted.
         */
        void deleteContent();
    }
}
