/*
 * Binds each subject's name into the bottom_content text of one item_lesson_selector row. Row
 * order follows the list order, so a clicked position indexes the same list given to
 * LessonSelector.
 */
package com.dormeno.main.home.statistics;

import android.support.annotation.Nullable;

import com.bean.GetClassLessonRes;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.util.List;

public class LessonSelectorAdapter extends BaseQuickAdapter<GetClassLessonRes.SubjectsBean, BaseViewHolder> {


    public LessonSelectorAdapter(@Nullable List<GetClassLessonRes.SubjectsBean> data) {
        super(R.layout.item_lesson_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GetClassLessonRes.SubjectsBean s) {
        baseViewHolder.setText(R.id.bottom_content, s.getSubjectName());
    }
}
