/*
 * Binds each Students object to an item_about_child row showing photo, name, id, a nested class
 * list and four status lines. The device, GPS association, relation and GPS-service lines each
 * show a placeholder in the error colour when the value is missing or the service is not active.
 * Three buttons per row forward the row's layout position to OnRelevanceChildEditListener. The
 * host activity uses that position as an index into its student list, so row order must match list
 * order.
 */
package com.dormeno.main.mine.relevancechild;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.Students;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.select.SchoolSelectorAdapter;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RelevanceChildAdapter extends BaseQuickAdapter<Students, BaseViewHolder> {
    /**
     * May be null. Each click handler checks it before forwarding.
     */
    private OnRelevanceChildEditListener mOnRelevanceChildEditListener;

    public RelevanceChildAdapter(@Nullable List<Students> data,
                                 OnRelevanceChildEditListener onRelevanceChildEditListener) {
        super(R.layout.item_about_child, data);
        mOnRelevanceChildEditListener = onRelevanceChildEditListener;
    }


    @Override
    protected void convert(final BaseViewHolder baseViewHolder, Students s) {
        GlideUtils.showHead(mContext, s.getPhotoUrl(), (RoundedImageView) baseViewHolder.getView(R.id.about_child_head));
        baseViewHolder.setText(R.id.about_child_name, s.getUsername());
        baseViewHolder.setText(R.id.about_child_yh, s.getId() + "");

        RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerview);
        initSchool(recyclerView,s);

        // This value is overwritten by the relation branch below, which also supplies the
        // placeholder and colour.
        baseViewHolder.setText(R.id.about_child_relation, s.getRelation());

        // The same pattern applies to each of the three text fields: an empty value shows the
        // not-bound or not-set placeholder in error_text colour, otherwise the value itself is
        // shown in color_99.
        if (StringUtils.isEmpty(s.getDeviceSn())) {
            baseViewHolder.setText(R.id.about_child_devices, "暂未绑定");
            baseViewHolder.setTextColor(R.id.about_child_devices, mContext.getResources().getColor(R.color.error_text));
        } else {
            baseViewHolder.setTextColor(R.id.about_child_devices, mContext.getResources().getColor(R.color.color_99));
            baseViewHolder.setText(R.id.about_child_devices, s.getDeviceSn());
        }

        if (StringUtils.isEmpty(s.getAssociatedId())) {
            baseViewHolder.setText(R.id.about_child_gps, "暂未绑定");
            baseViewHolder.setTextColor(R.id.about_child_gps, mContext.getResources().getColor(R.color.error_text));
        } else {
            baseViewHolder.setTextColor(R.id.about_child_gps, mContext.getResources().getColor(R.color.color_99));
            baseViewHolder.setText(R.id.about_child_gps, s.getAssociatedId());
        }


        if (StringUtils.isEmpty(s.getRelation())) {
            baseViewHolder.setText(R.id.about_child_relation, "未设置");
            baseViewHolder.setTextColor(R.id.about_child_relation, mContext.getResources().getColor(R.color.error_text));
        } else {
            baseViewHolder.setTextColor(R.id.about_child_relation, mContext.getResources().getColor(R.color.color_99));
            baseViewHolder.setText(R.id.about_child_relation, s.getRelation());
        }


        // Status 1 and status 3 get fixed labels in the error colour. Any other value shows
        // expiresTime, read as epoch milliseconds and formatted as yyyy-MM-dd in the default
        // locale and time zone, followed by the expiry suffix.
        if (s.getGpsStatus() == 1) {
            baseViewHolder.setText(R.id.about_child_server, "未购买");
            baseViewHolder.setTextColor(R.id.about_child_server, mContext.getResources().getColor(R.color.error_text));
        } else if (s.getGpsStatus() == 3) {
            baseViewHolder.setText(R.id.about_child_server, "已到期");
            baseViewHolder.setTextColor(R.id.about_child_server, mContext.getResources().getColor(R.color.error_text));
        } else {
            baseViewHolder.setTextColor(R.id.about_child_server, mContext.getResources().getColor(R.color.color_99));
            baseViewHolder.setText(R.id.about_child_server, TimeUtils.millis2String(s.getExpiresTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "到期");
        }


        // getLayoutPosition is read when the button is tapped, not when the row is bound, so the
        // index reflects where the row currently sits.
        baseViewHolder.getView(R.id.about_child_renew).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRelevanceChildEditListener != null) {
                    mOnRelevanceChildEditListener.renewServer(baseViewHolder.getLayoutPosition());
                }
            }
        }));

        baseViewHolder.getView(R.id.about_child_edit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRelevanceChildEditListener != null) {
                    mOnRelevanceChildEditListener.editConcern(baseViewHolder.getLayoutPosition());
                }
            }
        }));

        baseViewHolder.getView(R.id.about_child_edit_gps).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRelevanceChildEditListener != null) {
                    mOnRelevanceChildEditListener.editGps(baseViewHolder.getLayoutPosition());
                }
            }
        }));
    }

    public interface OnRelevanceChildEditListener {
        void renewServer(int index);

        void editConcern(int index);

        void editGps(int index);
    }

    /**
     * Gives the nested list a new layout manager and a new SchoolSelectorAdapter over this
     * student's classes on every bind, so a recycled row never shows another student's classes.
     */
    private void initSchool(RecyclerView recyclerview, Students s) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new DivItemDecoration(0, true));

        final SchoolSelectorAdapter schoolSelectorAdapter = new SchoolSelectorAdapter(s.getClasses());
        recyclerview.setAdapter(schoolSelectorAdapter);
    }
}
