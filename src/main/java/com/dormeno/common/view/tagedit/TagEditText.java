package com.dormeno.common.view.tagedit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * 输入框：开始符与结束符之间的话题（如 #话题#）按标签颜色显示
 */
public class TagEditText extends AppCompatEditText {

    private String mStart = "#";
    private String mEnd = "#";
    private int mTagColor = Color.BLUE;

    public TagEditText(Context context) {
        this(context, null);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                markTags(s);
            }
        });
    }

    /**
     * 设置话题的开始符与结束符
     */
    public TagEditText tag(String start, String end) {
        mStart = start;
        mEnd = end;
        markTags(getText());
        return this;
    }

    public TagEditText tagColor(int color) {
        mTagColor = color;
        markTags(getText());
        return this;
    }

    private void markTags(Editable text) {
        if (text == null) {
            return;
        }
        for (TagSpan span : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(span);
        }
        String s = text.toString();
        int start = s.indexOf(mStart);
        while (start >= 0) {
            int end = s.indexOf(mEnd, start + mStart.length());
            if (end < 0) {
                break;
            }
            end += mEnd.length();
            text.setSpan(new TagSpan(mTagColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = s.indexOf(mStart, end);
        }
    }

    /**
     * 话题的颜色
     */
    public static class TagSpan extends ForegroundColorSpan {

        public TagSpan(int color) {
            super(color);
        }
    }
}
