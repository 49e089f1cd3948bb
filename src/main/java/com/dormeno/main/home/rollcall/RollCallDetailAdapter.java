/*
 * Binds each student row of a roll-call detail list. A row shows the student's name and an icon
 * for the stored attendance code, and its more button opens a RollCallNamePoPup. Codes 1 to 4
 * select the truant, late, leave and normal icons. Both binding and a popup choice report the code
 * and the row's layout position to the listener given in the constructor, so the listener can
 * store the code against that list item.
 */
package com.dormeno.main.home.rollcall;

import android.support.annotation.Nullable;
import android.view.View;

import com.bean.StudentsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import java.util.List;

public class RollCallDetailAdapter extends BaseQuickAdapter<StudentsBean, BaseViewHolder> {
    /**
     * Receives a status code and a row position; it is set once, in the constructor.
     */
    private RollCallListener mRollCallListener;

    public RollCallDetailAdapter(@Nullable List<StudentsBean> data, RollCallListener rollCallListener) {
        super(R.layout.item_roll_call_detail, data);
        mRollCallListener = rollCallListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, StudentsBean item) {
        // Captured once per bind and reused by the popup callback below, which ignores the popup's
        // own second argument.
        final int layoutPosition = baseViewHolder.getLayoutPosition();
        // Each bind also reports the item's stored code back to the listener, so a row that is
        // re-bound while scrolling sends its status again. A code outside 1 to 4 sends nothing and
        // leaves the icon that the recycled view already had.
        switch (item.getRollCall()) {
            case 1:
                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_truant);
                mRollCallListener.rollCall(1, layoutPosition);
                break;
            case 2:
                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_belate);
                if (mRollCallListener != null) {
                    mRollCallListener.rollCall(2, layoutPosition);
                }
                break;
            case 3:
                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_leave);
                mRollCallListener.rollCall(3, layoutPosition);
                break;
            case 4:
                mRollCallListener.rollCall(4, layoutPosition);
                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_normal);
                break;
        }
        baseViewHolder.setText(R.id.roll_call_group, item.getName());
        //打开考勤状态选择弹窗
        baseViewHolder.getView(R.id.work_lock_more).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RollCallNamePoPup(mContext, new RollCallListener() {
                    @Override
                    public void rollCall(int position, int returnPos) {
                        // Here position is the status code chosen in the popup. The icon changes
                        // at once and the listener records the code for this row. For example,
                        // tapping leave calls rollCall(3, 0), which leads to rollCall(3,
                        // layoutPosition).
                        switch (position) {
                            case 1:
                                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_truant);
                                mRollCallListener.rollCall(1, layoutPosition);
                                break;
                            case 2:
                                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_belate);
                                if (mRollCallListener != null) {
                                    mRollCallListener.rollCall(2, layoutPosition);
                                }
                                break;
                            case 3:
                                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_leave);
                                mRollCallListener.rollCall(3, layoutPosition);
                                break;
                            case 4:
                                mRollCallListener.rollCall(4, layoutPosition);
                                baseViewHolder.setBackgroundRes(R.id.roll_call_type, R.mipmap.roll_call_normal);
                                break;
                        }
                    }
                }).showPopupWindow(baseViewHolder.getView(R.id.roll_call_group));
            }
        }));
    }
}
