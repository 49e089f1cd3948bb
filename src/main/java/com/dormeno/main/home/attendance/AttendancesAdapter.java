/*
 * Binds each AttendanceData into an attendance row: the day of month and weekday from the base
 * day, then arrival and departure labels whose text, colour and suffix depend on the result code.
 * Rows are reused, so every bind first resets colours and the visible layout, and the switch then
 * overrides them. Tapping the leave layout calls back to the SelectLeaveItem given at
 * construction. A bottom dot appears only on the final row.
 */
package com.dormeno.main.home.attendance;

import android.support.annotation.Nullable;
import android.view.View;

import com.bean.AttendanceData;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AttendancesAdapter extends BaseQuickAdapter<AttendanceData, BaseViewHolder> {
    /**
     * Callback with no arguments, so the receiver learns only that a leave row was tapped, not
     * which one.
     */
    public interface SelectLeaveItem {
        void onLeave();
    }
    private SelectLeaveItem mSelectLeaveItem;
    private List<AttendanceData> mData;
    /**
     * The list is handed to the base adapter for rendering; a null selectLeaveItem is tolerated
     * because the click handler checks for it.
     */
    public AttendancesAdapter(@Nullable List<AttendanceData> data, SelectLeaveItem selectLeaveItem) {
        super(R.layout.item_attendances, data);
        mData = data;
        mSelectLeaveItem = selectLeaveItem;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AttendanceData bean) {
        // Formats the base day as a two-digit day of month, so a base day on the 5th yields "05"
        // and the label "05日".
        String dd = TimeUtils.millis2String(bean.getBaseDay(), new SimpleDateFormat("dd", Locale.getDefault()));
        baseViewHolder.setText(R.id.attendance_mouth, dd + "日");
        baseViewHolder.setText(R.id.attendance_week, TimeUtils.getChineseWeek(bean.getBaseDay()));

        // Both time labels go back to the normal colour on each bind; otherwise a recycled row
        // that was red for an earlier item would stay red.
        baseViewHolder.setTextColor(R.id.attendance_starttime, mContext.getResources().getColor(R.color.color_33));
        baseViewHolder.setTextColor(R.id.attendance_endtime, mContext.getResources().getColor(R.color.color_33));

        final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // The normal layout is the default, and only result 4 swaps in the leave layout; this
        // reset keeps a reused row from keeping the wrong one.
        baseViewHolder.setVisible(R.id.leave_item, false);
        baseViewHolder.setVisible(R.id.normal_item, true);
        // Both labels default to the no-record text, which result 0 and any code outside 0 to 5
        // leave in place in the normal colour.
        String in = "无相关记录";
        String out = "无相关记录";
        // A time of 0 means no record for that side. Codes 1 and 5 turn only the missing side red,
        // while codes 2 and 3 turn both sides red and append a suffix to any recorded time.
        switch (bean.getResult()) {
            case 0:

                break;
            case 1:
                if (bean.getInSchoolTime() == 0) {
                    in = "无相关记录";
                    baseViewHolder.setTextColor(R.id.attendance_starttime, mContext.getResources().getColor(R.color.error_text));
                } else {
                  in = TimeUtils.millis2String(bean.getInSchoolTime(), DEFAULT_FORMAT);
                }
                if (bean.getLeaveSchoolTime() == 0) {
                    out = "无相关记录";
                    baseViewHolder.setTextColor(R.id.attendance_endtime, mContext.getResources().getColor(R.color.error_text));
                } else {
                  out = TimeUtils.millis2String(bean.getLeaveSchoolTime(), DEFAULT_FORMAT);
                }
                break;
            case 2:
                baseViewHolder.setTextColor(R.id.attendance_endtime, mContext.getResources().getColor(R.color.error_text));
                baseViewHolder.setTextColor(R.id.attendance_starttime, mContext.getResources().getColor(R.color.error_text));
                if (bean.getInSchoolTime() == 0) {
                    in = "无相关记录";
                } else {
                   in = TimeUtils.millis2String(bean.getInSchoolTime(), DEFAULT_FORMAT) + "(迟到)";
                }
                if (bean.getLeaveSchoolTime() == 0) {
                    out = "无相关记录";
                } else {
                   out = TimeUtils.millis2String(bean.getLeaveSchoolTime(), DEFAULT_FORMAT) + "(迟到)";
                }
                break;
            case 3:
                baseViewHolder.setTextColor(R.id.attendance_endtime, mContext.getResources().getColor(R.color.error_text));
                baseViewHolder.setTextColor(R.id.attendance_starttime, mContext.getResources().getColor(R.color.error_text));
                if (bean.getInSchoolTime() == 0) {
                    in = "无相关记录";
                } else {
                   in = TimeUtils.millis2String(bean.getInSchoolTime(), DEFAULT_FORMAT) + "(早退)";
                }
                if (bean.getLeaveSchoolTime() == 0) {
                    out = "无相关记录";
                } else {
                   out = TimeUtils.millis2String(bean.getLeaveSchoolTime(), DEFAULT_FORMAT) + "(早退)";
                }
                break;
            case 4:
                in = "请假";
                out = "请假";
                baseViewHolder.setVisible(R.id.leave_item, true);
                baseViewHolder.setVisible(R.id.normal_item, false);
                break;
            case 5:
                if (bean.getInSchoolTime() == 0) {
                    in = "无相关记录";
                    baseViewHolder.setTextColor(R.id.attendance_starttime, mContext.getResources().getColor(R.color.error_text));
                } else {
                   in = TimeUtils.millis2String(bean.getInSchoolTime(), DEFAULT_FORMAT);
                }
                if (bean.getLeaveSchoolTime() == 0) {
                    out = "无相关记录";
                    baseViewHolder.setTextColor(R.id.attendance_endtime, mContext.getResources().getColor(R.color.error_text));
                } else {
                   out = TimeUtils.millis2String(bean.getLeaveSchoolTime(), DEFAULT_FORMAT);
                }
                break;
        }

        baseViewHolder.setText(R.id.attendance_starttime,
                in);

        baseViewHolder.setText(R.id.attendance_endtime,
                out);

        baseViewHolder.getView(R.id.leave_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectLeaveItem != null) {
                    mSelectLeaveItem.onLeave();
                }
            }
        });

        // Compares layout position with the last index, so with 5 items only position 4 shows the
        // dot.
        baseViewHolder.setVisible(R.id.attendance_bottom_dot, baseViewHolder.getLayoutPosition() == getData().size() - 1);
    }
}
