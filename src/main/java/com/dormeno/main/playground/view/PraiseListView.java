/*
 * Text view for a post's like list that adds nothing to AppCompatTextView; the one-argument
 * constructor passes null attributes.
 */
package com.dormeno.main.playground.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 点赞列表（帖子条目中的位置）
 */
public class PraiseListView extends AppCompatTextView {

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
