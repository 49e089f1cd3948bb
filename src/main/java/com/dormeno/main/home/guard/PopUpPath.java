/*
 * Shows a full-screen popup for picking a start and an end date-time for path playback, then
 * reports them as epoch milliseconds to a PathPlaybackListener. Each time row opens a
 * DatePickerDialog, and its positive callback formats the choice as year-month-day plus hour and
 * minute into startTime or endTime and the matching label. The end picker compares the choice
 * against whatever startTime holds at that moment and keeps only a strictly later end. Submit
 * requires both strings, appends seconds, converts them with TimeUtils and passes them on with the
 * switch state.
 */
package com.dormeno.main.home.guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.suke.widget.SwitchButton;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.datepicker.DatePicker;
import com.dormeno.common.view.datepicker.DatePickerDialog;
import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class PopUpPath extends BasePopupWindow {
    private TextView startTimeTV;
    private TextView endTimeTV;
    private Context mContext;
    /**
     * Stays null until a start is picked; hours and minutes go through fillZero, while year, month
     * and day are used as the picker gives them.
     */
    private String startTime;
    private String endTime;
    /**
     * Mirrors the switch state and is passed as the third onConfirm argument.
     */
    private boolean isSelectLBS = false;
    private PathPlaybackListener mPathPlaybackListener;

    public PopUpPath(Context context, PathPlaybackListener pathPlaybackListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mPathPlaybackListener = pathPlaybackListener;
        // Asks BasePopupWindow to show this popup over the full screen.
        setPopupWindowFullScreen(true);
        init();
    }

    private void init() {
        startTimeTV = (TextView) findViewById(R.id.guard_path_start_time);
        endTimeTV = (TextView) findViewById(R.id.guard_path_end_time);

        findViewById(R.id.guard_path_start_time_rl).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(mContext, new DatePickerDialog.PositiveBtnClick() {
                    @Override
                    public void onPositiveBtnClick(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                        // The same format is built for the end time, so both strings parse with
                        // one pattern once seconds are added.
                        startTime = year + "-" + monthOfYear + "-" + dayOfMonth + " " + DatePicker.fillZero(hourOfDay) + ":" + DatePicker.fillZero(minute);
                        startTimeTV.setText(startTime);
                    }
                });
                dateDialog.show();
            }
        }));

        findViewById(R.id.guard_path_end_time_rl).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(mContext, new DatePickerDialog.PositiveBtnClick() {
                    @Override
                    public void onPositiveBtnClick(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                        String time = year + "-" + monthOfYear + "-" + dayOfMonth + " " + DatePicker.fillZero(hourOfDay) + ":" + DatePicker.fillZero(minute);
                        // Appending ":00" adds seconds so both strings parse as full times; an end
                        // equal to the start gives endL == startL and is rejected like an earlier
                        // one, and endTime then keeps its previous value.
                        long startL = TimeUtils.string2Millis(startTime + ":00");
                        long endL = TimeUtils.string2Millis(time + ":00");
                        if (endL <= startL) {
                            ToastUtils.showShort("结束时间需大于开始时间");
                        } else {
                            endTime = time;
                            endTimeTV.setText(endTime);
                        }
                    }
                });
                dateDialog.show();
            }
        }));

        findViewById(R.id.guard_path_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The switch only updates isSelectLBS; nothing is sent until submit.
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.switch_button);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isSelectLBS = isChecked;
            }
        });

        findViewById(R.id.path_submit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtils.isEmpty treats null and "" alike, so submit only shows a toast until
                // both times have been chosen.
                if (StringUtils.isEmpty(startTime)) {
                    ToastUtils.showShort("请选择开始时间");
                } else if (StringUtils.isEmpty(endTime)) {
                    ToastUtils.showShort("请选择结束时间");
                } else {
                    // Seconds are appended here in the same way as in the end picker, so both
                    // values convert with the same pattern.
                    long startL = TimeUtils.string2Millis(startTime + ":00");
                    long endL = TimeUtils.string2Millis(endTime + ":00");
                    if (mPathPlaybackListener != null) {
                        mPathPlaybackListener.onConfirm(startL, endL, isSelectLBS);
                    }
                }
            }
        }));
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_path_playback);
    }

    /**
     * Returning null names no view for the library to animate.
     */
    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * Both offsets are reset to zero before showing, so the popup is placed against the anchor
     * with no shift.
     */
    @Override
    public void showPopupWindow(View anchorView) {
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(anchorView);
    }

    /**
     * Receives the start and end as epoch milliseconds and the switch state as isPull.
     */
    public interface PathPlaybackListener {
        void onConfirm(long startTimeMills, long endTimeMills, boolean isPull);
    }
}
