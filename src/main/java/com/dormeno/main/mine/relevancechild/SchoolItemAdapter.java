/*
 * Adapter that inflates item_school for each SchoolInfo. Its convert method writes no item data
 * into the row, so each row shows only the layout's own content.
 */
package com.dormeno.main.mine.relevancechild;

import android.support.annotation.Nullable;

import com.bean.SchoolInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.main.R;

import java.util.List;

public class SchoolItemAdapter extends BaseQuickAdapter<SchoolInfo, BaseViewHolder> {

    public SchoolItemAdapter(@Nullable List<SchoolInfo> data) {
        super(R.layout.item_school, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolInfo item) {

    }
}
