package com.dormeno.common.view.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 允许侧滑和拖拽的方向.
 */
public interface OnItemMovementListener {
    /**
     * 不能拖动.
     */
    int INVALID = 0;
    /**
     * 向上拖动.
     */
    int UP = 1;
    /**
     * 向下拖动.
     */
    int DOWN = 1 << 1;
    /**
     * 向左拖动.
     */
    int LEFT = 1 << 2;
    /**
     * 向右拖动.
     */
    int RIGHT = 1 << 3;

    /**
     * 广播需要侧滑的Item和RecyclerView，您应该返回可侧滑的方向，可以是4个方向的任意组合.
     *
     * @see #LEFT
     * @see #RIGHT
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * 广播需要拖动的Item和RecyclerView，您应该返回可拖动的方向，可以是4个方向的任意组合.
     *
     * @see #UP
     * @see #DOWN
     * @see #LEFT
     * @see #RIGHT
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
