/*
 * Five NumberPickers inflated from a layout pick the year, month, day, hour and minute, starting
 * at the current time. The year spans ten years either side of now. A shared listener on year and
 * month resets the day picker's maximum to that month's length, and getDay also clamps, so callers
 * never get a day past the month's end. Hour and minute are independent of the others.
 */
package com.dormeno.common.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dormeno.common.R;

import java.util.Calendar;

/**
 * 年月日时分的滚轮选择控件，初始为当前时间，月份为 1-12
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    // 月日时分补零显示
    private static final NumberPicker.Formatter FILL_ZERO = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return fillZero(value);
        }
    };

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_date_picker, this, true);
        yearPicker = findViewById(R.id.date_picker_year);
        monthPicker = findViewById(R.id.date_picker_month);
        dayPicker = findViewById(R.id.date_picker_day);
        hourPicker = findViewById(R.id.date_picker_hour);
        minutePicker = findViewById(R.id.date_picker_minute);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        init(yearPicker, year - 10, year + 10, year);
        // Calendar.MONTH is 0-based, so January's 0 shows as 1; getMaxDay subtracts the 1 again.
        init(monthPicker, 1, 12, c.get(Calendar.MONTH) + 1);
        // The day range starts from the current month's length, for example 30 in a 30-day month.
        init(dayPicker, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
        init(hourPicker, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        init(minutePicker, 0, 59, c.get(Calendar.MINUTE));

        // 换年或换月时，日的上限随当月天数变化
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(getMaxDay());
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
    }

    private void init(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(FILL_ZERO);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    private int getMaxDay() {
        Calendar c = Calendar.getInstance();
        // clear() drops the fields taken from the current time, so only the chosen year and month
        // decide the result; day 1 is valid in every month.
        c.clear();
        c.set(getYear(), getMonth() - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * 月份 1-12
     */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        // This covers a day picker still holding a value above the month's length: day 31 with
        // month 4 returns 30.
        return Math.min(dayPicker.getValue(), getMaxDay());
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    /**
     * 一位数前面补 0，如 8 -> "08"
     */
    public static String fillZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
