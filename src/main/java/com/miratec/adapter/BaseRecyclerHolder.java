/*
 * Wraps a RecyclerView row so adapter code can look up child views by id once, cache them, and set
 * text, images, visibility, backgrounds, click listeners and paint flags through chained calls.
 * Every setter goes through getView, which fills the id-to-view cache on first use, so later binds
 * of a recycled row skip findViewById. Image loading goes to GlideUtils with the context given at
 * construction, and click listeners go to UIHelper.
 */
package com.miratec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratec.Utils.GlideUtils;
import com.miratec.Utils.UIHelper;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views keyed by view id, with an initial capacity of 8. A miss stores whatever
     * findViewById returned, including null for an id that is not under itemView.
     */
    private SparseArray<View> views;
    private Context context;

    public BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>(8);
    }

    public static BaseRecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new BaseRecyclerHolder(context, itemView);
    }


    public SparseArray<View> getViews() {
        return views;
    }

    /**
     * Returns the cached view, or looks it up once under itemView and caches it. The cast is
     * unchecked, so asking for the wrong type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseRecyclerHolder setText(int id, String text) {
        TextView view = getView(id);
        // Both null and the literal string "null", in any letter case, hide the view with GONE
        // instead of showing that text. Any other value, the empty string included, makes the view
        // VISIBLE again, so a recycled row does not stay hidden.
        if (text != null && !"null".equalsIgnoreCase(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseRecyclerHolder setTextcheck(int id, String text) {
        CheckedTextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseRecyclerHolder setTextandColor(int id, String text, String color) {
        TextView view = getView(id);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "#12", before the text is set.
        view.setTextColor(Color.parseColor(color));
        view.setText(text);
        return this;
    }


    public BaseRecyclerHolder setImageResource(int id, int res) {
        ImageView view = getView(id);
        view.setImageResource(res);
        return this;
    }


    public BaseRecyclerHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView view = getView(id);
        view.setImageBitmap(bitmap);
        return this;
    }


    public BaseRecyclerHolder setImage(int id, String imgUrl) {
        ImageView view = getView(id);

        // A null or empty URL shows the fallback image, so a reused holder drops its previous
        // image.
        GlideUtils.into(context, imgUrl, view);
        return this;
    }

    public BaseRecyclerHolder setHead(int id, String imgUrl) {
        ImageView view = getView(id);
        GlideUtils.homeHead(context, imgUrl,view);
        return this;
    }

    public void setViewsVisable(int id, boolean flag) {
        getView(id).setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setInViewsVisable(int id, boolean flag) {
        // Unlike setViewsVisable, true here hides the view but keeps its space (INVISIBLE), and
        // false removes it from layout (GONE), so this method never makes the view visible.
        getView(id).setVisibility(flag ? View.INVISIBLE : View.GONE);
    }

    public void setViewClickLisenter(int id, View.OnClickListener listener) {
        // The listener is registered through UIHelper.preventRepeatedClick rather than directly
        // with setOnClickListener.
        UIHelper. preventRepeatedClick(getView(id),listener);
    }
    public void setTextBackground(int id ,int rid) {
        TextView view = getView(id);
        view.setBackgroundResource(rid);
    }

    public void setTextSelect(int id ,boolean isSelected) {
        TextView view = getView(id);
        view.setSelected(isSelected);
    }
    public void setViewBG(int id, int r) {
        getView(id).setBackgroundResource(r);
    }

    public void setTextFlag(int id, int flag) {
        TextView textView = getView(id);
        // setFlags replaces the paint's whole flag set, so each case keeps only anti-aliasing plus
        // one decoration. For example, flag 2 after flag 1 drops the strike-through. Any other
        // value leaves the paint unchanged.
        switch (flag) {
            case 1://设置中划线并加清晰
                textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                break;
            case 2://设置加粗并加清晰
                textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                break;
            case 3://设置下划线并加清晰
                textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
    }

}
