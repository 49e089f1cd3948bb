/*
 * Binds picked images (ImageItem) to grid cells, loading each item's path into its ImageView with
 * Glide. Disk caching is off, and one drawable serves as both placeholder and error image.
 */
package com.dormeno.main.home.attendance;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.dormeno.main.R;

import java.util.List;

public class BeleavemageAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    private Context mContext;
    /**
     * Position limit for loading: only rows at layout position 0 through mCount get an image.
     */
    private int mCount;

    public BeleavemageAdapter(Context context, @Nullable List<ImageItem> data, int count) {
        super(R.layout.item_beleave_image, data);
        this.mContext = context;
        mCount=count;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageItem item) {
        ImageView postsImage = holder.getView(R.id.posts_image);
        // The test is strict less-than mCount+1. With a count of 4, positions 0 to 4 load, and
        // position 5 onward gets no Glide call.
        if (holder.getLayoutPosition()<mCount+1){
            Glide.with(mContext)
                    .load(item.path)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.image_load_error))
                    .error(mContext.getResources().getDrawable(R.drawable.image_load_error))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(postsImage);
        }
    }
}
