/*
 * Binds each exam result to an item_statistical row: the exam name, the exam time in milliseconds
 * formatted as yyyy-MM-dd, and the score.
 */
package com.dormeno.main.home.statistics.student;

import android.support.annotation.Nullable;

import com.bean.StudentExamListRes;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 学生统计
 */
public class StudentStatisticalAdapter extends BaseQuickAdapter<StudentExamListRes.ExamResultsBean, BaseViewHolder> {

    public StudentStatisticalAdapter(@Nullable List<StudentExamListRes.ExamResultsBean> data) {
        super(R.layout.item_statistical, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StudentExamListRes.ExamResultsBean bean) {
        baseViewHolder.setText(R.id.statistical_title, bean.getExamName());
        baseViewHolder.setText(R.id.statistical_date, TimeUtils.millis2String(bean.getExamDt(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        float Score;
        try {
            // The score is shown as a percentage of the mark, rounded half-up to two places, so
            // 66.666… becomes 66.67; if computing it throws, as with a mark of zero, the raw score
            // is shown.
            Score = new BigDecimal(bean.getScore() / bean.getMark() * 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            Score = bean.getScore();
        }
        baseViewHolder.setText(R.id.statistical_value, String.valueOf(Score));
    }
}
