/*
 * Image banner built on a ViewPager inside a FrameLayout. initBanner copies the non-null ads into
 * the shared ads list, stores the click callback and tells the adapter to rebuild. BannerAdapter
 * reads that same list to make one CENTER_CROP ImageView per ad, loads ad.url into it through
 * GlideUtils and passes taps to the stored callback. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged drops every page and creates it again.
 */
package com.miratec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miratec.Utils.GlideUtils;
import com.miratec.bean.Ad;
import com.miratec.callBack.OnHeadClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one swipeable page per Ad, showing the Ad's url image. A tap on a page hands its
 * Ad to the OnHeadClickEvent given to initBanner.
 */
public class MBanner extends FrameLayout {

    private final ViewPager pager;
    private final List<Ad> ads = new ArrayList<>();
    private OnHeadClickEvent clickEvent;

    public MBanner(Context context) {
        this(context, null);
    }

    public MBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new BannerAdapter());
    }

    /**
     * Shows the given ads; a null or empty list shows nothing. banner is the view to fill
     * (callers pass this view itself).
     */
    public void initBanner(List<Ad> res, MBanner banner, OnHeadClickEvent cb) {
        // When banner is another MBanner, the ads and the callback go to that view, not to this
        // one; null falls back to this view.
        MBanner target = banner != null ? banner : this;
        target.show(res, cb);
    }

    private void show(List<Ad> res, OnHeadClickEvent cb) {
        // The field is read at tap time, so a new callback also applies to pages that are already
        // shown.
        clickEvent = cb;
        ads.clear();
        // Null entries are skipped so that instantiateItem never reads url from a null Ad; a null
        // list leaves zero pages.
        if (res != null) {
            for (Ad ad : res) {
                if (ad != null) {
                    ads.add(ad);
                }
            }
        }
        // The notify must follow every change to ads, because ViewPager throws when the adapter
        // count changes without it.
        pager.getAdapter().notifyDataSetChanged();
        // With at least one page, the banner jumps back to the first page without animation; an
        // empty banner is left alone.
        if (!ads.isEmpty()) {
            pager.setCurrentItem(0, false);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is its own key, because instantiateItem returns the ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Captured for each page, so a tap reports the Ad of that page.
            final Ad ad = ads.get(position);
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setTag(ad);
            GlideUtils.intoBanner(container.getContext(), ad.url, iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEvent != null) {
                        clickEvent.even(ad);
                    }
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the ImageView returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt whenever the list changes.
            return POSITION_NONE;
        }
    }
}
