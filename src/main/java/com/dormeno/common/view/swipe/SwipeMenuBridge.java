package com.dormeno.common.view.swipe;

/**
 * 点中的侧滑菜单项：哪一侧的菜单、菜单项的位置、所在行的位置，并可关闭菜单
 */
public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView mRecyclerView;
    private final int mDirection;
    private final int mPosition;
    private final int mAdapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int position, int adapterPosition) {
        mRecyclerView = recyclerView;
        mDirection = direction;
        mPosition = position;
        mAdapterPosition = adapterPosition;
    }

    public void closeMenu() {
        mRecyclerView.closeMenu();
    }

    /**
     * {@link SwipeMenuRecyclerView#LEFT_DIRECTION} 或 {@link SwipeMenuRecyclerView#RIGHT_DIRECTION}
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 菜单项在菜单中的位置
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * 所在行在 Adapter 中的位置
     */
    public int getAdapterPosition() {
        return mAdapterPosition;
    }
}
