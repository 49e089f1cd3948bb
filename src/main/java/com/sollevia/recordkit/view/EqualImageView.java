/*
 * Measures the ImageView with the width's measure spec passed for the height too, so an exact 300
 * px width also yields a 300 px height.
 */
package com.sollevia.recordkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高相等的 ImageView（高取宽的值）
 */
public class EqualImageView extends ImageView {

    public EqualImageView(Context context) {
        super(context);
    }

    public EqualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
