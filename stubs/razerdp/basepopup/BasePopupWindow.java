/*
 * Stand-in for BasePopup 1.x's BasePopupWindow: a subclass gives its view (onCreatePopupView), the part whose
 * clicks stay inside (initAnimaView) and the view whose click closes it (getClickToDismissView); the base shows
 * the view in a real android.widget.PopupWindow, below an anchor view or over the middle of the activity, and
 * starts the subclass's show animation, if any, on the anima view. Only the members the app calls.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private int mOffsetX;
    private int mOffsetY;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
        if (mAnimaView != null) {
            mAnimaView.setClickable(true);
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /** Full screen: the popup may also cover the status bar. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        mPopupWindow.setClippingEnabled(!fullScreen);
    }

    /** Shows over the middle of the activity given as the context. */
    public void showPopupWindow() {
        show(null);
    }

    /** Shows below the anchor view. */
    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchorView) {
        if (anchorView != null) {
            mPopupWindow.showAsDropDown(anchorView, mOffsetX, mOffsetY);
        } else {
            View root = ((Activity) mContext).getWindow().getDecorView();
            mPopupWindow.showAtLocation(root, Gravity.CENTER, mOffsetX, mOffsetY);
        }
        Animation animation = initShowAnimation();
        if (animation != null && mAnimaView != null) {
            mAnimaView.startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * This stub closes the popup at once with no exit animation, unlike BasePopup, which first
     * plays the subclass's initExitAnimation.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
