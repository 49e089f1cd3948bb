/*
 * Shows a full-screen popup, built from the popup_no_gps layout, with a title, a content text and
 * two buttons. Callers construct it with a NoGpsListener, can fill the texts through setTitle and
 * setContent, and then call showPopupWindow. Each button first dismisses the popup and then, when
 * a listener was given, calls onConfirm or onCancel on it.
 */
package com.dormeno.main.home.guard;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class CommonTip extends BasePopupWindow {

    /**
     * May be null; both button handlers check it before calling.
     */
    private NoGpsListener mNoGpsListener;

    public interface NoGpsListener{

        void onConfirm();

        void onCancel();
    }

    private TextView commonTipTitle;
    private TextView commonTipContent;

    public CommonTip(Context context, NoGpsListener noGpsListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNoGpsListener=noGpsListener;
        init();
    }

    /**
     * Runs from the constructor after super(...) has returned, so the lookups happen once the base
     * class is built; a field stays null if the layout lacks that id.
     */
    private void init() {
        commonTipTitle = (TextView) findViewById(R.id.common_tip_title);
        commonTipContent=(TextView) findViewById(R.id.common_tip_content);
        findViewById(R.id.newfence_next).setOnClickListener(new Click(new Click.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
                if(mNoGpsListener!=null)
                    mNoGpsListener.onConfirm();
            }
        }));
        findViewById(R.id.newfence_cancle).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mNoGpsListener!=null)
                    mNoGpsListener.onCancel();
            }
        }));
    }

    /**
     * Does nothing when the title view was not found, and the same guard applies to both
     * setContent overloads.
     */
    public void setTitle(String title){
        if(commonTipTitle!=null){
            commonTipTitle.setText(title);
        }
    }

    public void setContent(String contentStr){
        if(commonTipContent!=null){
            commonTipContent.setText(contentStr);
        }
    }

    public void setContent(Spannable content){
        if(commonTipContent!=null){
            commonTipContent.setText(content);
        }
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
        return createPopupById(R.layout.popup_no_gps);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.nogps_group);
    }

    @Override
    public void showPopupWindow(View v) {
        // Offsets are reset to zero on every show, so the popup is placed at the anchor with no
        // shift.
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(v);
    }

}
