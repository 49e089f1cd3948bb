/*
 * Uses the same row layout as ShopAdapter, but for Shop items whose nested lists come from a
 * separate list of lists, matched to rows by position. Each bind makes a ShopCurrentChildAdapter
 * over that row's sublist. Taps on its items go to the OnChangeChildSelectStatus callback with the
 * sublist, the child adapter, the row checkbox and both positions.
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
import com.dormeno.common.view.shoping.bean.Shop;

import java.util.List;

public class ShopCurrentAdapter extends BaseQuickAdapter<Shop,BaseViewHolder> {
    private OnChangeChildSelectStatus mOnChangeChildSelectStatus;
    /**
     * Runs parallel to data: entry i holds the nested Shop items of row i. It must have at least
     * as many entries as there are rows, or get(parentPosition) throws.
     */
    private List<List<Shop>> mChildShopings;
    public ShopCurrentAdapter(@Nullable List<Shop> data, List<List<Shop>> childShopings, OnChangeChildSelectStatus onChangeChildSelectStatus) {
        super(R.layout.listitem_shop, data);
        this.mOnChangeChildSelectStatus = onChangeChildSelectStatus;
        this.mChildShopings = childShopings;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Shop shops) {
        final int parentPosition = baseViewHolder.getLayoutPosition();
        baseViewHolder.setText(R.id.tv_name,shops.getName());
        final CheckBox cbSelect = baseViewHolder.getView(R.id.cb_select);
        cbSelect.setChecked(shops.getIsSelect() == ShopOneToManyActivity.SELECT_TRUE);
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // The layout position is the index, so the row at position 2 shows mChildShopings.get(2).
        final List<Shop> currentBoxings = mChildShopings.get(parentPosition);
        final ShopCurrentChildAdapter shopChildAdapter = new ShopCurrentChildAdapter(currentBoxings);
        rvList.setAdapter(shopChildAdapter);
        shopChildAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnChangeChildSelectStatus != null){
                    mOnChangeChildSelectStatus.onChange(currentBoxings,shopChildAdapter,cbSelect,parentPosition,position);
                }
            }
        });

    }

    public interface OnChangeChildSelectStatus {
        void onChange(List<Shop> currentBoxings, ShopCurrentChildAdapter shopCurrentChildAdapter, CheckBox cbSelect, int parentPosition, int position);
    }
}
