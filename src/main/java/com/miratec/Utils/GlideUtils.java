/*
 * Loads remote images into ImageViews with Glide using three shared RequestOptions: a default
 * bitmap load, a circular avatar load and a banner load. Each shows a drawable while loading and
 * on failure.
 */
package com.miratec.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.miratec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide图片加载工具类
 */
public class GlideUtils {

    /**
     * Of the chained centerCrop, fitCenter and centerCrop calls, Glide keeps the last
     * transformation, so this option centre-crops.
     */
    static RequestOptions dfImg = new RequestOptions().centerCrop().placeholder(R.drawable.js).fitCenter().centerCrop()
            .error(R.drawable.js)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.drawable.js);



    public static void into(Context ctx, String path, ImageView iv) {
        Glide.with(ctx)
                .asBitmap()
                .load(path)
                .apply(dfImg)
                .into(iv);

    }

    static  RequestOptions head = new RequestOptions()
            .placeholder(R.drawable.homehead)
            .fitCenter()
            .circleCrop()
            .error(R.drawable.homehead)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);


    public static void homeHead(Context ctx, String path, ImageView iv){
        // Paths without "http" are not loaded, so the view keeps whatever drawable it already has.
        if(path.contains("http")){
            Glide.with(ctx)
                    .load(path)
                    .apply(head)
                    .into(iv);

        }
    }

    /**
     * Here fitCenter follows centerCrop and replaces it, so banners are fitted rather than
     * cropped.
     */
    static  RequestOptions optionsnew = new RequestOptions()
            .centerCrop()
            .fitCenter()
            .placeholder(R.drawable.js)
            .error(R.drawable.js)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.drawable.js);

    public static void intoBanner(Context context, String path, ImageView iv){
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(optionsnew)
                .into(iv);
    }

}
