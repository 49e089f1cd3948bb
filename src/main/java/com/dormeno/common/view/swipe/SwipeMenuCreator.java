package com.dormeno.common.view.swipe;

/**
 * Fills the left and right menus for each adapter view type.
 */
public interface SwipeMenuCreator {

    /**
     * Create menu.
     *  @param leftMenu  leftMenu.
     * @param rightMenu rightMenu.
     * @param viewType the viewType of adapter.
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);

}
