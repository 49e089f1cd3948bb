package com.dormeno.common.view.select;

import com.bean.SchoolInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;

import java.util.List;

/**
 * 学校列表：每行一个学校名
 */
public class SchoolSelectorAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {

    public SchoolSelectorAdapter(List<SchoolInfo> data) {
        super(R.layout.item_bottom_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SchoolInfo item) {
        baseViewHolder.setText(R.id.bottom_content, item.getSchoolName());
    }
}
