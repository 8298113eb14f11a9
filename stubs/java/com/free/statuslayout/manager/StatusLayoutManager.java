/* Replacement for the status-layout library's StatusLayoutManager, written for this project from
 * its callers (base/BaseActivity.java): one FrameLayout root holding the content, loading, error,
 * network-error and empty views. Each view is inflated into the root the first time it is shown;
 * showing one makes it VISIBLE and hides the others, with the listener called synchronously
 * (onHideView for each view that was visible, then onShowView). The retry view id inside the error
 * and network-error views calls OnRetryListener.onRetry. */
package com.free.statuslayout.manager;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class StatusLayoutManager {
    private static final int LOADING = 1;
    private static final int CONTENT = 2;
    private static final int ERROR = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int EMPTY_DATA = 5;

    private final Context context;
    private final FrameLayout root;
    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<View> views = new SparseArray<>();
    private final int retryViewId;
    private final OnRetryListener onRetryListener;
    private final OnShowHideViewListener onShowHideViewListener;

    private StatusLayoutManager(Builder b) {
        context = b.context;
        retryViewId = b.retryViewId;
        onRetryListener = b.onRetryListener;
        onShowHideViewListener = b.onShowHideViewListener;
        putLayout(LOADING, b.loadingLayout);
        putLayout(CONTENT, b.contentLayout);
        putLayout(ERROR, b.errorLayout);
        putLayout(NETWORK_ERROR, b.netWorkErrorLayout);
        putLayout(EMPTY_DATA, b.emptyDataLayout);
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void putLayout(int id, int layout) {
        if (layout != 0) {
            layouts.put(id, layout);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The FrameLayout that holds the status views; the caller adds it to its own layout. */
    public View getRootLayout() {
        return root;
    }

    /**
     * The network-error and empty-data layouts are stored, but this stub has no method that shows
     * them, while the status-layout library also offers showNetWorkError and showEmptyData.
     */
    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showError() {
        show(ERROR);
    }

    private void show(int id) {
        View shown = viewFor(id);
        if (shown == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            int otherId = views.keyAt(i);
            View other = views.valueAt(i);
            if (otherId != id && other.getVisibility() == View.VISIBLE) {
                other.setVisibility(View.GONE);
                if (onShowHideViewListener != null) {
                    onShowHideViewListener.onHideView(other, otherId);
                }
            }
        }
        shown.setVisibility(View.VISIBLE);
        if (onShowHideViewListener != null) {
            onShowHideViewListener.onShowView(shown, id);
        }
    }

    /** The view for a status id, inflated into the root on first use; null if no layout was given. */
    private View viewFor(int id) {
        View view = views.get(id);
        if (view != null) {
            return view;
        }
        Integer layout = layouts.get(id);
        if (layout == null) {
            return null;
        }
        view = LayoutInflater.from(context).inflate(layout, root, false);
        view.setVisibility(View.GONE);
        root.addView(view);
        views.put(id, view);
        if ((id == ERROR || id == NETWORK_ERROR) && retryViewId != 0) {
            View retry = view.findViewById(retryViewId);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRetryListener != null) {
                            onRetryListener.onRetry();
                        }
                    }
                });
            }
        }
        return view;
    }

    public static class Builder {
        private final Context context;
        private int contentLayout;
        private int emptyDataLayout;
        private int errorLayout;
        private int loadingLayout;
        private int netWorkErrorLayout;
        private int retryViewId;
        private OnRetryListener onRetryListener;
        private OnShowHideViewListener onShowHideViewListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layoutResId) {
            contentLayout = layoutResId;
            return this;
        }

        public Builder emptyDataView(int layoutResId) {
            emptyDataLayout = layoutResId;
            return this;
        }

        public Builder errorView(int layoutResId) {
            errorLayout = layoutResId;
            return this;
        }

        public Builder loadingView(int layoutResId) {
            loadingLayout = layoutResId;
            return this;
        }

        public Builder netWorkErrorView(int layoutResId) {
            netWorkErrorLayout = layoutResId;
            return this;
        }

        public Builder retryViewId(int viewId) {
            retryViewId = viewId;
            return this;
        }

        public Builder onRetryListener(OnRetryListener listener) {
            onRetryListener = listener;
            return this;
        }

        public Builder onShowHideViewListener(OnShowHideViewListener listener) {
            onShowHideViewListener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
