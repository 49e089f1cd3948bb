/*
 * Binds each cell of the post-image grid: an item named "ADD_IMG" becomes the add-image tile, and
 * any other item is loaded from its path by Glide.
 */
package com.dormeno.main.playground;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.dormeno.main.R;

import java.util.List;

public class ReleasePostsImageAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    private Context mContext;


    public ReleasePostsImageAdapter(Context context, @Nullable List<ImageItem> data, @LayoutRes int layoutResId) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        // Only the first ten layout positions are bound; a cell at position 10 or later keeps
        // whatever its recycled view already showed.
        ImageView postsImage = helper.getView(R.id.posts_image);

        if (helper.getLayoutPosition() < 10) {

            if ("ADD_IMG".equals(item.name)) {

                // Cancels any Glide load still pending for this recycled view, so a late image
                // cannot replace the add icon.
                Glide.clear(postsImage);
                postsImage.setBackgroundResource(0);
                postsImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.add_image));

            } else {

                // The error drawable sits behind the image as background as well as serving as
                // placeholder and error image; disk caching is off, so each bind reads the path
                // again.
                postsImage.setBackgroundResource(R.drawable.image_load_error);

                Glide.with(mContext)
                        .load(item.path)
                        .placeholder(mContext.getResources().getDrawable(R.drawable.image_load_error))
                        .error(mContext.getResources().getDrawable(R.drawable.image_load_error))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(postsImage);
            }

        }

    }
}
