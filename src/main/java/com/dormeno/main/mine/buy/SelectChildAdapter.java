/*
 * Binds each student record into a selectable row that shows the name, GPS service status and
 * bound device id, and passes the row's action-button taps to a host-supplied SelectChild
 * callback. The status text comes from gpsStatus: 1 and 3 get fixed labels, and any other value
 * shows the expiry date. The binding check runs after the status branch, so an unbound student's
 * button label is overwritten with the bind prompt. A tap on an unbound row shows a toast and asks
 * the host to bind. A tap on a bound row hands the host the row position.
 */
package com.dormeno.main.mine.buy;

import android.support.annotation.Nullable;
import android.view.View;

import com.bean.Students;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SelectChildAdapter extends BaseQuickAdapter<Students, BaseViewHolder> {


    /**
     * Host callback for button taps; it may be null, and the click handler checks for that before
     * each call.
     */
    private SelectChild mSelectChild;

    public SelectChildAdapter(@Nullable List<Students> data, SelectChild selectChild) {
        super(R.layout.item_select_child, data);
        this.mSelectChild = selectChild;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final Students students) {
        baseViewHolder.setText(R.id.child_name, students.getUsername());
        // Any gpsStatus other than 1 or 3 counts as active, and the expiry time is formatted as
        // milliseconds into a yyyy-MM-dd date followed by "到期".
        if (students.getGpsStatus()==1) {
            baseViewHolder.setText(R.id.gps_time, "未购买");
            baseViewHolder.setText(R.id.gobuy, "立即购买");
        } else if (students.getGpsStatus()==3) {
            baseViewHolder.setText(R.id.gps_time, "已过期");
            baseViewHolder.setText(R.id.gobuy, "立即续费");
        } else {
            baseViewHolder.setText(R.id.gobuy, "立即续费");
            baseViewHolder.setText(R.id.gps_time, TimeUtils.millis2String(students.getExpiresTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "到期");
        }
        // An empty or null associated id means no device is bound; setting gobuy here replaces
        // whichever label the status branch chose.
        if (StringUtils.isEmpty(students.getAssociatedId())) {
            baseViewHolder.setText(R.id.child_gps, "未绑定");
            baseViewHolder.setText(R.id.gobuy, "立即绑定");
        } else {
            baseViewHolder.setText(R.id.child_gps, students.getAssociatedId());
        }

        baseViewHolder.getView(R.id.gobuy).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(students.getAssociatedId())) {
                    ToastUtils.showShort("请先绑定GPS");
                    if (mSelectChild != null) {
                        mSelectChild.bindChild();
                    }
                } else {
                    if (mSelectChild != null) {
                        // The position is read from the holder at tap time rather than captured
                        // when the row was bound.
                        mSelectChild.select(baseViewHolder.getLayoutPosition());
                    }
                }
            }
        }));
    }


    /**
     * select receives the tapped row's layout position for a bound student; bindChild is called
     * when the student has no associated device.
     */
    public interface SelectChild{
        void select(int pos);
        void bindChild();
    }

}
