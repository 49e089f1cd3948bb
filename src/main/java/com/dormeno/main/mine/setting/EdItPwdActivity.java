/*
 * Lets the signed-in user change their password. When the confirm button is pressed, edit() hides
 * the keyboard and trims the three fields. It then checks them in a fixed order and shows only the
 * first failing message. Only when every check passes does it send lowercase MD5 hashes of the old
 * and new passwords to the server. A 403 reply sends the user to login, and other failures show
 * the server message or a no-response tip.
 */
package com.dormeno.main.mine.setting;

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
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * The activity is its own click listener, registered in initView only on the confirm button, so
 * onClick only needs to test that one id.
 */
public class EdItPwdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_pwd_ok) {
            edit();
        }
    }

    private void edit() {
        // The keyboard is hidden for the window and for each field, so it closes whichever field
        // had focus.
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(getOdlPwd());
        KeyboardUtils.hideSoftInput(getNewPwd());
        KeyboardUtils.hideSoftInput(getNewPwd2());
        // Every value is trimmed, so leading and trailing spaces never count toward length or
        // matching.
        final String old = getOdlPwd().getText().toString().trim();
        String new1 = getNewPwd().getText().toString().trim();
        String new2 = getNewPwd2().getText().toString().trim();
        if (StringUtils.isEmpty(old)) {
            showErrorTip("请输入原密码");
        } else if (UserCheck.length(old) < 8 || UserCheck.length(old) > 20 || !UserCheck.isLetterDigit(old)) {
            showErrorTip("请输入正确原始密码");
        } else {
            // Both new fields are required before their format is checked.
            if (StringUtils.isEmpty(new1) || StringUtils.isEmpty(new2)) {
                showErrorTip("请输入新密码");
            }else if(UserCheck.length(new1) < 8 || UserCheck.length(new1) > 20 || !UserCheck.isLetterDigit(new1)){
                showErrorTip("请输入由8-20位数字和字母组合而成的密码");
            }else if(!new1.equals(new2)){
                showErrorTip("两次密码不一致");
            }else{
                showLoading();
                Action action = new Action();
                // Only the lowercase hex MD5 of each password is sent, never the typed text.
                action.updatePwd(EncryptUtils.encryptMD5ToString(old).toLowerCase(),
                        EncryptUtils.encryptMD5ToString(new1).toLowerCase(), this)
                        .subscribe(new Observer<ServerModel>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull ServerModel jsonBean) {
                                hideLoading();
                                if (jsonBean.isSuccess()) {
                                    finish();
                                    showSuccessTip("密码修改成功");
                                } else {
                                    // Code 403 means the session has expired: the user goes to
                                    // login and this screen closes.
                                    if (jsonBean.getCode() == 403) {
                                        showErrorTip("登录过期");
                                        startActivity(new Intent(EdItPwdActivity.this, LoginActivity.class));
                                        finish();
                                    } else {
                                        showErrorTip(jsonBean.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // A transport or parsing error is reported as no response.
                                hideLoading();
                                showNoResponse();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_ed_it_pwd;
    }

    @Override
    protected void initView() {
        setTitle("修改密码");
        findViewById(R.id.edit_pwd_ok).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        findViewById(R.id.old_clear)
                .setOnClickListener(new Click(new Click.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOdlPwd().setText("");
                    }
                }));
        findViewById(R.id.new1_clear)
                .setOnClickListener(new Click(new Click.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNewPwd().setText("");
                    }
                }));
        findViewById(R.id.new2_clear)
                .setOnClickListener(new Click(new Click.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNewPwd2().setText("");
                    }
                }));
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * The view is looked up on every call instead of being cached in a field.
     */
    private EditText getOdlPwd() {
        return ((EditText) findViewById(R.id.odl_pwd));
    }

    private EditText getNewPwd() {
        return ((EditText) findViewById(R.id.new_pwd));
    }

    private EditText getNewPwd2() {
        return ((EditText) findViewById(R.id.new_pwd_2));
    }
}
