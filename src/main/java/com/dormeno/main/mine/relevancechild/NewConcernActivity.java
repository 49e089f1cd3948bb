/*
 * Lets a parent type a custom relationship to a child. If "SELECT_INDEX" is absent (-1), the
 * trimmed text is simply returned to the caller as the "CONCERN" extra with RESULT_OK, for a child
 * not yet linked. If an index is given, setRelation saves the text through Action.updateRelation,
 * writes it into the shared User student list and returns it the same way.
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
 * 自定义关系
 */
public class NewConcernActivity extends BaseActivity {

    /**
     * -1 selects the return-only path; any other value must be an index into User.getStudents().
     */
    private int selectIndex;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_new_concern;
    }

    @Override
    protected void initView() {
        setTitle("自定义关系");
        selectIndex = getIntent().getIntExtra("SELECT_INDEX", -1);
    }

    private EditText getNewConcernEt() {
        return (EditText) findViewById(R.id.new_concern_et);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        findViewById(R.id.new_concern_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getNewConcernEt());
                String relation = getNewConcernEt().getText().toString().trim();
                if (StringUtils.isEmpty(relation)) {
                    showErrorTip("请输入您和孩子的关系");
                } else if (selectIndex == -1) {
                    // 尚未关联的孩子（关联页）：关系交回上一页
                    setResult(RESULT_OK, new Intent().putExtra("CONCERN", relation));
                    finish();
                } else {
                    setRelation(selectIndex, relation);
                }
            }
        }));

    }

    @Override
    protected void initLocalData() {

    }

    /**
     * Server update for a child that is already linked. The local list entry and the result change
     * only in onSuccess, so a failed call keeps the old relation and sets no result.
     */
    private void setRelation(final int index, final String relation) {
        showLoading();
        new Action().updateRelation(User.getStudents().get(index).getId(), relation, NewConcernActivity.this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                hideLoading();
                showSuccessTip(response.getMessage());
                User.getStudents().get(index).setRelation(relation);
                // The relation is returned the same way as on the unlinked path, so callers read
                // CONCERN the same way in both cases.
                setResult(RESULT_OK, new Intent().putExtra("CONCERN", relation));
                finish();
            }

            @Override
            public void onError(ServerModel result) {
                hideLoading();
                // 403 means the login has expired: open the login screen and close without a
                // result.
                if (result.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(NewConcernActivity.this, LoginActivity.class));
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
