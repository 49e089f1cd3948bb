/*
 * Binds each course of one schedule section to an item row, showing the course name and the
 * subject, with the teacher when one is set.
 */
package com.dormeno.main.home.schedule;

import android.support.annotation.Nullable;

import com.bean.Lessons;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.util.List;

public class ScheduleAdapter extends BaseQuickAdapter<Lessons.Course, BaseViewHolder> {


    public ScheduleAdapter(@Nullable List<Lessons.Course> data) {
        super(R.layout.item_schedule, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Lessons.Course course) {

        // Only the row at position 0 shows the divider line.
        baseViewHolder.setVisible(R.id.item_schedlule_line, baseViewHolder.getLayoutPosition() == 0);
        // For a non-parent user, rows whose teacher id equals their own user id are highlighted.
        // Every other row gets the default color set explicitly, because rows are reused.
        if (course.getTeacherId() == User.getUserBean().getId() && !User.isPatriarch()){
            baseViewHolder.setTextColor(R.id.classroom_list, mContext.getResources().getColor(R.color.teacher_color));
            baseViewHolder.setTextColor(R.id.classroom_course, mContext.getResources().getColor(R.color.teacher_color));
        }else {
            baseViewHolder.setTextColor(R.id.classroom_list, mContext.getResources().getColor(R.color.color_33));
            baseViewHolder.setTextColor(R.id.classroom_course, mContext.getResources().getColor(R.color.color_33));
        }
        baseViewHolder.setText(R.id.classroom_list, course.getName());
        // An empty or null teacher leaves just the subject. Otherwise the teacher is appended in
        // parentheses, e.g. subject Math with teacher T gives Math(T).
        if (StringUtils.isEmpty(course.getTeacher())) {
            baseViewHolder.setText(R.id.classroom_course, course.getSubjectName());
        } else {
            baseViewHolder.setText(R.id.classroom_course, course.getSubjectName() + "("+course.getTeacher()+")");
        }

    }
}
