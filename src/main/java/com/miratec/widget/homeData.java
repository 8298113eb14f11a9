/*
 * Builds a compound view by inflating viewhomedata into itself. The view shows a name, a unit, a
 * count and a small indicator image over a background. The XML attributes hd_background, hd_unit
 * and hd_name fill the fixed parts once, during construction. setCount and setRedcrVis change the
 * count and the indicator at runtime. Both setters rely on the child views found during init.
 */
package com.miratec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miratec.R;

public class homeData extends FrameLayout {
    private TextView data_name;
    private ImageView red_cr;
    private FrameLayout con;
    private TextView dw;
    private MediumBoldTextView mtv_count;
    /**
     * This constructor skips init, so the child views stay unset. Instances must come from the
     * attribute constructors for the setters to work.
     */
    public homeData(@NonNull Context context) {
        super(context);
    }


    public homeData(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public homeData(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context,@Nullable AttributeSet attrs){
        // An attribute left out of the XML reads as null.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.homeData, 0, 0);
        Drawable drawable=ta.getDrawable(R.styleable.homeData_hd_background);
        String unit=ta.getString(R.styleable.homeData_hd_unit);
        String name=ta.getString(R.styleable.homeData_hd_name);
        // The TypedArray can be recycled before inflation because its values have already been
        // copied into locals.
        ta.recycle();
        // Passing this as the root attaches the layout as children and returns this view, so the
        // lookups below search its own children.
        View view= LayoutInflater.from(context).inflate(R.layout.viewhomedata,this);
        data_name=view.findViewById(R.id.data_name);
        mtv_count=view.findViewById(R.id.mtv_count);
        red_cr=view.findViewById(R.id.red_cr);
        dw=view.findViewById(R.id.dw);
        con=view.findViewById(R.id.con);
        // A missing background attribute gives null, which clears the background, and missing text
        // shows as empty.
        con.setBackground(drawable);
        dw.setText(unit);
        data_name.setText(name);
    }

    public void setCount(String count){
        mtv_count.setText(count);
    }

    public void setRedcrVis(boolean show){
        if (show){
            red_cr.setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the indicator's space, so the layout does not shift when it is
            // toggled.
            red_cr.setVisibility(INVISIBLE);
        }
    }
}
