/*
 * Lays out post photos as rows of three equal square cells in a vertical LinearLayout, rebuilding
 * every child view on each setList. Each cell's click listener captures its index and reports it
 * if a listener is set. A short last row is padded with blank views so its cells keep the same
 * width.
 */
package com.dormeno.main.playground.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bean.PhotosBean;
import com.blankj.utilcode.util.ConvertUtils;
import com.dormeno.common.utils.GlideUtils;

import java.util.List;

/**
 * 帖子的图片：每行 3 张方图，点哪张回调哪张的序号
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;

    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * photos must be non-null; an empty list leaves no rows, and row stays null so the padding
     * loop is skipped.
     */
    public void setList(List<PhotosBean> photos) {
        removeAllViews();
        int gap = ConvertUtils.dp2px(4);
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            // A new row starts at indices 0, 3, 6…; rows after the first get a 4 dp gap above.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Zero width with weight 1 splits each row evenly into three cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // The last column (indices 2, 5…) gets no right margin, so gaps fall only between
            // cells.
            params.rightMargin = i % COLUMNS == COLUMNS - 1 ? 0 : gap;
            row.addView(imageView, params);
            GlideUtils.showImageView(getContext(), photos.get(i).getUrl(), imageView);
        }
        // 末行不足 3 张时用空位补齐，保持同样大小
        while (row != null && row.getChildCount() < COLUMNS) {
            LayoutParams params = new LayoutParams(0, 1, 1);
            params.rightMargin = row.getChildCount() == COLUMNS - 1 ? 0 : gap;
            row.addView(new View(getContext()), params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 高与宽相等的图片
     */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the measured height equal the width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
