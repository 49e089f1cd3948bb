/*
 * Full-screen popup for choosing a year and a month. It shows a three-column grid of twelve
 * two-digit month strings and arrow buttons that step the year. The constructor stores the year
 * and month and finds the month's index before init() builds the grid, because TimeFormAdapter
 * receives that index. Taps in the grid reach onMonthSelectListener, which updates month. The OK
 * button reports the current year and month to the caller, and cancel dismisses the popup.
 */
package com.dormeno.main.home.classwork;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dormeno.common.utils.Click;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;

import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PopUpTimeForm extends BasePopupWindow {


    private Context mContext;
    /**
     * Array order matches grid position, so position 0 is "01" and position 11 is "12".
     */
    private String[] months = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Position of the incoming month within months. List.indexOf gives -1 when the month is not
     * one of the twelve strings.
     */
    private int index = 1;
    /**
     * Overwritten by the constructor argument before it is used.
     */
    private int mYear = 2017;
    private final List<String> strings;
    /**
     * The currently chosen month string, which onConfirm reports unchanged if no month is tapped.
     */
    private String month;
    private TimeFormClickListener mTimeFormClickListener;

    public interface TimeFormClickListener {
        void onConfirm(String year, String month);

        void onCancel();
    }

    public PopUpTimeForm(Context context, int year, String month, TimeFormClickListener timeFormClickListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mYear = year;
        mTimeFormClickListener = timeFormClickListener;
        // Fixed-size list view of the months array, used both for indexOf and to map grid
        // positions back to strings.
        strings = Arrays.asList(months);
        this.index = strings.indexOf(month);
        this.month = month;
        setPopupWindowFullScreen(true);
        init();
    }

    private void init() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.timeform_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // The selection index and the listener are passed to the adapter before it is bound to the
        // RecyclerView.
        TimeFormAdapter timeFormAdapter = new TimeFormAdapter(strings, index, onMonthSelectListener);
        timeFormAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(timeFormAdapter);
        final TextView title = (TextView) findViewById(R.id.timeform_title);
        title.setText(mYear + "");
        findViewById(R.id.btn_left).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year steps have no bounds and leave the chosen month unchanged; the title is
                // refreshed after each step.
                mYear--;
                title.setText(mYear + "");
            }
        }));
        findViewById(R.id.btn_right).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYear++;
                title.setText(mYear + "");
            }
        }));
        findViewById(R.id.timeform_ok).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the year as a string together with the chosen month, for example "2018"
                // and "03". This handler does not dismiss the popup.
                if (mTimeFormClickListener != null) {
                    mTimeFormClickListener.onConfirm(mYear + "", month);
                }
            }
        }));
        findViewById(R.id.timeform_cancle).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
    }

    private TimeFormAdapter.OnMonthSelectListener onMonthSelectListener = new TimeFormAdapter.OnMonthSelectListener() {
        @Override
        public void onSelect(int position) {
            // The position comes from the grid, so it indexes the same months list.
            month = strings.get(position);
        }
    };

    @Override
    protected Animation initShowAnimation() {
        // Returning null supplies no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is given as the click-to-dismiss view.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_timeform);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.timeform_group);
    }

    @Override
    public void showPopupWindow(View anchorView) {
        // Offsets are reset to zero on every show before delegating to the library.
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(anchorView);
    }

}
