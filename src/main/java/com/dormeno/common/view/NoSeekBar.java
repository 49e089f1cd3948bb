/*
 * A SeekBar that ignores every touch, so the thumb never moves by dragging, while progress set in
 * code still draws.
 */
package com.dormeno.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只显示进度、不能拖动的 SeekBar
 */
public class NoSeekBar extends SeekBar {

    public NoSeekBar(Context context) {
        super(context);
    }

    public NoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips SeekBar's drag handling entirely.
        return false;
    }
}
