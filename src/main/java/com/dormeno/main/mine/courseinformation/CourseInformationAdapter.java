/*
 * Renders one class row per LessonBean: subject names joined with "、" (or "暂无课程" when none), the
 * grade and class names concatenated, and a director marker shown only for the ROLE_CLASS_ADMIN
 * role.
 */
package com.dormeno.main.mine.courseinformation;

import android.support.annotation.Nullable;

import com.bean.LessonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.util.List;

public class CourseInformationAdapter extends BaseQuickAdapter<LessonBean, BaseViewHolder> {

    public CourseInformationAdapter(@Nullable List<LessonBean> data) {
        super(R.layout.item_courseinformation, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LessonBean itemBean) {

        // A null list and an empty list both fall back to the placeholder text.
        if (itemBean.getLessons() == null || itemBean.getLessons().size() < 1) {
            baseViewHolder.setText(R.id.course, "暂无课程");
        } else {
            List<LessonBean.LessonsBean> lessons = itemBean.getLessons();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lessons.size(); i++) {
                builder.append(lessons.get(i).getSubjectName());
                // The separator goes only between names; for example, three subjects A, B and C
                // give "A、B、C" with no trailing mark.
                if (i != (lessons.size() - 1)) {
                    builder.append("、");
                }
            }
            baseViewHolder.setText(R.id.course, builder.toString());
        }

        baseViewHolder.setText(R.id.class_name, itemBean.getGradeName() + itemBean.getClassName());
        // Calling equals on the constant means a null role name simply hides the marker.
        baseViewHolder.setVisible(R.id.is_director,"ROLE_CLASS_ADMIN".equals(itemBean.getRoleName()));
    }
}
