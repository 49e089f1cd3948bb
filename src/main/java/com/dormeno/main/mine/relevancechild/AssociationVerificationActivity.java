/*
 * Lets a parent link a child account by confirming the child's real name. The child record comes
 * in as a serializable intent extra under "STUDENT" and is kept in the student field. The commit
 * button checks the typed name, then calls Action.correlateChild with the child's id and that
 * name. On success the child is added to the shared User student list, and RESULT_OK is set so the
 * calling screen can refresh. A 403 reply sends the user to LoginActivity, other errors show the
 * server message, and no response shows the no-response tip.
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
 * 关联验证Activity
 */
public class AssociationVerificationActivity extends BaseActivity {

    /**
     * Child being linked, read from the intent in initLocalData. It stays null if the extra is
     * absent, and the commit handler checks for that before sending any request.
     */
    private Students student;

    private EditText getVerificationEt() {
        return (EditText) findViewById(R.id.verification_et);
    }


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_association_verification;
    }

    @Override
    protected void initView() {
        setTitle("关联验证");
    }

    @Override
    protected void initListener() {

        findViewById(R.id.verification_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(AssociationVerificationActivity.this);
                String associationName = getVerificationEt().getText().toString().trim();
                // The text was trimmed, so blank or whitespace-only input is rejected here and no
                // request is sent.
                if (StringUtils.isEmpty(associationName)) {
                    showErrorTip("请输入您孩子的真实姓名");
                } else {
                    if (student == null) {
                        showErrorTip("孩子信息获取失败");
                    } else {
                        showLoading();
                        new Action().correlateChild(student.getId(), associationName, AssociationVerificationActivity.this, new OnResponseListener() {
                            @Override
                            public void onSuccess(ServerModel response) {
                                hideLoading();
                                showSuccessTip(response.getMessage());
                                // The child is added to the in-memory list only after the server
                                // accepts the link. A second success for the same child would add
                                // a second entry.
                                User.getStudents().add(student);
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(ServerModel result) {
                                hideLoading();
                                // Code 403 is handled as an expired login: the tip is shown, the
                                // login screen is opened and this screen closes without setting a
                                // result.
                                if (result.getCode() == 403) {
                                    showErrorTip("登录过期");
                                    startActivity(new Intent(AssociationVerificationActivity.this, LoginActivity.class));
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
                    }
                }
            }
        }));

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                KeyboardUtils.hideSoftInput(AssociationVerificationActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initLocalData() {
        student = (Students) getIntent().getSerializableExtra("STUDENT");
    }
}
