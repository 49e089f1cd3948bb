/*
 * Binds each student row of the roll-call screen. A row shows the name, an icon for the stored
 * attendance code and a more button that opens RollCallNamePoPup. Binding itself reports nothing.
 * Only a choice in the popup reaches the listener, with the chosen code and this row's layout
 * position.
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

/**
 * 功能：课堂点名
 */
public class RollCallNameAdapter extends BaseQuickAdapter<StudentsBean, BaseViewHolder> {

    private RollCallListener mRollCallListener;

    public RollCallNameAdapter(@Nullable List<StudentsBean> data, RollCallListener rollCallListener) {
        super(R.layout.item_roll_call_name, data);
        mRollCallListener = rollCallListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, StudentsBean item) {
        // Captured at bind time. The popup's second argument is always 0 and is not used here.
        final int layoutPosition = baseViewHolder.getLayoutPosition();
        baseViewHolder.setText(R.id.roll_call_group, item.getName());
        // The code indexes the icon array directly, so it must be 0 to 4. Codes 0 and 4 both show
        // normal, 1 shows truant, 2 shows late and 3 shows leave. For example, code 2 picks index
        // 2, roll_call_belate.
        baseViewHolder.setBackgroundRes(R.id.roll_call_type, new int[]{R.mipmap.roll_call_normal, R.mipmap.roll_call_truant, R.mipmap.roll_call_belate,
                R.mipmap.roll_call_leave, R.mipmap.roll_call_normal}[item.getRollCall()]);
        //打开考勤状态选择弹窗
        baseViewHolder.getView(R.id.work_lock_more).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RollCallNamePoPup(mContext, new RollCallListener() {
                    @Override
                    public void rollCall(int type, int position) {
                        // Updates this row's icon at once and records the code for this row. For
                        // example, the truant button sends 1, which gives rollCall(1,
                        // layoutPosition).
                        switch (type) {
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
