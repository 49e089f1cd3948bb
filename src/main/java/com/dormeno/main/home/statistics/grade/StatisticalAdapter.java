/*
 * Binds each exam in the list to an item_statistical row showing its name, its date converted from
 * milliseconds to yyyy-MM-dd in the device's default locale, and its score.
 */
package com.dormeno.main.home.statistics.grade;

import android.support.annotation.Nullable;

import com.bean.ExamListRes;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StatisticalAdapter extends BaseQuickAdapter<ExamListRes.ExamVMsBean.ExamVMListBean,BaseViewHolder>{
    public StatisticalAdapter(@Nullable List<ExamListRes.ExamVMsBean.ExamVMListBean> data) {
        super(R.layout.item_statistical,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExamListRes.ExamVMsBean.ExamVMListBean bean) {
        baseViewHolder.setText(R.id.statistical_title,bean.getExamName());
        baseViewHolder.setText(R.id.statistical_date, TimeUtils.millis2String(bean.getExamDt(),new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        // If computing the percentage throws, for example on a division error or a non-finite
        // value that BigDecimal rejects, the raw average score is shown instead.
        float score;
        try {
            // Average as a percentage of the full mark, two decimals
            score = new BigDecimal(bean.getAverageScore()/bean.getMark()*100.0F).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            score = bean.getAverageScore();
        }
        baseViewHolder.setText(R.id.statistical_value,String.valueOf(score));
    }
}
