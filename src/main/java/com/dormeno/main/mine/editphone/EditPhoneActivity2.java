/*
 * Final step of the phone-change flow: the user enters a new number, requests an SMS code and
 * submits the number with the code. sendMsg validates the number and requests a code. On success
 * it starts a 60-second countdown on the button, sets hasMsg and stores the session id from the
 * reply. next checks the number, hasMsg, a six-digit code and the stored session id, then calls
 * changeMobile. On success it returns RESULT_OK with the new number under CHANGE_MOBILE. The
 * countdown runs on a Handler created with the activity and is removed in onDestroy.
 */
package com.dormeno.main.mine.editphone;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bean.BindMobileSendSmsRes;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.base.WebViewActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class EditPhoneActivity2 extends BaseActivity {
    private EditText inputPhone;
    private Button sendMsg;
    private EditText inputMsg;
    /**
     * Created when the activity is constructed, so the runnable runs on that thread and can update
     * the button.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the send button re-enables; set to 60 when a countdown starts.
     */
    private int times;
    /**
     * Becomes true after the first successful send and is never reset, so it only proves that some
     * code was requested during this screen's life.
     */
    private boolean hasMsg = false;
    /**
     * Session id from the last successful send reply; changeMobile needs it together with the
     * code.
     */
    private String sessionId;

    // Ticks the resend countdown once per second until it reaches zero
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: startCountdownVerifyTime sets 60. The first tick, one second later, shows 59.
            // After the 60th tick times reaches 0, the view resets and the runnable stops
            // reposting itself.
            times--;
            if (times <= 0) {
                resetSendVerifyView();
            } else {
                sendMsg.setText("重新发送（" + times + ")");
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private void resetSendVerifyView() {
        sendMsg.setEnabled(true);
        sendMsg.setText("重新获取");
        sendMsg.setTextColor(getResources().getColor(R.color.white));
        // Also restored here, although startCountdownVerifyTime sets 60 again before each new
        // countdown.
        times = 60;
    }

    private void startCountdownVerifyTime() {
        // The button shows 60 at once and is disabled, so it cannot be tapped again while the
        // countdown runs; the runnable first updates it one second later.
        setVerifyViewToCountdownStatus();
        times = 60;
        hasMsg = true;
        handler.postDelayed(runnable, 1000L);
    }

        /**
         * Greys out and disables the send button and shows the starting value of the countdown.
         */
        private void setVerifyViewToCountdownStatus() {
        sendMsg.setEnabled(false);
        sendMsg.setTextColor(getResources().getColor(R.color.color_99));
        sendMsg.setText("重新发送（60）");
    }


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_edit_phone2;
    }

    @Override
    protected void initView() {
        getTitleBar().setRightHide();
        setTitle("绑定手机");
        inputPhone = (EditText) findViewById(R.id.et_phone);
        sendMsg = (Button) findViewById(R.id.verification);
        inputMsg = (EditText) findViewById(R.id.et_msg);
    }

    @Override
    protected void initListener() {
        sendMsg.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();

            }
        }));
        findViewById(R.id.edit_text_save).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                EditPhoneActivity2.this.finish();
            }
        });
        findViewById(R.id.user_agreement).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user agreement page in WebViewActivity, passing the address through
                // the "URL" extra.
                startActivity(new Intent(EditPhoneActivity2.this, WebViewActivity.class).putExtra("URL", "http://www.agreement-site.example/Agreement/agreement.html"));
            }
        }));
    }

    private void next() {
        // Hides the keyboard through the activity and through each input, in case either field
        // holds focus.
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(inputPhone);
        KeyboardUtils.hideSoftInput(inputMsg);
        final String phone = inputPhone.getText().toString().trim();
        final String msg = inputMsg.getText().toString().trim();
        // Checks run in order and only the first failure is shown; for example, a valid number
        // with code "12345" passes hasMsg and the empty check, then stops at the six-digit rule.
        if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
        } else if (!UserCheck.isValidMobile(phone)) {
            showErrorTip("请输入正确的手机号");
        } else if (!hasMsg) {
            showErrorTip("请先获取短信验证码");
        } else if (StringUtils.isEmpty(msg)) {
            showErrorTip("请输入验证码");
        } else if (msg.length() != 6) {
            showErrorTip("请输入6位短信验证码");
        } else {
            // hasMsg can be true while sessionId is empty if a successful send reply carried no
            // session id.
            if (StringUtils.isEmpty(sessionId)) {
                showErrorTip("获取验证码失败,请重新获取");
                return;
            }

            showLoading();
            new Action().changeMobile(phone, msg, sessionId, EditPhoneActivity2.this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                }

                @Override
                public void onNext(@NonNull ServerModel serverModel) {
                    hideLoading();
                    if (serverModel.isSuccess()) {
                        showSuccessTip("更换成功");
                        // The new number goes back through EditPhoneActivity1 and
                        // EditPhoneActivity to whichever screen started the flow.
                        setResult(RESULT_OK, new Intent().putExtra("CHANGE_MOBILE", phone));
                        EditPhoneActivity2.this.finish();
                    } else {
                        // 403 means the login has expired: an error tip is shown, LoginActivity is
                        // opened and this screen closes.
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(EditPhoneActivity2.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(serverModel.getMessage());
                        }

                    }

                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    hideLoading();
                    showNoResponse();
                }

                @Override
                public void onComplete() {

                }
            });


        }
    }

    private void sendMsg() {
        final String phone = inputPhone.getText().toString().trim();
        KeyboardUtils.hideSoftInput(inputPhone);
        KeyboardUtils.hideSoftInput(this);
        if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
        } else if (!UserCheck.isValidMobile(phone)) {
            showErrorTip("请输入正确的手机号");
        } else if (!StringUtils.isEmpty(phone)) {
            showLoading();
            // The phone number is validated here too, so a code is only requested for a number
            // that passes UserCheck.isValidMobile.
            new Action().bindMobileSendSms(phone, EditPhoneActivity2.this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull ServerModel serverModel) {
                    hideLoading();
                    if (serverModel.isSuccess()) {
                        // The countdown starts as soon as the server accepts the send, before the
                        // session id is read from the reply.
                        startCountdownVerifyTime();
                        BindMobileSendSmsRes res = (BindMobileSendSmsRes) serverModel.getData();
                        // A later successful send replaces this, so next always submits the
                        // session of the most recent code.
                        sessionId = res.getSessionId();
                        showSuccessTip("手机验证码已发送，请注意查看手机");
                    } else {
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(EditPhoneActivity2.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(serverModel.getMessage());
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // On transport failure the countdown is not started and hasMsg keeps its
                    // earlier value.
                    showNoResponse();
                    hideLoading();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable never touches the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
