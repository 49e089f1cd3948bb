/*
 * A title bar built from an inflated layout that holds four TextViews: a back label, a title,
 * right-hand text and a right-hand button. Each setter changes the text or visibility of one view.
 * Three listener interfaces route taps on the back label, the right button and the right text to
 * the caller.
 */
package com.dormeno.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeno.common.R;

/**
 * 通用标题栏：左侧返回与文字，中间标题，右侧文字与切换按钮
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView leftText;
    private final TextView titleText;
    private final TextView rightText;
    private final TextView rightBtn;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent and attachToRoot true places the layout's views inside
        // this RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        leftText = findViewById(R.id.title_bar_left);
        titleText = findViewById(R.id.title_bar_title);
        rightText = findViewById(R.id.title_bar_right);
        rightBtn = findViewById(R.id.title_bar_right_btn);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftText(String text) {
        // The "< " prefix is added here, so callers pass only the label; "Home" shows as "< Home".
        leftText.setText("< " + text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Setting the text also reveals the right text.
        rightText.setVisibility(VISIBLE);
    }

    public void setLeftHide() {
        leftText.setVisibility(GONE);
    }

    /**
     * Hide and show act only on the right button; the right text becomes visible only through
     * setRightText.
     */
    public void setRightHide() {
        rightBtn.setVisibility(GONE);
    }

    public void setRightShow() {
        rightBtn.setVisibility(VISIBLE);
    }

    /**
     * Each setter replaces any earlier listener on its view, and the listener is called without a
     * null check, so it must not be null.
     */
    public void setOnClickLeftListener(final OnTitleBarClickLeftListener listener) {
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLeftBackBtn();
            }
        });
    }

    public void setOnClickRightBtnListener(final OnTitleBarClickRightBtnListener listener) {
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRightBtn();
            }
        });
    }

    /**
     * Both right-hand interfaces name their method onClickRightBtn, but this one fires for the
     * right text, not the button.
     */
    public void setOnClickRightListener(final OnTitleBarClickRightListener listener) {
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRightBtn();
            }
        });
    }

    public interface OnTitleBarClickLeftListener {
        void onClickLeftBackBtn();
    }

    public interface OnTitleBarClickRightBtnListener {
        void onClickRightBtn();
    }

    public interface OnTitleBarClickRightListener {
        void onClickRightBtn();
    }
}
