/*
 * Shows a full-screen popup built from popup_timeform and gives BasePopupWindow the timeform_group
 * view to animate. The constructor only stores the context and a CreatFenceListener, and the class
 * attaches no click handlers of its own.
 */
package com.dormeno.main.home.guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class PopUpSelectMap extends BasePopupWindow {
    private Context mContext;
    private CreatFenceListener mCreatFenceListener;
    public PopUpSelectMap(Context context, CreatFenceListener creatFenceListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mCreatFenceListener = creatFenceListener;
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
        return createPopupById(R.layout.popup_timeform);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.timeform_group);
    }

    /**
     * Both offsets are reset to zero before showing, so the popup sits on the anchor with no
     * shift.
     */
    @Override
    public void showPopupWindow(View anchorView) {
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(anchorView);
    }

    /**
     * Confirm takes a name and a shape, and a separate onCancel covers cancelling; this interface
     * is distinct from the same-named one in PopUpNewFence.
     */
    public interface CreatFenceListener {
        void onConfirm(String newName, String fenceShape);

        void onCancel();
    }
}
