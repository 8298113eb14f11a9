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
        outRect.set(0, 0, gap(parent, position, state.getItemCount(), false),
                gap(parent, position, state.getItemCount(), true));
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
            int b = gap(parent, position, count, true);
            int r = gap(parent, position, count, false);
            if (b > 0) {
                c.drawRect(left + tx, bottom + ty, right + r + tx, bottom + b + ty, paint);
            }
            if (r > 0) {
                c.drawRect(right + tx, top + ty, right + r + tx, bottom + ty, paint);
            }
        }
    }

    /**
     * Space after the item: below it for a row line (rowLine, height thick), right of it for a
     * column line (width thick). Lines across the list's direction fall after every row or column
     * but the last; in a grid, lines along it fall inside each row or column; a plain list has
     * none along its direction.
     */
    private int gap(RecyclerView parent, int position, int count, boolean rowLine) {
        int size = rowLine ? height : width;
        if (size <= 0) {
            return 0;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean vertical = !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        boolean last;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            int spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            last = rowLine == vertical
                    ? lookup.getSpanGroupIndex(position, spanCount) >= lookup.getSpanGroupIndex(count - 1, spanCount)
                    : lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) >= spanCount;
        } else if (rowLine == vertical) {
            last = position >= count - 1;
        } else {
            return 0;
        }
        return last ? 0 : size;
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
