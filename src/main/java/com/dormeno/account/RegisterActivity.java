/*
 * Runs parent registration in two steps. sendMsg() requests an SMS code for the entered phone; on
 * success it starts a 60-second countdown on the send button and keeps the returned sessionId.
 * regist() then checks every field and submits the name, phone, lowercase MD5 password, code and
 * sessionId. The countdown is a Runnable reposted to a Handler once a second, and times, hasMsg
 * and sessionId are shared between the send and register steps. onDestroy removes the pending
 * Runnable so no tick runs after the screen is gone.
 */
package com.dormeno.account;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bean.ChildRes;
import com.bean.SendMsgRes;
import com.bean.User;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.base.WebViewActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.LimitInputTextWatcher;
import com.dormeno.common.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class RegisterActivity extends BaseActivity {

    private EditText inputName, inputPwd, inputMsg;
    private EditText inputPhone;
    private Button sendMsg;
    /**
     * Created with the no-argument constructor while the activity is built, so the countdown ticks
     * run on that thread's looper and may update the button.
     */
    private Handler handler = new Handler();
    /**
     * Set once a code has been sent successfully. regist() refuses to submit until then.
     */
    private boolean hasMsg = false;
    /**
     * Session id returned with the SMS response. regist() requires it and sends it back with the
     * code.
     */
    private String sessionId;
    /**
     * Seconds left in the countdown, decremented once per tick.
     */
    private int times;


    /**
     * Each tick decrements times and then either reposts itself one second later or restores the
     * button. Starting from 60, the first tick shows 59 and the sixtieth tick reaches 0 and
     * resets, about 60 seconds after the send.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            times--;
            if (times <= 0) {
                resetSendVerifyView();
            } else {
                sendMsg.setText("重新发送（" + times + ")");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Re-enables the button with white text and sets times back to 60, so a later send starts from
     * a full count.
     */
    private void resetSendVerifyView() {
        sendMsg.setEnabled(true);
        sendMsg.setText("重新获取");
        sendMsg.setTextColor(getResources().getColor(R.color.white));
        times = 60;
    }

    /**
     * 倒计时真正开始
     */
    private void startCountdownVerifyTime() {
        // The label shows 60 at once, and the first tick one second later shows 59.
        setVerifyViewToCountdownStatus();
        times = 60;
        hasMsg = true;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 设置控件到倒计时状态
     */
    private void setVerifyViewToCountdownStatus() {
        // The button stays disabled for the whole countdown, so no second request can be made
        // until resetSendVerifyView runs.
        sendMsg.setEnabled(false);
        sendMsg.setTextColor(getResources().getColor(R.color.color_99));
        sendMsg.setText("重新发送（60）");
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        getTitleBar().setTitle("家长注册");

        inputName = (EditText) findViewById(R.id.reg_name);
        inputPhone = findViewById(R.id.reg_phone);
        inputPwd = findViewById(R.id.reg_pwd);
        inputMsg = findViewById(R.id.reg_msg);

        sendMsg = findViewById(R.id.verification);
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initListener() {
        inputName.addTextChangedListener(new LimitInputTextWatcher(inputName));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                // The keyboard is hidden before the screen finishes, so it does not stay open over
                // the previous screen.
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
                finish();
            }
        });
        sendMsg.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        }));
        findViewById(R.id.user_agreement).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity, passing its address under the URL
                // extra.
                startActivity(new Intent(RegisterActivity.this, WebViewActivity.class).putExtra("URL", "http://www.app-site.example/Agreement/agreement.html"));
            }
        }));
        findViewById(R.id.register).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        }));
    }

    /**
     * 注册
     */
    private void regist() {
        String name = inputName.getText().toString().trim();
        String phone = inputPhone.getText().toString().trim();
        String pwd = inputPwd.getText().toString().trim();
        String msg = inputMsg.getText().toString().trim();
        KeyboardUtils.hideSoftInput(this);
        // Checks run top to bottom and only the first failure is reported, so the request is sent
        // only when every field passes. The name and password lengths come from UserCheck.length
        // and must fall within 4–40 and 8–20 inclusive.
        if (StringUtils.isEmpty(name)) {
            showErrorTip("请输入姓名");
        } else if (!(UserCheck.length(name) >= 4 && UserCheck.length(name) <= 40)) {
            showErrorTip("请输入真实姓名，请勿输入特殊符号");
        } else if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
        } else if (!UserCheck.isValidMobile(phone)) {
            showErrorTip("请输入正确的手机号");

        } else if (StringUtils.isEmpty(pwd)) {
            showErrorTip("请输入密码");
        } else if (!(UserCheck.length(pwd) >= 8 && UserCheck.length(pwd) <= 20 && UserCheck.isLetterDigit(pwd))) {
            showErrorTip("密码为8-20位数字字母组合");
        } else if (!hasMsg) {
            showErrorTip("请先获取短信验证码");
        } else if (StringUtils.isEmpty(msg)) {
            showErrorTip("请输入验证码");
        } else if (msg.length() != 6) {
            showErrorTip("请输入6位短信验证码");
        } else if (StringUtils.isEmpty(sessionId)) {
            showErrorTip("短信验证码失效");
        } else {
            showLoading();
            // The password is sent as lowercase MD5 hex, in the same form the login screen uses.
            new Action().register(name, phone, EncryptUtils.encryptMD5ToString(pwd).toLowerCase(), msg, sessionId, this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ServerModel serverModel) {
                    hideLoading();

                    // On success this screen finishes. On failure both the server message and a
                    // fixed failure tip are shown, and the screen stays open.
                    if (serverModel.isSuccess()) {
                        showSuccessTip("注册成功");
                        finish();

                    } else {
                        showErrorTip(serverModel.getMessage());
                        showSuccessTip("注册失败");
                    }

                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    showNoResponse();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    //孩子信息
    private void getChild() {
        // Loads the children into User and opens the main screen. Any failure or error opens
        // LoginActivity and finishes this screen.
        new Action().getMychild(this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ServerModel serverModel) {
                if (serverModel.isSuccess()) {
                    ChildRes bean = (ChildRes) serverModel.getData();
                    User.setStudents(bean.getStudents());
                    BaseMain.getInstance().go2Main(RegisterActivity.this, 0);

                } else {
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                    finish();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                showNoResponse();
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected LoadingView loadingView() {
        return findViewById(R.id.loadingView);
    }

    /**
     * 发送短信
     */
    private void sendMsg() {
        // The phone is checked with the same rules regist() uses before a code is requested.
        String phone = inputPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
        } else if (!UserCheck.isValidMobile(phone)) {
            showErrorTip("请输入正确的手机号");
        } else {
            new Action().sendMsg(phone, this, true).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull ServerModel serverModel) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button enabled. The sessionId from the response is kept
                    // for regist().
                    if (serverModel.isSuccess()) {
                        //计时
                        startCountdownVerifyTime();
                        showSuccessTip("手机验证码已发送，请注意查看手机");
                        SendMsgRes bean = (SendMsgRes) serverModel.getData();
                        sessionId = bean.getSessionId();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    showNoResponse();
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick first, so the Runnable no longer touches the send button once
        // the screen is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
