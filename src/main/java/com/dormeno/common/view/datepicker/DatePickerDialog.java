package com.dormeno.common.view.datepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 选择日期和时间的对话框，点确定回调所选的年、月(1-12)、日、时、分
 */
public class DatePickerDialog extends AlertDialog {

    public interface PositiveBtnClick {
        void onPositiveBtnClick(int year, int month, int day, int hour, int minute);
    }

    public DatePickerDialog(Context context, final PositiveBtnClick positiveBtnClick) {
        super(context);
        final DatePicker datePicker = new DatePicker(context);
        setTitle("选择时间");
        setView(datePicker);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveBtnClick != null) {
                    positiveBtnClick.onPositiveBtnClick(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDay(), datePicker.getHour(), datePicker.getMinute());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
