/*
 * Reserves space below RecyclerView rows and paints that space in the divider color.
 * getItemOffsets and onDraw share hasLine, so the gap reserved and the strip painted always cover
 * the same rows.
 */
package com.dormeno.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.dormeno.common.R;

/**
 * 列表分割线：每行下方留 height dp（0 为一像素细线）并画成分割线颜色；lastLine 为 false 时最后一行下方不留
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private int mHeight;
    private boolean mLastLine;
    private Paint mPaint = new Paint();

    public DivItemDecoration(int height, boolean lastLine) {
        // dp2px of 0 gives 0, so the floor of 1 turns a height of 0 into a one-pixel line.
        this.mHeight = Math.max(1, ConvertUtils.dp2px(height));
        this.mLastLine = lastLine;
    }

    private boolean hasLine(View view, RecyclerView parent, RecyclerView.State state) {
        // With lastLine false and 5 items, positions 0 to 3 get a line and position 4 does not.
        return mLastLine || parent.getChildAdapterPosition(view) < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasLine(view, parent, state)) {
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The color is read from resources on every draw pass.
        mPaint.setColor(parent.getContext().getResources().getColor(R.color.common_div_line));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent, state)) {
                // The strip starts at the child's bottom edge, inside the offset reserved in
                // getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHeight, mPaint);
            }
        }
    }
}
