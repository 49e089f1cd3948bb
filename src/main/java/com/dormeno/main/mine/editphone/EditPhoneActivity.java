/*
 * First screen of the phone-change flow. It shows the current number and, on Next, starts
 * EditPhoneActivity1 with request code 1003. When that step reports RESULT_OK, it passes the
 * result intent on to its own caller and closes. If the flow is cancelled, this screen stays open.
 */
package com.dormeno.main.mine.editphone;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.User;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

public class EditPhoneActivity extends BaseActivity {
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_edit_phone;
    }

    @Override
    protected void initView() {
        setTitle("更换手机");
        getTitleBar().setRightHide();
        TextView phoneNum = (TextView) findViewById(R.id.phone_num);
        phoneNum.setText(User.getUserBean().getPhone());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.edit_phone_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1003 must match the check in onActivityResult for the result to be
                // passed back.
                startActivityForResult(new Intent(EditPhoneActivity.this, EditPhoneActivity1.class), 1003);
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                EditPhoneActivity.this.finish();
            }
        });
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is forwarded; a cancelled result leaves this screen open so the user can
        // start again.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // The intent is passed along unchanged, so the caller receives the CHANGE_MOBILE extra
            // that EditPhoneActivity2 set and EditPhoneActivity1 relayed.
            setResult(RESULT_OK, data);
            finish();
        }

    }
}
