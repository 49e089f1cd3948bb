/*
 * A full-size overlay with a centered spinner; it is clickable, so taps stop here instead of
 * reaching the views beneath it.
 */
package com.dormeno.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Fragment 内的加载中视图，盖在列表上
 */
public class FragmentLoadingView extends FrameLayout {

    public FragmentLoadingView(Context context) {
        this(context, null);
    }

    public FragmentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // No visibility is set, so unlike LoadingView it shows from creation until hide() is
        // called.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
