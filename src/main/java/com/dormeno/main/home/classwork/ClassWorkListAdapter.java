/*
 * Binds each HomeworkBean into an adapter_classwork row for a list. Rows whose status is anything
 * other than 1 get the greyed done styling, and all other rows are explicitly reset because views
 * are recycled. Only the row at layout position 0 shows a day and weekday header. When there are
 * several comma-separated pictures, the first one becomes the thumbnail.
 */
package com.dormeno.main.home.classwork;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bean.HomeworkBean;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ClassWorkListAdapter extends BaseQuickAdapter<HomeworkBean, BaseViewHolder> {

    public ClassWorkListAdapter(@Nullable List<HomeworkBean> data) {
        super(R.layout.adapter_classwork, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkBean bean) {
        // Only status 1 counts as pending; every other value, including 2, is styled as done.
        if (bean.getStatus() != 1) {
            done(helper);
        } else { //复用的行: 还原未完成的样式
            helper.setTextColor(R.id.work_content, mContext.getResources().getColor(R.color.color_33));
            helper.setTextColor(R.id.work_end_time, mContext.getResources().getColor(R.color.colorPrimary));
            helper.setTextColor(R.id.work_title, mContext.getResources().getColor(R.color.color_33));
            helper.setBackgroundRes(R.id.work_type, R.color.colorPrimary);
            helper.setBackgroundRes(R.id.work_course_icon, R.color.colorPrimary);
        }
        // Only the top row carries the date header, built from its creation time. For example, a
        // timestamp on the 5th reads 05日/ followed by the Chinese weekday name.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.work_date, true);
            String week = TimeUtils.getChineseWeek(bean.getCreateTime());
            String day = TimeUtils.millis2String(bean.getCreateTime(), new SimpleDateFormat("dd", Locale.getDefault())) + "日";
            helper.setText(R.id.work_date, day + "/" + week);
        } else {
            // Hidden explicitly so that a recycled row that was once at the top does not keep its
            // header.
            helper.setVisible(R.id.work_date, false);
        }
        helper.setText(R.id.worl_release_date, StringUtli.getFriendlyTimeSpanByNow(bean.getCreateTime()) + "发布");
        helper.setText(R.id.work_content, bean.getContent());
        helper.setText(R.id.sibject, bean.getSubjectName());
        helper.setText(R.id.work_title, bean.getTitle());
        String pictrueUrls = bean.getPictureUrls();
        // With several URLs only the first is loaded, so "a.jpg,b.jpg" shows a.jpg. A single URL
        // is loaded as it is, and an empty value hides the image view.
        if (!StringUtils.isEmpty(pictrueUrls) && pictrueUrls.contains(",")) {
            String[] split = pictrueUrls.split(",");
            helper.setVisible(R.id.work_image, true);
            GlideUtils.showImageView(mContext, split[0], (ImageView) helper.getView(R.id.work_image));
        } else if (!StringUtils.isEmpty(pictrueUrls)) {
            helper.setVisible(R.id.work_image, true);
            GlideUtils.showImageView(mContext, pictrueUrls, (ImageView) helper.getView(R.id.work_image));
        } else {
            helper.setVisible(R.id.work_image,false);
        }
        // The deadline is formatted as yyyy-MM-dd HH:mm in the device locale, with the deadline
        // suffix appended.
        helper.setText(R.id.work_end_time, TimeUtils.millis2String(bean.getDeadline(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())) + "截止");
    }

    /**
     * Counterpart to the reset branch in convert: greys the text and sets the done artwork on the
     * type and course views.
     */
    private void done(BaseViewHolder helper) {
        helper.setTextColor(R.id.work_content, mContext.getResources().getColor(R.color.color_99));
        helper.setTextColor(R.id.work_end_time, mContext.getResources().getColor(R.color.color_99));
        helper.setTextColor(R.id.work_title, mContext.getResources().getColor(R.color.color_99));
        helper.setBackgroundRes(R.id.work_type, R.mipmap.work_done);
        helper.setBackgroundRes(R.id.work_course_icon, R.mipmap.work_done_icon);
    }
}
