/*
 * Final step of a password reset: it collects a new password twice, checks it locally, and sends
 * its lowercase MD5 hex digest to Action.resetPwd along with the reset token taken from the
 * launching intent. initLocalData reads the token from the RESET_TOKEN extra, and the confirm
 * button runs affirm. On a successful server reply the activity finishes with RESULT_OK, and its
 * caller uses that result to close itself as well.
 */
package com.dormeno.account;

import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class AffirmPwdActivity extends BaseActivity {
    private EditText inputPwd1, inputPwd2;
    /**
     * Token issued by the SMS check step; it is passed unchanged to resetPwd and is not inspected
     * here.
     */
    private String reset_token;

    @Override protected int loadViewLayout() {
        return R.layout.activity_affirm_pwd;
    }

    @Override protected void initView() {
        getTitleBar().setTitle("设置密码");
        inputPwd1 = findViewById(R.id.pwd1);
        inputPwd2 = findViewById(R.id.pwd2);
    }

    @Override protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override public void onClickLeftBackBtn() {
                finish();
            }
        });
        findViewById(R.id.affirm).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override public void onClick(View v) {
                affirm();
            }
        }));
    }

    /**
     * 确认提交
     */
    private void affirm() {
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(inputPwd1);
        KeyboardUtils.hideSoftInput(inputPwd2);
        String pwd1 = inputPwd1.getText().toString().trim();
        String pwd2 = inputPwd2.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one tip is shown per press.
        if (StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)) {
            showErrorTip("请输入密码");
        } else if (UserCheck.length(pwd1) < 8 || UserCheck.length(pwd1) > 20) {
            showErrorTip("请输入8-20个数字字母组合，请勿输入特殊符号");
        } else if (!pwd1.equals(pwd2)) {
            showErrorTip("两次密码输入不一致,请重新输入");
        } else {
            showLoading();
            //重置密码
            Action action = new Action();
            // The request carries the MD5 hex digest of pwd1, lowercased, rather than the typed
            // text. pwd1 equals pwd2 at this point.
            action.resetPwd(EncryptUtils.encryptMD5ToString(pwd1).toLowerCase(), reset_token, this)
                    .subscribe(new Observer<ServerModel>() {
                        @Override public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override public void onNext(@NonNull ServerModel serverModel) {
                            hideLoading();
                            if (serverModel.isSuccess()) {
                                showSuccessTip("重置密码成功");
                                // RESULT_OK is what FindPasswordActivity waits for on request
                                // 1001, so that screen finishes as well.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A server-side rejection keeps the screen open with the typed
                                // passwords so the user can retry.
                                showErrorTip(serverModel.getMessage());
                            }
                        }

                        // Any stream error hides loading and shows a generic no-response message;
                        // pressing confirm again sends a new request.
                        @Override public void onError(@NonNull Throwable e) {
                            hideLoading();
                            showNoResponse();
                        }

                        @Override public void onComplete() {

                        }
                    });
        }
    }

    @Override protected void initLocalData() {
        reset_token = getIntent().getStringExtra("RESET_TOKEN");
    }

    @Override protected LoadingView loadingView() {
        return findViewById(R.id.loadingView);
    }
}
