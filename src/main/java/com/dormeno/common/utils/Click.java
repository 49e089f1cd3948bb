/*
 * Wraps a callback in a View.OnClickListener that forwards a click only when NoDoubleClickUtils
 * does not report a double click, and logs the clicks it rejects. Because that timer is static, a
 * click through any other Click within 500 ms is rejected too.
 */
package com.dormeno.common.utils;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;

public class Click implements View.OnClickListener {

    private OnClickListener mOnClickListener;

    public Click(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        } else {
            LogUtils.e("DoubleClick");
        }
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
