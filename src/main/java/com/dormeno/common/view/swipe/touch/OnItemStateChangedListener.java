package com.dormeno.common.view.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 监听Item状态改变.
 */
public interface OnItemStateChangedListener {

    /**
     * 空闲.
     */
    int ACTION_STATE_IDLE = 0;
    /**
     * 侧滑拖拽.
     */
    int ACTION_STATE_SWIPE = 1;
    /**
     * 长按拖拽.
     */
    int ACTION_STATE_DRAG = 2;

    /**
     * Item的状态改变时回调，但交互操作终止时返回空闲状态.
     *
     * @param viewHolder ViewHolder，当返回{@link #ACTION_STATE_IDLE}时该值为null.
     * @param actionState         {@link #ACTION_STATE_IDLE}，{@link #ACTION_STATE_SWIPE}或者{@link #ACTION_STATE_DRAG}.
     */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
