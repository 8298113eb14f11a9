package com.miratec.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for the tab fragments. The view is inflated from getLayoutId and bound with ButterKnife,
 * then initView, initClick and initData run in that order. refreshData runs each time the
 * fragment is resumed again after its first start.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, so dialogs that need an Activity can use it.
     */
    public Activity mContext;
    private Unbinder bind;
    /**
     * False until the first onResume has passed; later resumes call refreshData.
     */
    private boolean started = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bind = ButterKnife.bind(this, view);
        mContext = getActivity();
        initView();
        initClick();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            refreshData();
        } else {
            started = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {
            bind.unbind();
            bind = null;
        }
        // A new view starts again with initData, so its first resume is not a refresh.
        started = false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initClick();

    protected abstract void initData();

    /**
     * Called when the fragment comes back to the foreground. Subclasses reload what may have
     * changed meanwhile.
     */
    public void refreshData() {
    }
}
