package com.dormeno.common.view.swipe;

import android.view.View;

/**
 * Item点击事件回调。
 */
public interface SwipeItemClickListener {

    /**
     * Item点击事件监听器。
     */
    void onItemClick(View itemView, int position);
}
