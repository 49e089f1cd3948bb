/*
 * Shows one child's GPS state and leads to binding and buying. The Students object comes from the
 * "STUDENT" extra and the list position from "SELECT_INDEX". initView fills in the child's name,
 * the bound identifier or a not-bound label, and the service state taken from getGpsStatus. The
 * bind/change button opens BindGpsActivity with the same index under request code 1003, asking for
 * confirmation first when an identifier already exists. onActivityResult copies the returned "GPS"
 * value into the local student and the labels, and the buy button passes the student to
 * BuyActivity only once an identifier is bound.
 */
package com.dormeno.main.mine.relevancechild;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bean.Students;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;
import com.dormeno.main.mine.buy.BuyActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * GPS设置
 */
public class GpsSettingActivity extends BaseActivity {

    /**
     * Local child record from the intent. initView uses it directly, so this screen needs the
     * extra to be present.
     */
    private Students student;

    private TextView gpsSettingCode;

    /**
     * Position of this child in User's list, passed unchanged to BindGpsActivity so that it
     * updates the matching entry.
     */
    private int index;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_gps_setting;
    }

    @Override
    protected void initView() {
        setTitle("GPS设置");
        student = (Students) getIntent().getSerializableExtra("STUDENT");
        index = getIntent().getIntExtra("SELECT_INDEX", -1);

        TextView gpsSettingChild = (TextView) findViewById(R.id.gps_setting_child);
        gpsSettingCode = (TextView) findViewById(R.id.gps_setting_code);
        TextView gpsSettingOver = (TextView) findViewById(R.id.gps_setting_over);

        gpsSettingChild.setText(student.getUsername());

        // A null or empty associated id counts as unbound. In that case a red not-bound label is
        // shown and the button offers to bind instead of change.
        if (StringUtils.isEmpty(student.getAssociatedId())) {
            gpsSettingCode.setText("暂未绑定");
            ((TextView) findViewById(R.id.reset_gps_code)).setText("绑定GPS识别码");
            gpsSettingCode.setTextColor(getResources().getColor(R.color.error_text));
        } else {
            ((TextView) findViewById(R.id.reset_gps_code)).setText("更换GPS识别码");
            gpsSettingCode.setText(student.getAssociatedId());
            gpsSettingCode.setTextColor(getResources().getColor(R.color.color_99));
        }

        // Status 1 shows not purchased and status 3 shows expired, both in the error colour. Any
        // other value formats getExpiresTime() in milliseconds as yyyy-MM-dd, using the device's
        // locale and time zone, then adds the due label.
        if (student.getGpsStatus() == 1) {
            gpsSettingOver.setText("未购买");
            gpsSettingOver.setTextColor(getResources().getColor(R.color.error_text));
        } else if (student.getGpsStatus() == 3) {
            gpsSettingOver.setText("已到期");
            gpsSettingOver.setTextColor(getResources().getColor(R.color.error_text));
        } else {
            gpsSettingOver.setText(TimeUtils.millis2String(student.getExpiresTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "到期");
            gpsSettingOver.setTextColor(getResources().getColor(R.color.color_99));
        }

    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        findViewById(R.id.reset_gps_code).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bound identifier the bind screen opens at once. Replacing an existing
                // identifier first asks for confirmation, since the dialog warns that the old GPS
                // service stops working.
                if (student == null || StringUtils.isEmpty(student.getAssociatedId())) {
                    startActivityForResult(new Intent(GpsSettingActivity.this, BindGpsActivity.class).putExtra("SELECT_INDEX", index), 1003);
                } else {
                    new AlertDialog.Builder(GpsSettingActivity.this)
                            .setMessage("更换后原有的GPS服务将失效")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivityForResult(new Intent(GpsSettingActivity.this, BindGpsActivity.class).putExtra("SELECT_INDEX", index), 1003);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }));

        findViewById(R.id.buy_server).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(student.getAssociatedId())) {
                    showErrorTip("请先为孩子绑定GPS设备");
                    return;
                }
                Intent buyIntent = new Intent(GpsSettingActivity.this, BuyActivity.class);
                buyIntent.putExtra("STUDENT", student);
                startActivity(buyIntent);
            }
        }));

    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1003 with a non-empty "GPS" extra changes anything. A
        // cancelled or expired-login return leaves the display as it was.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null) {
                String gps = data.getStringExtra("GPS");
                if (!StringUtils.isEmpty(gps)) {
                    // Updating this screen's student means a later buy tap passes the isEmpty
                    // check, and BuyActivity receives the new identifier.
                    student.setAssociatedId(gps);
                    gpsSettingCode.setText(gps);
                    ((TextView) findViewById(R.id.reset_gps_code)).setText("更换GPS识别码");
                }
            }
        }
    }
}
