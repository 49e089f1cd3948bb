/*
 * First step of a password reset: it validates a phone number and passes it to
 * FindPasswordActivity in the PHONE_NUM extra, waiting on request 1001. When that chain reports
 * RESULT_OK, meaning the password was reset, this screen finishes too, and the user leaves all
 * three steps at once.
 */
package com.dormeno.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;

public class InputPhoneActivity extends BaseActivity {
    private EditText inputPhone;

    @Override protected int loadViewLayout() {
        return R.layout.activity_input_num;
    }

    @Override protected void initView() {
        inputPhone = findViewById(R.id.et_phone);
        getTitleBar().setTitle("密码找回");
    }

    @Override protected void initListener() {
        findViewById(R.id.find_pwd_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override public void onClick(View v) {
                next();
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override public void onClickLeftBackBtn() {
                finish();
                // The keyboard is hidden after finish is called, since finish only schedules the
                // close and the window still exists at this point.
                KeyboardUtils.hideSoftInput(InputPhoneActivity.this);
            }
        });
    }

    private void next() {
        String phone = inputPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
        } else if (!UserCheck.isValidMobile(phone)) {
            showErrorTip("请输入正确的手机号");
        } else {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("PHONE_NUM", phone);
            // The number is validated only here, and later steps use it as passed.
            startActivityForResult(intent, 1001);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open with the entered
        // number still in the field.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override protected void initLocalData() {

    }
}
