/*
 * Opens the PictureSelector image picker or camera from an activity with fixed settings, returning
 * results under the given requestCode. Single-pick and camera modes compress with a minimum
 * compress size of 100. Multi-select with preselected media turns compression off, and plain
 * multi-select compresses with a minimum of 1500.
 */
package com.miratec.Utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PhotoUtils {


    /**
     * 选择单个图片
     * @param activity
     * @param requestCode
     */
    public static void selectPhoto(Activity activity,int requestCode){
        // Shows the gallery in three columns with 160 by 160 thumbnails, offers a camera entry and
        // saves images as .png; cropping is disabled.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1 , 1)
                .freeStyleCropEnabled(false)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Opens the camera directly, with no gallery, and saves a compressed .png.
     */
    public static void takePhoto(Activity activity,int requestCode){
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageFormat(".png")
                .compress(true)
                .minimumCompressSize(100)
                .forResult(requestCode);//拍照
    }

    /**
     * 选择多个图片
     * @param activity
     * @param selectedMedia
     * @param maxNum
     * @param requestCode
     */
    public static void selectPhotoMutile(Activity activity, List<LocalMedia> selectedMedia, int maxNum, int requestCode){
        // selectedMedia is passed in so earlier picks start out selected, and maxNum caps the
        // total selection; compression is turned off in this variant.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxNum)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(false)
                .minimumCompressSize(500)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1 , 1)
                .freeStyleCropEnabled(false)
                .selectionMedia(selectedMedia)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Same as the preselecting overload but starts with an empty selection, with compression on
     * and a minimum compress size of 1500.
     */
    public static void selectPhotoMutile(Activity activity, int maxNum, int requestCode){
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxNum)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(1500)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1 , 1)
                .freeStyleCropEnabled(false)
                .forResult(requestCode);//结果回调onActivityResult code
    }


}
