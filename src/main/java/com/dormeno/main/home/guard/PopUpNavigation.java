/*
 * A full-screen popup for choosing a navigation app, either Baidu Map or the one with package
 * com.autonavi.minimap. hasMap shows each app's row only when that app is installed. The two
 * checkboxes work as an either-or choice tracked in CHOICE. The next button reports CHOICE to the
 * listener without dismissing, and the cancel button dismisses.
 */
package com.dormeno.main.home.guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.LogUtils;
import com.dormeno.common.utils.AppUtils;
import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class PopUpNavigation extends BasePopupWindow {

    /**
     * Values passed to onConfirm. CHOICE is -1 when neither box is checked, so callers can receive
     * -1.
     */
    public static int BAIDU_MAP = 0;
    public static int GAODU_MAP = 1;
    private int CHOICE = -1;

    private Context mContext;
    private CheckBox baiduMap;
    private CheckBox gaodeMap;

    public interface NavigationListener {
        void onConfirm(int choice);
    }

    private NavigationListener mNavigationListener;

    public PopUpNavigation(Context context, NavigationListener navigationListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mNavigationListener = navigationListener;

        init();
    }

    private void init() {
        // The rows are made visible before listeners are attached. An app that is not installed
        // never gets a visible row.
        hasMap();

        baiduMap = (CheckBox) findViewById(R.id.baidu_map);
        gaodeMap = (CheckBox) findViewById(R.id.gaode_map);

        baiduMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The other box is unchecked before CHOICE is set. That box's listener may
                    // reset CHOICE to -1 if it held the other value, and the assignment below then
                    // overwrites it. Reversing the order would leave -1.
                    gaodeMap.setChecked(false);
                    CHOICE = BAIDU_MAP;
                } else if (CHOICE == BAIDU_MAP) {
                    CHOICE = -1;
                }
            }
        });

        gaodeMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    baiduMap.setChecked(false);
                    CHOICE = GAODU_MAP;
                } else if (CHOICE == GAODU_MAP) {
                    CHOICE = -1;
                }
            }
        });

        findViewById(R.id.newfence_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm sends whatever is selected, including -1, and leaves dismissing to the
                // listener.
                if (mNavigationListener != null) {
                    mNavigationListener.onConfirm(CHOICE);
                }
            }
        }));
        findViewById(R.id.newfence_cancle).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        }));
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned as the view used for click-to-dismiss.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_navigation);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.navigation_group);
    }

    @Override
    public void showPopupWindow(View v) {
        // The offsets are reset to zero each time before showing anchored to v.
        setOffsetX(0);
        setOffsetY(0);

        super.showPopupWindow(v);
    }

    private void hasMap() {
        // The outer test passes if either app is present; each inner test then shows only its own
        // row, so both may appear.
        if (AppUtils.isAvilible(mContext, "com.autonavi.minimap") || AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
            if (AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
                findViewById(R.id.baidu_map_group).setVisibility(View.VISIBLE);
                LogUtils.d("baidu_map");
            }
            if (AppUtils.isAvilible(mContext, "com.autonavi.minimap")) {
                findViewById(R.id.gaode_map_group).setVisibility(View.VISIBLE);
                LogUtils.d("gaode_map");
            }
        }
    }
}
