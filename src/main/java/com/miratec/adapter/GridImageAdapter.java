/*
 * Shows a picture grid over a list the caller owns and shares: rows 0 up to the list size are
 * pictures, and one extra row after them is the add tile while the count is under selectMax.
 * getItemCount, getItemViewType and onBindViewHolder all derive from pictureCount, so list, limit
 * and rows stay in step without a cached count. Both row kinds inflate the same itemLayout, and
 * binding alone decides what a holder shows, so each bind resets the click state left by the other
 * kind.
 */
package com.miratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.miratec.R;
import com.miratec.Utils.GlideUtils;
import com.miratec.callBack.DelectCallback;

import java.util.List;

/**
 * Picture grid of the store screen. Each picture shows its compressPath (a local path or a URL)
 * with a delete button; while fewer pictures than the maximum are shown, a last "add" tile calls
 * onAddPicClick. The adapter works on the caller's list, so pictures the caller adds show after
 * notifyDataSetChanged, and a delete removes the picture from that list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    private final Context context;
    private final LayoutInflater inflater;
    private final onAddPicClickListener addPicClickListener;
    private final int itemLayout;
    private final int addIcon;
    private List<LocalMedia> list;
    /**
     * Limit used until setSelectMax is called.
     */
    private int selectMax = 9;
    private DelectCallback delectCallback;

    public GridImageAdapter(Context context, onAddPicClickListener listener, int itemLayout, int addIcon) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = listener;
        this.itemLayout = itemLayout;
        this.addIcon = addIcon;
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Keeps the given list itself (not a copy).
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * The add tile shows while fewer pictures than this are in the list.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setDelectCallback(DelectCallback delectCallback) {
        this.delectCallback = delectCallback;
    }

    /**
     * A null list counts as empty, so before setList the grid holds just the add tile, as long as
     * selectMax is above zero.
     */
    private int pictureCount() {
        return list == null ? 0 : list.size();
    }

    private boolean showAddTile() {
        return pictureCount() < selectMax;
    }

    /**
     * Example with selectMax 9: three pictures give 4 rows, the last being the add tile; nine
     * pictures give 9 rows and no add tile.
     */
    @Override
    public int getItemCount() {
        return pictureCount() + (showAddTile() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < pictureCount() ? TYPE_PICTURE : TYPE_ADD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.fiv.setImageResource(addIcon);
            holder.iv_del.setVisibility(View.GONE);
            holder.fiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicClickListener != null) {
                        addPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.iv_del.setVisibility(View.VISIBLE);
        // A holder that last showed the add tile still has its listener; removing it leaves the
        // view clickable, so setClickable(false) is needed as well.
        holder.fiv.setOnClickListener(null);
        holder.fiv.setClickable(false);
        GlideUtils.into(context, media.getCompressPath(), holder.fiv);
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because earlier
                // deletes shift rows; NO_POSITION means the row is being laid out again, and an
                // index past the pictures would be the add tile.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= pictureCount()) {
                    return;
                }
                list.remove(index);
                // A full refresh also brings the add tile back when the delete drops the count
                // under selectMax.
                notifyDataSetChanged();
                if (delectCallback != null) {
                    // The callback gets the index the picture had, after it is already gone from
                    // the list.
                    delectCallback.onDelect(index);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView fiv;
        final ImageView iv_del;

        ViewHolder(View itemView) {
            super(itemView);
            fiv = itemView.findViewById(R.id.fiv);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }
}
