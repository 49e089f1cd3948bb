/*
 * Binds each image URL string to a row of the item_work_details layout. It loads the URL into that
 * row's work_image view through GlideUtils, using the adapter's own context.
 */
package com.dormeno.main.home.classwork;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.main.R;

import java.util.List;

public class ClassDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ClassDetailAdapter(@Nullable List<String> data) {
        super(R.layout.item_work_details, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String url) {
        GlideUtils.showImageView(mContext,url,(ImageView) baseViewHolder.getView(R.id.work_image));
    }
}
