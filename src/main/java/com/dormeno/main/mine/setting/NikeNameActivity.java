/*
 * Edits a nickname and returns it to the calling screen as an activity result; it does not send
 * anything to a server. initView applies UserCheck's special-character filter to the field. Save
 * trims the text, rejects more than 14 characters, and otherwise returns it under "NIKE_NAME" with
 * RESULT_OK. Back finishes without setting a result, so the caller receives the default cancelled
 * result.
 */
package com.dormeno.main.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.UserCheck;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

public class NikeNameActivity extends BaseActivity {


    EditText nikeNameEt;
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_nike_name;
    }

    @Override
    protected void initView() {
        setTitle("修改昵称");
        nikeNameEt = (EditText) findViewById(R.id.nikename_et);
        // The filter is attached once here, so it applies to everything typed into the field.
        UserCheck.setEditTextInhibitInputSpeChat(nikeNameEt);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                KeyboardUtils.hideSoftInput(NikeNameActivity.this);
                KeyboardUtils.hideSoftInput(nikeNameEt);
                finish();
            }
        });
        findViewById(R.id.nikename_save).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(NikeNameActivity.this);
                KeyboardUtils.hideSoftInput(nikeNameEt);
                String nickName = nikeNameEt.getText().toString().trim();
                // The length is the trimmed String length: a 15-character name is rejected and a
                // 14-character one accepted. An empty name passes and is returned as an empty
                // string.
                if (nickName.length() > 14) {
                    showErrorTip("昵称不得超过14个字符");
                } else {
                    // The caller reads the new name from the "NIKE_NAME" extra of the returned
                    // intent.
                    setResult(RESULT_OK, new Intent().putExtra("NIKE_NAME", nickName));
                    finish();
                }
            }
        }));
        findViewById(R.id.nikename_clear).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(NikeNameActivity.this);
                KeyboardUtils.hideSoftInput(nikeNameEt);
                // Clearing only empties the field; it sets no result and does not close the
                // screen.
                nikeNameEt.setText("");
            }
        }));
    }

    @Override
    protected void initLocalData() {

    }
}
