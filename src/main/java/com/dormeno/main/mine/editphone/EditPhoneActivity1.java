/*
 * Middle step of the phone-change flow: the user re-enters their password, which is MD5-hashed and
 * checked by the server before EditPhoneActivity2 is opened for the new number. When that step
 * returns RESULT_OK, this screen passes the result intent back to EditPhoneActivity and finishes.
 * A 403 reply is treated as an expired login and opens LoginActivity. Other server failures show
 * the server's message, and transport errors show the no-response state.
 */
package com.dormeno.main.mine.editphone;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class EditPhoneActivity1 extends BaseActivity {
    /**
     * Password field, assigned in initView and read by next() and the clear button.
     */
    private EditText inputPwdEt;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_edit_phone1;
    }

    @Override
    protected void initView() {
        setTitle("确认密码");
        getTitleBar().setRightHide();
        inputPwdEt = (EditText) findViewById(R.id.input_pwd_et);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.input_pwd_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                EditPhoneActivity1.this.finish();
            }
        });
        // Clears the password field so the user can retype it.
        findViewById(R.id.edit_phone_clear).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPwdEt.setText("");
            }
        }));
    }

    private void next() {
        KeyboardUtils.hideSoftInput(inputPwdEt);
        // Trimming means whitespace-only input counts as empty, and leading or trailing spaces are
        // never part of the hashed password.
        String pwd = inputPwdEt.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showErrorTip("请输入密码");
        } else {
            showLoading();
            Action action = new Action();
            String s1 = EncryptUtils.encryptMD5ToString(pwd);
            // The MD5 hex digest is lowercased, so the server always receives lower-case hex
            // whatever case EncryptUtils produces.
            String s = s1.toLowerCase();
            action.verifyPassword(s,this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onNext(@NonNull ServerModel serverModel) {
                    // The loading indicator is hidden on every reply before branching, and onError
                    // hides it as well.
                    hideLoading();
                    if (serverModel.isSuccess()) {
                        // Reuses request code 1003; onActivityResult in this class checks the same
                        // value to pass the final result back.
                        startActivityForResult(new Intent(EditPhoneActivity1.this, EditPhoneActivity2.class), 1003);
                    } else {
                        // 403 means the login has expired: an error tip is shown, LoginActivity is
                        // opened and this step closes.
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(EditPhoneActivity1.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(serverModel.getMessage());
                        }

                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    hideLoading();
                    // Network or parsing failures leave the user on this screen to retry.
                    showNoResponse();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is forwarded; the intent carrying CHANGE_MOBILE is passed through
        // untouched.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }

    }
}
