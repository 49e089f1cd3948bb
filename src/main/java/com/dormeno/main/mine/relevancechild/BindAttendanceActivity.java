/*
 * Saves an attendance device identifier for one of the parent's children. The child is chosen by
 * the "SELECT_INDEX" intent extra, which indexes the shared User student list. initView prefills
 * the field with that child's current device serial when the user is a parent. The commit handler
 * sends the trimmed serial and the child's id through Action.saveAttendanceDevice. On success the
 * same list entry is marked as bound and given the new serial, so screens that read User's list
 * see the change without reloading.
 */
package com.dormeno.main.mine.relevancechild;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bean.Students;
import com.bean.User;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

/**
 * 绑定考勤设备
 */
public class BindAttendanceActivity extends BaseActivity {

    /**
     * Position in User.getStudents(), or -1 when the caller passed no index; both prefill and
     * submit treat -1 as no child selected.
     */
    private int selectIndex;

    private EditText getBindGpsEt() {
        return (EditText) findViewById(R.id.bind_gps_et);
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_bind_attendance;
    }

    @Override
    protected void initView() {
        setTitle("绑定手环");
        selectIndex = getIntent().getIntExtra("SELECT_INDEX", -1);
        // Prefill only happens for a parent with children and a real index. For example, with
        // index 0 the field shows the first child's stored serial.
        if (User.isPatriarch() && User.hasStudents() && selectIndex != -1)
            getBindGpsEt().setText(User.getStudents().get(selectIndex).getDeviceSn());
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        findViewById(R.id.bind_gps_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getBindGpsEt());
                String deviceSn = getBindGpsEt().getText().toString().trim();
                if (StringUtils.isEmpty(deviceSn)) {
                    showErrorTip("请输入考勤设备识别码");
                    return;
                }
                // Submit needs a non-empty list and an index other than -1. Otherwise the user is
                // told the child data could not be loaded and no request is made.
                if (User.hasStudents() && selectIndex != -1) {
                    showLoading();
                    new Action().saveAttendanceDevice(User.getStudents().get(selectIndex).getId(), deviceSn, BindAttendanceActivity.this, new OnResponseListener() {
                        @Override
                        public void onSuccess(ServerModel response) {
                            hideLoading();
                            showSuccessTip(response.getMessage());
                            // Both fields are written only after the server confirms, so the local
                            // flag and serial stay in step with what was saved.
                            User.getStudents().get(selectIndex).setBoundAttnDevice(true);
                            User.getStudents().get(selectIndex).setDeviceSn(deviceSn);
                            finish();
                        }

                        @Override
                        public void onError(ServerModel result) {
                            hideLoading();
                            // 403 means the login has expired: open the login screen and close
                            // this one.
                            if (result.getCode() == 403) {
                                showErrorTip("登录过期");
                                startActivity(new Intent(BindAttendanceActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                showErrorTip(result.getMessage());
                            }
                        }

                        @Override
                        public void onFail() {
                            hideLoading();
                            showNoResponse();
                        }
                    });
                } else {
                    showErrorTip("孩子信息获取失败,请返回重试");
                }
            }
        }));

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    @Override
    protected void initLocalData() {


    }
}
