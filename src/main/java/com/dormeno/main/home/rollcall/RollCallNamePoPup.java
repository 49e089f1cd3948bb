/*
 * Shows a popup with four attendance buttons, anchored to a row view at zero offset. Each button
 * reports its code to the listener with 0 as the position and then dismisses the popup. The codes
 * are late 2, truant 1, leave 3 and normal 4, and the caller supplies the real row.
 */
package com.dormeno.main.home.rollcall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class RollCallNamePoPup extends BasePopupWindow {

    /**
     * May be null. In that case the buttons do nothing and the popup stays open.
     */
    private RollCallListener mRollCallListenerl;

    public RollCallNamePoPup(Context context, RollCallListener rollCallListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRollCallListenerl = rollCallListener;
        // init looks up the buttons in the popup view, so it runs after the super call that
        // creates that view.
        init();
    }

    private void init() {
        findViewById(R.id.roll_call_belate).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRollCallListenerl != null) {
                    mRollCallListenerl.rollCall(2, 0);
                    dismiss();
                }
            }
        }));
        findViewById(R.id.roll_call_truant).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRollCallListenerl != null) {
                    mRollCallListenerl.rollCall(1, 0);
                    dismiss();
                }
            }
        }));
        findViewById(R.id.roll_call_leave).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRollCallListenerl != null) {
                    mRollCallListenerl.rollCall(3, 0);
                    dismiss();
                }
            }
        }));
        findViewById(R.id.roll_call_normal).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRollCallListenerl != null) {
                    mRollCallListenerl.rollCall(4, 0);
                    dismiss();
                }
            }
        }));
    }

    /**
     * Returning null here and from initAnimaView shows the popup without animation.
     */
    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * Returning the whole popup view lets a tap anywhere on it outside a button close the popup.
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.layout_roll_call_name);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showPopupWindow(View view) {
        // Resets both offsets so the popup is placed directly against the anchor each time it is
        // shown.
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(view);
    }
}
