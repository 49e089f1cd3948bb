/*
 * Binds each Shops row to listitem_shop, showing its name, a checkbox that is checked only when
 * its flag equals SELECT_TRUE, and a nested RecyclerView of its goods backed by a new
 * ShopChildAdapter. A header view shows or hides that nested list. Goods taps are not handled
 * here. They are passed to the OnChangeChildSelectStatus given at construction, together with the
 * goods list, the child adapter, the row checkbox and both positions.
 */
package com.dormeno.common.view.shoping;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.R;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.shoping.bean.shopmany.Goods;
import com.dormeno.common.view.shoping.bean.shopmany.Shops;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<Shops,BaseViewHolder> {

    /**
     * Flipped on every header tap; the one field is shared by all rows of this adapter.
     */
    private boolean isOpen = false;
    private OnChangeChildSelectStatus mOnChangeChildSelectStatus;

    public ShopAdapter(@Nullable List<Shops> data, OnChangeChildSelectStatus onChangeChildSelectStatus) {
        super(R.layout.listitem_shop, data);
        this.mOnChangeChildSelectStatus = onChangeChildSelectStatus;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, Shops shops) {
        // Row position at the time of this bind; the goods listener below keeps it so the callback
        // can find the parent row.
        final int parentPosition = baseViewHolder.getLayoutPosition();
        baseViewHolder.setText(R.id.tv_name,shops.getName());
        final CheckBox cbSelect = baseViewHolder.getView(R.id.cb_select);
        cbSelect.setChecked(shops.getIsSelect() == ShopOneToManyActivity.SELECT_TRUE);
        final RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        baseViewHolder.getView(R.id.leave_info_what).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility of rvList decides the branch, so the label and both
                // indicator views are set to match it on each tap.
                if (rvList.getVisibility() == View.VISIBLE){
                    baseViewHolder.setText(R.id.shop_open_close,"展开");
                    rvList.setVisibility(View.GONE);
                    baseViewHolder.setVisible(R.id.leave_info_open,true);
                    baseViewHolder.setVisible(R.id.leave_info_close,false);
                }else {
                    baseViewHolder.setText(R.id.shop_open_close,"收起");
                    baseViewHolder.setVisible(R.id.leave_info_open,false);
                    baseViewHolder.setVisible(R.id.leave_info_close,true);
                    rvList.setVisibility(View.VISIBLE);
                }
                isOpen = !isOpen;
            }
        }));

        // A new layout manager and child adapter are made on every bind, so a recycled row always
        // shows the goods of the row just bound.
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        final List<Goods> goods = shops.getGoodsList();
        final ShopChildAdapter shopChildAdapter = new ShopChildAdapter(goods);
        rvList.setAdapter(shopChildAdapter);
        shopChildAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null listener is allowed; goods taps then do nothing.
                if (mOnChangeChildSelectStatus != null){
                    mOnChangeChildSelectStatus.onChange(goods,shopChildAdapter,cbSelect,parentPosition,position);
                }
            }
        });

    }

    public interface OnChangeChildSelectStatus{
        void onChange(List<Goods> currentGoods, ShopChildAdapter shopCurrentChildAdapter, CheckBox cbSelectCurr, int parentPositionCurr, int positionCurr);
    }
}
