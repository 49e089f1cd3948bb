/*
 * Binds each string in the list to the bottom_content text of one item_bottom_selector row, the
 * same row layout RoleSelectorAdapter uses.
 */
package com.dormeno.common.view;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;

import java.util.List;

public class BottomSelectorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BottomSelectorAdapter(@Nullable List<String> data) {
        super(R.layout.item_bottom_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        baseViewHolder.setText(R.id.bottom_content,item);
    }
}
