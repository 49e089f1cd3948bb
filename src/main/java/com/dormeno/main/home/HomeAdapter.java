/*
 * Binds each news entry to one adapter_home row: a Glide-loaded preview image, the title, the
 * creation day, the read count and a "new" badge, with the base quick adapter calling convert for
 * every row it binds.
 */
package com.dormeno.main.home;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bean.GetInfoRes;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 资讯rv adapter.
 */

public class HomeAdapter extends BaseQuickAdapter<GetInfoRes.ListsBean, BaseViewHolder> {
    public HomeAdapter(@Nullable List<GetInfoRes.ListsBean> data) {
        super(R.layout.adapter_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetInfoRes.ListsBean item) {

        ImageView imageView = helper.getView(R.id.res_icon);

        String previewImg = item.getPreviewImg();

        // The placeholder and the error image are the same default drawable, so a missing or
        // failing URL still shows it; the request is sized to 100×50 dp, center-cropped and shown
        // without a transition.
        Glide.with(mContext)
                .load(previewImg)
                .error(R.mipmap.def_res)
                .placeholder(R.mipmap.def_res)
                .override(ConvertUtils.dp2px(100),ConvertUtils.dp2px(50))
                .centerCrop()
                .dontAnimate()
                .into(imageView);
        helper.setText(R.id.res_title,item.getTitle());
        // The creation time is read as epoch milliseconds and printed as year-month-day in the
        // device's default zone.
        helper.setText(R.id.res_time, TimeUtils.millis2String(item.getCreateTime(),new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        // Prefixing an empty string turns the read count into text before it reaches setText.
        helper.setText(R.id.res_reads, "" +item.getReadNo());

        helper.setVisible(R.id.res_new,item.isNew());
    }
}
