/*
 * Post row holder of type TYPE_IMAGE whose stub is filled with the image-grid layout; the
 * MultiImageView found there is kept in a public field.
 */
package com.dormeno.main.playground.adapter;

import android.view.View;
import android.view.ViewStub;

import com.dormeno.main.R;
import com.dormeno.main.playground.view.MultiImageView;

/**
 * 带图片的帖子条目
 */
public class ImageViewHolder extends CircleViewHolder {

    // 在父类构造中由 initSubView 赋值，不可带初始值
    public MultiImageView multiImageView;

    public ImageViewHolder(View itemView) {
        super(itemView, TYPE_IMAGE);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        // setLayoutResource must precede inflate, which replaces the stub and can run only once.
        multiImageView = (MultiImageView) viewStub.inflate().findViewById(R.id.multiImagView);
    }
}
