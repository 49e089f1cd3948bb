/*
 * Shows a full-screen form for naming a geofence, entering its radius in meters and choosing an
 * alarm type, then hands the result to a CreatFenceListener. The constructor stores the incoming
 * fence, radius and listener before calling init, which fills the views from those fields and
 * attaches the click handlers. Init must run after those assignments because it reads them. Two
 * dropdown panels, fence type and alarm type, are shown or hidden by changing their visibility
 * together with the isShowType and isShowWarning flags, and most handlers collapse both panels.
 * The confirm handler checks the name and radius and passes the chosen alarm code on.
 */
package com.dormeno.main.home.guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.GetFenceRes;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dormeno.common.utils.Click;
import com.dormeno.main.R;

import razerdp.basepopup.BasePopupWindow;

public class PopUpNewFence extends BasePopupWindow {

    /**
     * Holds the radius last parsed from the text field by the confirm handler, separate from
     * mRadius, which only seeds the field's initial text.
     */
    private int radius = 50;
    private boolean isShowType = false;
    private boolean isShowWarning = false;
    private EditText newfenceName;
    private EditText radiusET;
    private View newfenceType;
    private View newfenceWarningType;
    private int isShowTypeIndex = 0;
    /**
     * Alarm type code sent to onConfirm, 0, 1 or 2 to match the three warning options; it starts
     * at 2 for a new fence and is replaced by the alarm type of an existing fence.
     */
    private int isShowWarningndex = 2;
    private TextView newfenceWarningTypeTv;

    private CreatFenceListener mCreatFenceListener;
    /**
     * Initial radius written into the radius field; the constructor always overwrites this default
     * of 50.
     */
    private int mRadius = 50;
    /**
     * Fence being edited, or null for a new one; when null, the name field and alarm label keep
     * whatever the layout shows and the alarm code stays at 2.
     */
    private GetFenceRes.FencesBean mFencesBean;

    public PopUpNewFence(Context context, GetFenceRes.FencesBean fencesBean, int radius, CreatFenceListener creatFenceListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRadius = radius;
        mFencesBean = fencesBean;
        mCreatFenceListener = creatFenceListener;
        init();
    }

    /**
     * findViewById here needs the popup_newfence layout from onCreatePopupView to be in place,
     * which the constructor ensures by calling init only after super.
     */
    private void init() {
        radiusET = (EditText) findViewById(R.id.newfence_radius);
        newfenceName = (EditText) findViewById(R.id.newfence_name);
        newfenceType = findViewById(R.id.newfence_type);
        newfenceWarningType = findViewById(R.id.newfence_warning_type);
        newfenceWarningTypeTv = (TextView) findViewById(R.id.newfence_warning_type_tv);

        if (mFencesBean != null) {
            newfenceName.setText(mFencesBean.getFenceName());
            String alarm_type = "";
            // An alarm type outside 0 to 2 leaves the label empty, and that value is still copied
            // into isShowWarningndex below.
            switch (mFencesBean.getAlarmType()) {
                case 0:
                    alarm_type = "进围栏报警";
                    break;
                case 1:
                    alarm_type = "出围栏报警";
                    break;
                case 2:
                    alarm_type = "进出围栏报警";
                    break;
            }
            newfenceWarningTypeTv.setText(alarm_type);
            isShowWarningndex = mFencesBean.getAlarmType();
        }
        // Concatenating with an empty string turns the int into its decimal text, so a radius of
        // 50 shows as "50".
        radiusET.setText(mRadius + "");

        // Each type option records its index in isShowTypeIndex and closes the type panel,
        // clearing isShowType so the flag matches the hidden panel.
        findViewById(R.id.newfence_type1).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowTypeIndex = 0;
                newfenceType.setVisibility(View.GONE);
                isShowType = false;
            }
        }));
        findViewById(R.id.newfence_type2).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowTypeIndex = 1;
                newfenceType.setVisibility(View.GONE);
                isShowType = false;

            }
        }));
        findViewById(R.id.newfence_type3).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowTypeIndex = 2;
                newfenceType.setVisibility(View.GONE);
                isShowType = false;
            }
        }));
        // Each warning option stores its code (0, 1 or 2), closes the panel and sets the same
        // label text that init uses for that code, so the label and the stored code stay in step.
        findViewById(R.id.newfence_warning_type1).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowWarningndex = 0;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
                newfenceWarningTypeTv.setText("进围栏报警");

            }
        }));
        findViewById(R.id.newfence_warning_type2).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowWarningndex = 1;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
                newfenceWarningTypeTv.setText("出围栏报警");
            }
        }));
        findViewById(R.id.newfence_warning_type3).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowWarningndex = 2;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
                newfenceWarningTypeTv.setText("进出围栏报警");
            }
        }));
        findViewById(R.id.newfence_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both panels are collapsed before validation, so they close whatever the outcome
                // of the checks.
                newfenceType.setVisibility(View.GONE);
                isShowType = false;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
                String s = newfenceName.getText().toString().trim();

                if (StringUtils.isEmpty(s)) {
                    ToastUtils.showShort("请输入围栏名称");
                } else {
                    // Integer.valueOf throws on empty or non-numeric text or on values beyond int
                    // range; the catch shows a toast and returns without calling the listener,
                    // leaving radius at its previous value.
                    try {
                        radius = Integer.valueOf(radiusET.getText().toString().trim());
                    } catch (Exception e) {
                        ToastUtils.showShort("请输入正确的围栏半径");
                        return;
                    }

                    // The accepted range is 50 through 5050 inclusive: 50 and 5050 pass, while 49
                    // and 5051 get the toast.
                    if (radius >= 50 && radius <= 5050) {
                        if (mCreatFenceListener != null) {
                            // The shape argument is always the string "1", and this handler does
                            // not dismiss the popup itself.
                            mCreatFenceListener.onConfirm(s, "1", radius, isShowWarningndex);
                        }
                    } else {
                        ToastUtils.showShort("围栏半径最小是50-5050米米");
                    }
                }
            }
        }));
        findViewById(R.id.newfence_warning_rl).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alarm row toggles the warning panel, keeping isShowWarning equal to
                // whether the panel is visible.
                if (isShowWarning) {
                    newfenceWarningType.setVisibility(View.GONE);
                } else {
                    newfenceWarningType.setVisibility(View.VISIBLE);
                }
                isShowWarning = !isShowWarning;
            }
        }));
        findViewById(R.id.close).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        // Tapping the radius field collapses both dropdown panels and clears their flags.
        radiusET.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                newfenceType.setVisibility(View.GONE);
                isShowType = false;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
            }
        }));

        radiusET.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                newfenceType.setVisibility(View.GONE);
                isShowType = false;
                newfenceWarningType.setVisibility(View.GONE);
                isShowWarning = false;
            }
        }));
    }

    /**
     * Returning null means no show animation is applied.
     */
    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * Gives BasePopupWindow the whole popup root as its click-to-dismiss view.
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_newfence);
    }

    /**
     * The newfence_group view is the one the library animates.
     */
    @Override
    public View initAnimaView() {
        return findViewById(R.id.newfence_group);
    }

    /**
     * Both offsets are reset to zero before showing, so the popup is placed against the anchor
     * with no shift.
     */
    @Override
    public void showPopupWindow(View anchorView) {
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(anchorView);
    }

    /**
     * Receives the trimmed non-empty name, the shape string, a radius from 50 to 5050 and the
     * alarm code 0, 1 or 2.
     */
    public interface CreatFenceListener {
        void onConfirm(String newName, String fenceShape, int radius, int alarmType);
    }
}
