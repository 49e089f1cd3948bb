/*
 * Stand-in for SmartRefreshLayout 1.0.x: a plain layout around one content view (a RecyclerView or any view).
 * Pull to refresh: a drag of more than 60dp down, released while the content is at its top, calls onRefresh.
 * Load more (on once a listener is set, unless turned off): a drag of more than 60dp up, released while the
 * content is at its end, calls onLoadmore; with auto load-more (the default) a RecyclerView content scrolled to
 * its end calls it too. Neither is called again until finishRefresh / finishLoadmore. No header or footer is drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float TRIGGER_DP = 60;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadmore) {
                        loadmore();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > DensityUtil.dp2px(TRIGGER_DP)) {
                refresh();
            } else if (-dy > DensityUtil.dp2px(TRIGGER_DP)) {
                loadmore();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The content never moves with the drag, unlike SmartRefreshLayout, which pulls it along with
     * its header or footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // the whole gesture comes here when the content does not take it
    }

    private boolean contentCanScroll(int direction) {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(direction);
    }

    private void refresh() {
        if (enableRefresh && refreshListener != null && !refreshing && !loading && !contentCanScroll(-1)) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    private void loadmore() {
        if (enableLoadmore && loadmoreListener != null && !loading && !refreshing && !contentCanScroll(1)) {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Clears the flag at once; SmartRefreshLayout first plays the header's closing animation.
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }
}
