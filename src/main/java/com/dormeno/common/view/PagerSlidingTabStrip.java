/*
 * Builds one TextView tab per ViewPager page inside a horizontally scrolling LinearLayout and
 * keeps it in step with the pager. A page-change listener records the scrolling page and its
 * fraction, scrolls the strip and redraws. onDraw paints a full-width underline and an indicator
 * interpolated between the current tab and the next. Page selection and most setters rerun
 * updateTabStyles, which resets layout params, background, padding, size and color on every tab.
 * The pager must already have an adapter when setViewPager is called.
 */
package com.dormeno.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，点标签切到该页；选中页的标题变色，底部指示器跟随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    /**
     * One paint serves both the underline and the indicator and is recolored before each rect.
     */
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    private int currentPosition; // 正在滑动的页
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private float currentPositionOffset;
    /**
     * The page whose title takes selectedTextColor; during a swipe it can differ from
     * currentPosition.
     */
    private int selectedPosition;

    private boolean shouldExpand = false; // 标签平分整行
    private boolean indicatorinFollowerTv = false; // 指示器与文字同宽
    private boolean msgToastPager = true; // 小红点滑到本页自动消失（本应用未设小红点）
    private int textColor = 0xFF666666;
    /**
     * It starts equal to textColor, so the selected tab looks like the others until
     * setSelectedTextColorResource is called.
     */
    private int selectedTextColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private float indicatorHeight;
    private float underlineHeight;
    private int textSize;
    private int tabPadding;
    /**
     * Pixels kept visible to the left of the current tab when the strip scrolls itself.
     */
    private int scrollOffset;
    /**
     * 0 passed to setBackgroundResource clears the background.
     */
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the tab row stretch to the strip's width, which the
        // shouldExpand weights rely on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the underline and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // All tabs live in this single child, the only direct child a HorizontalScrollView
        // accepts.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        // 14sp is converted to pixels once here; setTextSize later takes pixels directly.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabPadding = (int) dp(24);
        scrollOffset = (int) dp(52);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 按 ViewPager 的页标题建标签，并跟随它翻页
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // getChildAt returns null when no tab exists at that index, and scrolling is then
                // skipped.
                if (tab != null) {
                    // With a tab left of 300, width 200, offset 0.5 and scrollOffset at 156 px,
                    // scrollX becomes 300 + 100 - 156 = 244.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - scrollOffset, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // Only the text color depends on the selection, but the whole style pass reruns.
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Old tabs are dropped, so a later call rebuilds them from the current adapter.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // A final copy gives each click listener its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Both positions start at the pager's current page, so the first draw puts the indicator
        // under it without waiting for a scroll event.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, zero width and weight 1 give each tab an equal share of the row;
            // otherwise each tab takes its text width plus padding.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there are no bounds to read, so nothing is drawn, not even the underline.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // 底部分割线
        rectPaint.setColor(underlineColor);
        // The underline spans the container's full width, which can exceed the visible area, so it
        // scrolls with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 指示器：在当前页与下一页之间按滑动比例插值
        float[] current = indicatorBounds(currentPosition);
        float left = current[0];
        float right = current[1];
        // The last tab has no neighbour, so its offset is ignored.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            float[] next = indicatorBounds(currentPosition + 1);
            // A current tab spanning 0 to 120, a next tab spanning 120 to 300 and an offset of
            // 0.25 give left 30 and right 165.
            left = left + currentPositionOffset * (next[0] - left);
            right = right + currentPositionOffset * (next[1] - right);
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
    }

    private float[] indicatorBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorinFollowerTv) {
            // The text is measured with the tab's own paint, so the size set in updateTabStyles
            // counts; a tab spanning 100 to 300 with text 80 wide yields 160 to 240.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        return new float[]{left, right};
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * 标题文字大小，单位 px
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /**
     * The heights and the indicator color affect only drawing, so invalidate is enough; text size,
     * color, background and expansion change the tab views and go through updateTabStyles.
     */
    public void setIndicatorHeight(float indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorinFollowerTv(boolean indicatorinFollowerTv) {
        this.indicatorinFollowerTv = indicatorinFollowerTv;
        invalidate();
    }

    public void setMsgToastPager(boolean msgToastPager) {
        this.msgToastPager = msgToastPager;
    }

    public void setUnderlineHeight(float underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * 标签背景，0 为无背景
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
