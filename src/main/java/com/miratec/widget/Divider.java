package com.miratec.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the items of a list or grid. height is the thickness of the lines
 * between rows, width the thickness of the lines between columns (both in pixels); the space is
 * filled with color. No line follows the last row or column.
 */
public class Divider extends RecyclerView.ItemDecoration {

    private final int height;
    private final int width;
    private final Paint paint;

    private Divider(Builder builder) {
        this.height = builder.height;
        this.width = builder.width;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(builder.color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, rightGap(parent, position, state.getItemCount()),
                bottomGap(parent, position, state.getItemCount()));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            int b = bottomGap(parent, position, count);
            int r = rightGap(parent, position, count);
            if (b > 0) {
                c.drawRect(left + tx, bottom + ty, right + r + tx, bottom + b + ty, paint);
            }
            if (r > 0) {
                c.drawRect(right + tx, top + ty, right + r + tx, bottom + ty, paint);
            }
        }
    }

    /**
     * Space below the item: the row line, unless the item is in the last row (vertical layouts)
     * or the line is not a row line (horizontal lists).
     */
    private int bottomGap(RecyclerView parent, int position, int count) {
        if (height <= 0) {
            return 0;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            int spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            if (glm.getOrientation() == RecyclerView.VERTICAL) {
                return lookup.getSpanGroupIndex(position, spanCount) < lookup.getSpanGroupIndex(count - 1, spanCount)
                        ? height : 0;
            }
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            return spanIndex + lookup.getSpanSize(position) < spanCount ? height : 0;
        }
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            return 0;
        }
        return position < count - 1 ? height : 0;
    }

    /**
     * Space right of the item: the column line, unless the item is in the last column.
     */
    private int rightGap(RecyclerView parent, int position, int count) {
        if (width <= 0) {
            return 0;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            int spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            if (glm.getOrientation() == RecyclerView.VERTICAL) {
                int spanIndex = lookup.getSpanIndex(position, spanCount);
                return spanIndex + lookup.getSpanSize(position) < spanCount ? width : 0;
            }
            return lookup.getSpanGroupIndex(position, spanCount) < lookup.getSpanGroupIndex(count - 1, spanCount)
                    ? width : 0;
        }
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            return position < count - 1 ? width : 0;
        }
        return 0;
    }

    public static class Builder {
        private int height = 0;
        private int width = 0;
        private int color = 0;

        /**
         * Thickness in pixels of the lines between rows.
         */
        public Builder height(int px) {
            this.height = px;
            return this;
        }

        /**
         * Thickness in pixels of the lines between columns.
         */
        public Builder width(int px) {
            this.width = px;
            return this;
        }

        /**
         * Line colour as ARGB.
         */
        public Builder color(int argb) {
            this.color = argb;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
