/*
 * Text block that collapses to three lines, with a toggle label under it, when the text needs
 * more. onMeasure finds the line count by laying out the whole text at the available width with a
 * StaticLayout. It then shows or hides the toggle and sets the max lines before LinearLayout
 * measures. Tapping the toggle flips isExpand and tells the listener; setText and setExpand only
 * store state and request layout.
 */
package com.dormeno.main.playground.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.main.R;

/**
 * 可展开的正文：超过 3 行时收起并显示“全文”，点开后显示全部并变为“收起”
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 3;

    private TextView contentText;
    private TextView textPlus;
    private CharSequence mText;
    private boolean isExpand;
    /**
     * -1 matches no real line limit, so the first measure with text always applies one.
     */
    private int mAppliedLines = -1;
    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(getResources().getColor(R.color.color_33));
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textPlus = new TextView(context);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setTextColor(getResources().getColor(R.color.colorPrimary));
        textPlus.setText("全文");
        textPlus.setVisibility(GONE);
        addView(textPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first so the listener receives the new state; calling setExpand directly
                // does not notify.
                setExpand(!isExpand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
    }

    public void setText(CharSequence text) {
        mText = text;
        contentText.setText(text);
        requestLayout();
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
        textPlus.setText(isExpand ? "收起" : "全文");
        // Does not check length; whether the toggle shows is decided in the next onMeasure.
        requestLayout();
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - contentText.getPaddingLeft() - contentText.getPaddingRight();
        // With no usable width, as under an unspecified spec whose size is 0, the previous
        // visibility and limit stay.
        if (mText != null && width > 0) {
            // 按当前宽度排一遍全文，看是否超过行数
            StaticLayout layout = new StaticLayout(mText, contentText.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    contentText.getLineSpacingMultiplier(), contentText.getLineSpacingExtra(), false);
            boolean tooLong = layout.getLineCount() > MAX_LINES;
            textPlus.setVisibility(tooLong ? VISIBLE : GONE);
            // E.g. text wrapping to 5 lines gets 3 collapsed and Integer.MAX_VALUE (no limit)
            // expanded; at 3 lines or fewer the toggle hides and no limit is set.
            int lines = tooLong && !isExpand ? MAX_LINES : Integer.MAX_VALUE;
            // setMaxLines requests another layout, so calling it only on change stops every
            // measure from re-triggering layout.
            if (lines != mAppliedLines) {
                mAppliedLines = lines;
                contentText.setMaxLines(lines);
            }
        }
        // Runs after the children are adjusted so the new visibility and line limit are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }
}
