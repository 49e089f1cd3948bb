package com.dormeno.common.view.swipe;

/**
 * 该接口其中一个方法会在用户点击菜单之后回调。
 */
public interface SwipeMenuItemClickListener {

    /**
     * item点击监听器。
     *
     * @param swipeMenu swipeMenu.
     */
    void onItemClick(SwipeMenuBridge swipeMenu);
}
