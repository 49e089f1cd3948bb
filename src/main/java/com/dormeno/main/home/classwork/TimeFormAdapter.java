/*
 * Shows month labels as a single-choice row: position mIndex is drawn highlighted and every other
 * row plain. convert() styles each bound row from mIndex. A click restyles the old and new rows in
 * place, moves mIndex and reports the new position to the OnMonthSelectListener.
 */
package com.dormeno.main.home.classwork;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import java.util.List;

public class TimeFormAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selected layout position; it starts at the index passed to the constructor.
     */
    private int mIndex = 0;
    private OnMonthSelectListener mMonthSelectListener;
    public TimeFormAdapter(@Nullable List<String> data, int index,OnMonthSelectListener onMonthSelectListener) {
        super(R.layout.item_timeform, data);
        mIndex = index;
        mMonthSelectListener = onMonthSelectListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, String item) {
        // Each item is shown with a fixed suffix appended.
        baseViewHolder.setText(R.id.timeform_text, item + "月");

        // Both branches set the background and the text color, so a recycled holder never keeps a
        // previous row's styling.
        if (baseViewHolder.getLayoutPosition() == mIndex) {
            baseViewHolder.setBackgroundRes(R.id.item_timeform, R.mipmap.timeform_select);
            baseViewHolder.setTextColor(R.id.timeform_text, mContext.getResources().getColor(R.color.white));

        }else{
            baseViewHolder.setBackgroundRes(R.id.item_timeform, R.mipmap.timeform_text_bg);
            baseViewHolder.setTextColor(R.id.timeform_text, mContext.getResources().getColor(R.color.color_99));

        }

        baseViewHolder.getView(R.id.item_timeform).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getViewByPosition returns null when the old row is not laid out. In that case
                // only the new row is restyled, and convert() corrects the old row when it is
                // bound again.
                View viewByPosition = getViewByPosition(mIndex, R.id.item_timeform);
                TextView timeform_text = (TextView) getViewByPosition(mIndex, R.id.timeform_text);
                if (viewByPosition != null) {
                    viewByPosition.setBackgroundResource(R.mipmap.timeform_text_bg);
                    timeform_text.setTextColor(mContext.getResources().getColor(R.color.color_99));
                }

                // For example, with mIndex 0 and a tap on row 3, row 0 is reset, mIndex becomes 3
                // and onSelect(3) is called.
                mIndex = baseViewHolder.getLayoutPosition();
                view.setBackgroundResource(R.mipmap.timeform_select);
                baseViewHolder.setTextColor(R.id.timeform_text, mContext.getResources().getColor(R.color.white));
                if (mMonthSelectListener!=null){
                    mMonthSelectListener.onSelect(mIndex);
                }
            }
        }));
    }
    /**
     * Receives the newly selected position; the adapter skips the call when no listener was given.
     */
    public interface OnMonthSelectListener {
        void onSelect(int position);
    }
}
