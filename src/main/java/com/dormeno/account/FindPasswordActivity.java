/*
 * Middle step of a password reset: it sends an SMS code to the phone number passed in PHONE_NUM,
 * then verifies the code the user types. sendMsg stores the returned sessionId and starts a
 * 60-second countdown that disables the send button. next sends the phone, code and sessionId to
 * checkSms and, on success, opens AffirmPwdActivity with the reset token. A RESULT_OK from that
 * screen is forwarded to this activity's caller before it finishes.
 */
package com.dormeno.account;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bean.CheckSmsRes;
import com.bean.SendMsgRes;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class FindPasswordActivity extends BaseActivity {
    private EditText inputMsg;
    private Button sendMsg;
    private String phoneNum;
    /**
     * Set by a successful sendMsg reply and passed to checkSms, so a send must succeed before next
     * can submit.
     */
    private String sessionId;
    /**
     * Seconds left in the resend countdown; runnable decrements it once per tick.
     */
    private int times;
    /**
     * Created while the activity is constructed on the main thread, so runnable's button updates
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override protected int loadViewLayout() {
        return R.layout.activity_find_password;
    }

    @Override protected void initView() {
        getTitleBar().setTitle("密码找回");
        sendMsg = findViewById(R.id.verification);
        inputMsg = findViewById(R.id.et_msg);
    }

    @Override protected void initListener() {
        sendMsg.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override public void onClick(View v) {
                sendMsg();
            }
        }));
        findViewById(R.id.find_pwd_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override public void onClick(View v) {
                next();
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    /**
     * Becomes true only after a send succeeds and is never reset, so next stays allowed after the
     * countdown ends or during a resend.
     */
    private boolean hasMsg = false;

    /**
     * 校验短信验证码，通过后进入设置密码页
     */
    private void next() {
        KeyboardUtils.hideSoftInput(this);
        String msg = inputMsg.getText().toString().trim();
        // This guard keeps checkSms from running before sessionId has been filled by a successful
        // send.
        if (!hasMsg) {
            showErrorTip("请先获取短信验证码");
        } else if (StringUtils.isEmpty(msg)) {
            showErrorTip("请输入验证码");
        } else if (msg.length() != 6) {
            showErrorTip("请输入6位短信验证码");
        } else {
            showLoading();
            Action action = new Action();
            action.checkSms(phoneNum, msg, sessionId, this)
                    .subscribe(new Observer<ServerModel>() {
                        @Override public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override public void onNext(@NonNull ServerModel serverModel) {
                            hideLoading();
                            if (serverModel.isSuccess()) {
                                // The cast assumes a successful checkSms payload is a CheckSmsRes;
                                // any other type would throw here.
                                CheckSmsRes data = (CheckSmsRes) serverModel.getData();
                                //下一步
                                Intent intent = new Intent(FindPasswordActivity.this, AffirmPwdActivity.class);
                                intent.putExtra("RESET_TOKEN", data.getResetToken());
                                // Request code 1001 is matched in onActivityResult to learn that
                                // the password was reset.
                                startActivityForResult(intent, 1001);
                            } else if (serverModel.getCode() == 403) {
                                showErrorTip("登录过期");
                            } else {
                                showErrorTip(serverModel.getMessage());
                            }
                        }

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
        phoneNum = getIntent().getStringExtra("PHONE_NUM");
    }

    @Override protected LoadingView loadingView() {
        return findViewById(R.id.loadingView);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed reset closes this screen; backing out of AffirmPwdActivity returns the
        // user here to retry.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Passes success on to InputPhoneActivity, which also waits on request 1001.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 获取手机验证码
     */
    private void sendMsg() {
        // With no phone number from the intent, the click does nothing and shows no tip.
        if (!StringUtils.isEmpty(phoneNum)) {
            showLoading();
            Action action = new Action();
            action.sendMsg(phoneNum, this, false)
                    .subscribe(new Observer<ServerModel>() {
                        @Override public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override public void onNext(@NonNull ServerModel serverModel) {
                            hideLoading();
                            if (serverModel.isSuccess()) {
                                // The countdown and hasMsg change only on success, so a failed
                                // send leaves the button enabled for another try.
                                startCountdownVerifyTime();
                                SendMsgRes data = (SendMsgRes) serverModel.getData();
                                // Each successful resend overwrites sessionId, so next always
                                // checks against the latest send.
                                sessionId = data.getSessionId();
                                showSuccessTip("手机验证码已发送，请注意查看手机");
                            } else {
                                showErrorTip(serverModel.getMessage());
                            }
                        }

                        @Override public void onError(@NonNull Throwable e) {
                            showNoResponse();
                            hideLoading();
                        }

                        @Override public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Ticks once per second. Starting from 60, the first tick shows 59, and the 60th tick reaches
     * 0 and restores the button, about 60 seconds after the send.
     */
    private Runnable runnable = new Runnable() {
        @Override public void run() {
            times--;
            if (times <= 0) {
                resetSendVerifyView();
            } else {
                sendMsg.setText("重新发送（" + times + ")");
                // Reposts itself; the chain stops only when times reaches 0 or onDestroy removes
                // it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void setVerifyViewToCountdownStatus() {
        sendMsg.setEnabled(false);
        sendMsg.setTextColor(getResources().getColor(R.color.color_99));
        // This label matches the times = 60 set by startCountdownVerifyTime until the first tick
        // replaces it.
        sendMsg.setText("重新发送（60）");
    }

    private void startCountdownVerifyTime() {
        setVerifyViewToCountdownStatus();
        times = 60;
        hasMsg = true;
        handler.postDelayed(runnable, 1000);
    }

    private void resetSendVerifyView() {
        sendMsg.setEnabled(true);
        sendMsg.setText("重新获取");
        sendMsg.setTextColor(getResources().getColor(R.color.white));
        // Restores the start value, which startCountdownVerifyTime sets again on the next send.
        times = 60;
    }

    @Override protected void onDestroy() {
        // Removing the pending callback stops the countdown from updating the button after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
