/*
 * A compound view that steps through the days of the week, from 1 (Monday) up to max, with
 * previous and next buttons around a day label. weekFlag holds the shown day. Each tap changes it,
 * hides the button at an edge and reports the new day to the registered listener. The view starts
 * on today; setWeek(int) jumps to a day without notifying, and setMax widens the range.
 */
package com.dormeno.main.home.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeno.main.R;

import java.util.Calendar;
import java.util.Date;

public class WeekCalendar extends LinearLayout {
    private TextView mTvYearMouth;
    private RelativeLayout mIvPrevious;
    private RelativeLayout mIvNext;

    /**
     * Last selectable day. With 5 the range stops at Friday until setMax raises it.
     */
    private int max = 5;

    private OnCurrentWeekListener onCurrentWeekListener;


    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekCalendar(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_weekcalender, this, true);
        mIvPrevious = (RelativeLayout) findViewById(R.id.iv_previous);
        mTvYearMouth = (TextView) findViewById(R.id.tv_year_mouth);
        mIvNext = (RelativeLayout) findViewById(R.id.iv_next);
        initDatas();
        initView();
    }

    /**
     * Moves to day i without calling the listener. Both buttons are shown first, then hidden again
     * at the first or last day.
     */
    public void setWeek(int i) {
        weekFlag = i;
        mIvPrevious.setVisibility(View.VISIBLE);
        mIvNext.setVisibility(View.VISIBLE);
        if (i == 1) {
            mIvPrevious.setVisibility(View.GONE);
        }
        if (i == max) {
            mIvNext.setVisibility(View.GONE);
        }

        mTvYearMouth.setText(String.format("星期%s",getWeek(i)));
    }

    /**
     * Only stores the bound. Button visibility changes on the next setWeek or tap.
     */
    public void setMax(int max) {
        this.max = max;

    }

    /**
     * Runs inside the constructor, before any listener can be registered, so the initial day is
     * never reported.
     */
    private void initDatas() {
        weekFlag = getToday();
        getWholeMonthDatas(weekFlag);
    }

    /**
     * Field initializers run before the constructor body, so this 1 is replaced by today in
     * initDatas.
     */
    private int weekFlag = 1;

    /**
     * Only hides buttons at the edges; the click handlers re-show the opposite one. When today is
     * 6 or 7 while max is still 5, neither edge check matches, and the first tap on next just
     * hides that button.
     */
    private void getWholeMonthDatas(int week) {
        if (week == 1) {
            mIvPrevious.setVisibility(View.GONE);
        }
        if (week == max) {
            mIvNext.setVisibility(View.GONE);
        }

        if (onCurrentWeekListener != null)
            onCurrentWeekListener.onCallbackWeek(week);

        mTvYearMouth.setText(String.format("星期%s",getWeek(week)));
    }

    /**
     * Changes only the label text; weekFlag and the buttons stay as they are.
     */
    public void setWeek(String week) {
        if (mTvYearMouth != null)
            mTvYearMouth.setText(String.format("星期%s",week));
    }


    private void initView() {
        mIvPrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (weekFlag > 1) {
                    weekFlag--;
                    mIvNext.setVisibility(View.VISIBLE);
                    getWholeMonthDatas(weekFlag);
                } else {
                    mIvPrevious.setVisibility(View.GONE);
                }
            }
        });
        mIvNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stepping past max is refused, and the next button is hidden instead.
                if (weekFlag < max) {
                    weekFlag++;
                    mIvPrevious.setVisibility(View.VISIBLE);
                    getWholeMonthDatas(weekFlag);
                } else {
                    mIvNext.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取今天是星期几（1-7，星期日为7）
     */
    public int getToday() {
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        int week;
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one gives
        // Monday = 1, and Sunday's 0 is mapped to 7. Example: a Wednesday gives 4 - 1 = 3.
        if ((c.get(Calendar.DAY_OF_WEEK) - 1) != 0) {
            week = (c.get(Calendar.DAY_OF_WEEK) - 1);
        } else {
            week = 7;
        }

        return week;
    }


    /**
     * Maps 1 to 7 to the day label text. Any other value falls back to the same text as 1.
     */
    private String getWeek(int pWeek) {
        String week = "一";
        switch (pWeek) {
            case 1:
                week = "一";
                break;
            case 2:
                week = "二";
                break;
            case 3:
                week = "三";
                break;
            case 4:
                week = "四";
                break;
            case 5:
                week = "五";
                break;
            case 6:
                week = "六";
                break;
            case 7:
                week = "日";
                break;
            default:
                break;
        }
        return week;
    }

    public void setOnCurrentWeekListener(OnCurrentWeekListener onCurrentWeekListener) {
        this.onCurrentWeekListener = onCurrentWeekListener;
    }

    public interface OnCurrentWeekListener {
        void onCallbackWeek(int week);
    }
}
