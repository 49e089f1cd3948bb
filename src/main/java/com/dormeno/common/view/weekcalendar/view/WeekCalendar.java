package com.dormeno.common.view.weekcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.common.R;
import com.dormeno.common.view.datepicker.DatePicker;

import java.util.Calendar;

/**
 * 月份日历条：标题显示年月，左右切换上一月/下一月并回调新的年月；下方列出当月每一天，点日期回调 yyyy-MM-dd
 */
public class WeekCalendar extends LinearLayout {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView mTvYearMonth;
    private final LinearLayout mDays;
    private int mYear;
    private int mMonth; // 1-12

    private OnCurrentMonthDateListener onCurrentMonthDateListener;
    private OnDateClickListener onDateClickListener;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_month_calendar, this, true);
        mTvYearMonth = findViewById(R.id.calendar_year_month);
        mDays = findViewById(R.id.calendar_days);
        findViewById(R.id.calendar_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        showMonth();
    }

    /**
     * 显示指定年月并回调
     */
    public void setYearMonth(String year, String month) {
        mYear = Integer.parseInt(year);
        mMonth = Integer.parseInt(month);
        showMonth();
        callbackMonth();
    }

    private void changeMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1 + offset, 1);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        showMonth();
        callbackMonth();
    }

    private void callbackMonth() {
        if (onCurrentMonthDateListener != null) {
            onCurrentMonthDateListener.onCallbackMonthDate(String.valueOf(mYear), DatePicker.fillZero(mMonth));
        }
    }

    // 标题和当月的日期
    private void showMonth() {
        mTvYearMonth.setText(mYear + "年" + DatePicker.fillZero(mMonth) + "月");
        mDays.removeAllViews();
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= max; day++) {
            c.set(Calendar.DAY_OF_MONTH, day);
            TextView dayView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_month_calendar_day, mDays, false);
            dayView.setText(WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1] + "\n" + DatePicker.fillZero(day));
            dayView.setSelected(c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
            final String date = mYear + "-" + DatePicker.fillZero(mMonth) + "-" + DatePicker.fillZero(day);
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(date);
                    }
                }
            });
            mDays.addView(dayView);
        }
    }

    public void setOnCurrentMonthDateListener(OnCurrentMonthDateListener onCurrentMonthDateListener) {
        this.onCurrentMonthDateListener = onCurrentMonthDateListener;
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    public interface OnCurrentMonthDateListener {
        void onCallbackMonthDate(String year, String month);
    }

    public interface OnDateClickListener {
        void onDateClick(String time);
    }
}
