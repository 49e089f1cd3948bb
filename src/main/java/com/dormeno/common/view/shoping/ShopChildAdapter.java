/*
 * Renders each Goods into listitem_shop_child, showing its name and checking cb_select only when
 * its flag equals SELECT_TRUE; ShopAdapter creates one of these for each row's nested list.
 */
package com.dormeno.common.view.shoping;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;
import com.dormeno.common.view.shoping.bean.shopmany.Goods;

import java.util.List;

public class ShopChildAdapter extends BaseQuickAdapter<Goods,BaseViewHolder> {
    public ShopChildAdapter(@Nullable List<Goods> data) {
        super(R.layout.listitem_shop_child,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Goods goods) {
        baseViewHolder.setText(R.id.tv_name,goods.getName());
        baseViewHolder.setChecked(R.id.cb_select,goods.getIsSelect() == ShopOneToManyActivity.SELECT_TRUE);
    }
}
