/*
 * Draws a determinate ProgressBar as a ring: a light grey full circle, then a blue arc from the
 * top sweeping progress / max of a turn, then the progress value as a number in the centre, all
 * with one Paint restyled step by step.
 */
package com.sollevia.recordkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 圆形进度条，圆心显示当前进度值（录音秒数）；最大值用 android:max 或 setMax 设置
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStrokeWidth;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The radius is inset by the stroke width to keep the stroke inside the view; a 200×160 px
        // view with a 12 px stroke gets radius 80 − 12 = 68.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // 底圈
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // 进度弧
        mPaint.setColor(Color.rgb(0x2D, 0x9C, 0xF0));
        // With max 60 and progress 15 the arc sweeps 90°, and max 0 draws no arc instead of
        // dividing by zero.
        canvas.drawArc(mOval, -90, getMax() > 0 ? 360f * getProgress() / getMax() : 0, false, mPaint);
        // 进度值
        mPaint.setStyle(Paint.Style.FILL);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline and
        // centres the digits on cy.
        canvas.drawText(String.valueOf(getProgress()), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
