package com.dormeno.common.view.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 长按，侧滑删除监听.
 */
public interface OnItemMoveListener {

    /**
     * Item数据移动。
     * @param srcHolder  你拖拽的Item。
     * @param targetHolder 要替换到的Item。
     */
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * Item数据删除。
     * @param srcHolder 拖拽删除的Item。
     */
    void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
