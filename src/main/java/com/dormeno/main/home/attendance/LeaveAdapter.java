/*
 * Renders each leave record as a card showing the applicant name, creation date, start and end
 * times, a duration text, the reason and a colored approval status. getDays turns the formatted
 * start and end strings into whole days plus hours, rounding any leftover minutes up to an hour.
 */
package com.dormeno.main.home.attendance;

import android.support.annotation.Nullable;

import com.bean.LeavesBean;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LeaveAdapter extends BaseQuickAdapter<LeavesBean,BaseViewHolder> {

    public LeaveAdapter(@Nullable List<LeavesBean> data) {
        super(R.layout.item_leave, data);
    }

    private boolean isOpen = false;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LeavesBean leavesBean) {
        // The name line is set only when applicant info is present.
        if (leavesBean.getApplicantInfo()!=null)baseViewHolder.setText(R.id.leave_name,leavesBean.getApplicantInfo().getUsername()+"的请假");
        String startTime = TimeUtils.millis2String(leavesBean.getBeginTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
        String endTime = TimeUtils.millis2String(leavesBean.getEndTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
        baseViewHolder.setText(R.id.leave_time, TimeUtils.millis2String(leavesBean.getCreateTime(),new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        baseViewHolder.setText(R.id.leave_info_start_time,"开始时间: "+startTime);
        baseViewHolder.setText(R.id.leave_info_end_time,"结束时间: "+endTime);
        baseViewHolder.setText(R.id.leave_info_all_time,"总共时长: "+getDays(startTime,endTime));
        baseViewHolder.setText(R.id.what_title,leavesBean.getReason());
        // Result 0 is shown as refused and 1 as approved; any other value is shown as not
        // reviewed.
        if (leavesBean.getResult()==0){
            baseViewHolder.setTextColor(R.id.leave_result,mContext.getResources().getColor(R.color.msg_status_error));
            baseViewHolder.setText(R.id.leave_result,"已拒绝");
        }else if (leavesBean.getResult()==1){
            baseViewHolder.setTextColor(R.id.leave_result,mContext.getResources().getColor(R.color.msg_status_success));
            baseViewHolder.setText(R.id.leave_result,"同意请假");
        }else {
            baseViewHolder.setTextColor(R.id.leave_result,mContext.getResources().getColor(R.color.msg_status_error));
            baseViewHolder.setText(R.id.leave_result,"未审核");
        }
    }

    private String getDays(String startTime,String endTime){
        // ":00" adds a seconds field to each minute-precision string before the span calls parse
        // it.
        long minute = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60);
        // This day count is replaced below by hours / 24.
        long days = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60 * 60 * 24);
        long hours = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60 * 60);
        // Leftover minutes round up to a full hour. Example: 1590 minutes gives 26 hours, and the
        // 30 leftover minutes make it 27. That splits into 1 day and 3 hours, shown as "1天3小时". A
        // zero span returns an empty string.
        if (minute %60 >0){
            hours ++ ;
        }
        days = hours / 24; //进位的一小时可能凑满一天
        long delhour = hours - (24 * days);
        StringBuilder builder = new StringBuilder();
        if (days>0){
            builder.append(days).append("天");
        }
        if (delhour>0){
            builder.append(delhour).append("小时");
        }
        return builder.toString();
    }
}
