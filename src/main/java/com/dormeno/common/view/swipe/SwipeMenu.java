package com.dormeno.common.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左或右侧滑菜单：按加入顺序排列的菜单项
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }
}
