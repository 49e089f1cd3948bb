/*
 * Binds a GPS device identifier to the child at "SELECT_INDEX" in the shared User student list.
 * The commit handler trims the input, rejects it when empty, then calls Action.correlateGps with
 * the child's id and the identifier. On success it stores the identifier as the child's associated
 * id. It then returns the identifier to the caller as the "GPS" extra with RESULT_OK, which
 * GpsSettingActivity reads for request 1003.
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
 * 绑定GPS
 */
public class BindGpsActivity extends BaseActivity {

    /**
     * Index into User.getStudents(), or -1 when the extra is missing; the submit path refuses to
     * send with -1.
     */
    private int selectIndex;

    private EditText getBindGpsEt() {
        return (EditText) findViewById(R.id.bind_gps_et);
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_bind_gps;
    }

    @Override
    protected void initView() {
        setTitle("绑定GPS");
        selectIndex = getIntent().getIntExtra("SELECT_INDEX", -1);
    }

    @Override
    protected void initListener() {

        findViewById(R.id.bind_gps_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getBindGpsEt());
                String gpsId = getBindGpsEt().getText().toString().trim();
                if (StringUtils.isEmpty(gpsId)) {
                    showErrorTip("请输入GPS设备识别码");
                    return;
                }
                // Only the list and the index are checked here. The entry at selectIndex is then
                // used for both the request and the update after success.
                if (User.hasStudents() && selectIndex != -1) {
                    showLoading();
                    new Action().correlateGps(User.getStudents().get(selectIndex).getId(), gpsId, BindGpsActivity.this, new OnResponseListener() {
                        @Override
                        public void onSuccess(ServerModel response) {
                            hideLoading();
                            showSuccessTip(response.getMessage());
                            // The shared list is updated before returning, so the caller gets the
                            // value both through the list and through the result intent.
                            User.getStudents().get(selectIndex).setAssociatedId(gpsId);
                            setResult(RESULT_OK, new Intent().putExtra("GPS", gpsId));
                            finish();
                        }

                        @Override
                        public void onError(ServerModel result) {
                            hideLoading();
                            // 403 is treated as an expired login: go to the login screen and close
                            // without setting a result, so the caller receives RESULT_CANCELED
                            // rather than RESULT_OK.
                            if (result.getCode() == 403) {
                                showErrorTip("登录过期");
                                startActivity(new Intent(BindGpsActivity.this, LoginActivity.class));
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
