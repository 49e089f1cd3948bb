/*
 * Two Glide shortcuts that differ in fallback image and transform: avatars show a default circle
 * and skip the fade-in, while other images use a generic error drawable and are center-cropped.
 */
package com.dormeno.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormeno.common.R;

/**
 * 用 Glide 加载网络地址或本地路径的图片
 */
public class GlideUtils {

    /**
     * 头像：加载中和加载失败时显示默认头像
     */
    public static void showHead(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.def_circle)
                .error(R.mipmap.def_circle)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 图片：加载中和加载失败时显示默认图
     */
    public static void showImageView(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.image_load_error)
                .error(R.drawable.image_load_error)
                .centerCrop()
                .into(imageView);
    }
}
