/*
 * Adapts Glide to the image picker's loader interface so picker images are drawn by Glide; the
 * width and height passed in are not used.
 */
package com.dormeno.common.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dormeno.common.R;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片选择器用 Glide 显示相册中的图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The same drawable serves as placeholder and error image, and Glide's disk cache is
        // skipped for these loads.
        Glide.with(activity)
                .load(path)
                .placeholder(R.drawable.image_load_error)
                .error(R.drawable.image_load_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
