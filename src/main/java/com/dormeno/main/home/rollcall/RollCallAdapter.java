/*
 * Binds each RollCallBean to an item_roll_call row showing a time range with optional lesson name,
 * grade plus class name, and subject. A row whose roll book is null or empty gets the not-done
 * label in the error colour, with the summary views hidden. Every other row shows per-status head
 * counts tallied from its roll book.
 */
package com.dormeno.main.home.rollcall;

import android.support.annotation.Nullable;

import com.bean.RollCallBean;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RollCallAdapter extends BaseQuickAdapter<RollCallBean, BaseViewHolder> {

    public RollCallAdapter(@Nullable List<RollCallBean> data) {
        super(R.layout.item_roll_call, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RollCallBean bean) {
        // The start time is formatted with date and time and the end time with time only, both in
        // the device's default locale.
        String startTime = TimeUtils.millis2String(bean.getStartTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
        String endTime = TimeUtils.millis2String(bean.getEndTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));
        // A null or empty lesson name leaves only the time range and a trailing space.
        baseViewHolder.setText(R.id.work_end_time, startTime + "至" + endTime + " " + (StringUtils.isEmpty(bean.getLessonName()) ? "" : bean.getLessonName()));
        baseViewHolder.setText(R.id.roll_call_class_name, bean.getGradeName() + bean.getClassName());
        baseViewHolder.setText(R.id.work_title, bean.getSubjectName());
        if (bean.getRollBook() == null || bean.getRollBook().size() < 1) {
            baseViewHolder.setText(R.id.lock_more, "进入点名");
            // Rows are recycled, so each branch sets the visibility, text and colour for its own
            // state instead of relying on layout defaults.
            baseViewHolder.setVisible(R.id.roll_call_info, false);
            baseViewHolder.setVisible(R.id.roll_call_line, false);
            baseViewHolder.setText(R.id.roll_call_type, "未完成点名");
            baseViewHolder.setTextColor(R.id.roll_call_type, mContext.getResources().getColor(R.color.error_text));
        } else {
            baseViewHolder.setText(R.id.lock_more, "查看详情");
            baseViewHolder.setText(R.id.roll_call_type, "已完成点名");
            baseViewHolder.setTextColor(R.id.roll_call_type, mContext.getResources().getColor(R.color.color_99));
            baseViewHolder.setVisible(R.id.roll_call_info, true);
            baseViewHolder.setVisible(R.id.roll_call_line, true);
            List<RollCallBean.RollBookBean> rollBook = bean.getRollBook();
            int Absent = 0;
            int Late = 0;
            int Leave = 0;
            int Present = 0;
            // status: 1 absent, 2 late, 3 leave, 4 present
            for (RollCallBean.RollBookBean rollBookBean : rollBook) {
                // Statuses other than 1 to 4 match no case and are counted nowhere.
                switch (rollBookBean.getStatus()) {
                    case 1:
                        Absent = Absent + 1;
                        break;
                    case 2:
                        Late = Late + 1;
                        break;
                    case 3:
                        Leave = Leave + 1;
                        break;
                    case 4:
                        Present = Present + 1;
                        break;
                }
            }
            baseViewHolder.setText(R.id.Late_size, Late + "人");
            baseViewHolder.setText(R.id.Absent_size, Absent + "人");
            baseViewHolder.setText(R.id.Leave_size, Leave + "人");
            // the "present" field shows the total of all counted students
            Present = Late + Absent + Leave + Present;
            // Example: statuses 1, 2, 4, 4 and 7 give absent 1, late 1, leave 0 and present 2.
            // This field then shows 4, although the roll book has 5 entries.
            baseViewHolder.setText(R.id.Present_size, Present + "人");
        }
    }
}
