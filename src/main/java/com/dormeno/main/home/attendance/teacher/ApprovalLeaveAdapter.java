/*
 * Binds one leave record to a list row: the applicant's name with grade and class, the creation
 * date, the start and end times, a rounded duration, and the approval state. A record without
 * applicant info leaves its row unfilled.
 */
package com.dormeno.main.home.attendance.teacher;

import android.support.annotation.Nullable;

import com.bean.LeavesBean;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ApprovalLeaveAdapter extends BaseQuickAdapter<LeavesBean, BaseViewHolder> {

    public ApprovalLeaveAdapter(@Nullable List<LeavesBean> data) {
        super(R.layout.item_approve_leave, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeavesBean item) {
        if (item.getApplicantInfo() != null) {
            helper.setText(R.id.leave_name,item.getApplicantInfo().getUsername()+"("+item.getApplicantInfo().getGradeName()+item.getApplicantInfo().getClassName()+")");
            // Start and end are formatted only to the minute; getDays later parses these same
            // strings back to measure the span.
            String startTime = TimeUtils.millis2String(item.getBeginTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            String endTime = TimeUtils.millis2String(item.getEndTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            helper.setText(R.id.leave_time, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            helper.setText(R.id.leave_info_start_time, "开始时间: " + startTime);
            helper.setText(R.id.leave_info_end_time, "结束时间: " + endTime);
            helper.setText(R.id.leave_info_all_time, "总共时长: " + getDays(startTime, endTime));
            // Visibility, color and text are reset on every bind, so a reused row does not keep
            // the pending-state styling of an earlier item.
            helper.setVisible(R.id.leave_result,true);
            helper.setTextColor(R.id.lookmore, mContext.getResources().getColor(R.color.color_99));
            helper.setText(R.id.lookmore, "查看详情");
            // A result of 0 is shown as refused and 1 as approved; any other value counts as
            // pending, which hides the result label and shows a green "去审批" link.
            if(item.getResult()==0){
                helper.setText(R.id.leave_result, "已拒绝");
            }else if(item.getResult()==1){
                helper.setText(R.id.leave_result, "同意请假");
            }else{
                helper.setVisible(R.id.leave_result,false);
                helper.setTextColor(R.id.lookmore, mContext.getResources().getColor(R.color.msg_status_success));
                helper.setText(R.id.lookmore, "去审批");
            }
        }

    }

    /**
     * Appends ":00" so the minute-precision strings match TimeUtils' default pattern with seconds.
     * Any leftover minutes round the hour count up: a span of 51 hours 30 minutes gives 3090
     * minutes, so 51 hours become 52, and the result is "2天4小时". A span of zero returns an empty
     * string.
     */
    private String getDays(String startTime, String endTime) {
        long minutes = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.MIN);//分钟
        long days = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.DAY);//天
        long hours = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.HOUR);//小时

        if (minutes % 60 > 0) {
            hours = hours + 1;
        }

        days = hours / 24; //进位的一小时可能凑满一天
        long hour = hours - days * 24;

        StringBuilder sb=new StringBuilder();
        if(days>0){
            sb.append(days).append("天");
        }
        if(hour>0){
            sb.append(hour).append("小时");
        }
        return sb.toString();
    }
}
