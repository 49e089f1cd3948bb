/*
 * Collects feedback text and an optional contact number, then submits them to the server. commit()
 * requires non-empty trimmed content; if the number field is empty, the stored user's phone is
 * used instead. On the reply, the screen closes on success, goes to login on a 403, and otherwise
 * shows the server message. A transport error shows the no-response tip.
 */
package com.dormeno.main.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bean.User;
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

public class FeedbackActivity extends BaseActivity {

    /**
     * Both getters look up their view on every call rather than caching it.
     */
    private EditText getFeedbackContent() {
        return ((EditText) findViewById(R.id.feedback_content));
    }

    private EditText getFeedbackNum() {
        return ((EditText) findViewById(R.id.feedback_num));
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        setTitle("意见反馈");
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        findViewById(R.id.feedback_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        }));
    }

    private void commit() {
        // The keyboard is hidden for the window and for both fields before reading input.
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(getFeedbackContent());
        KeyboardUtils.hideSoftInput(getFeedbackNum());
        String content = getFeedbackContent().getText().toString().trim();
        String num = getFeedbackNum().getText().toString().trim();
        // Because of the trim, whitespace-only content counts as empty and nothing is sent.
        if (StringUtils.isEmpty(content)) {
            showErrorTip("请输入意见与反馈");
        } else {
            // An empty contact number falls back to the logged-in user's phone, so the request
            // always carries a number from one of the two sources.
            if (StringUtils.isEmpty(num))
                num = User.getUserBean().getPhone();
            showLoading();
            new Action().feedback(content, num, this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ServerModel jsonBean) {
                    hideLoading();
                    // The success tip is shown before the screen closes.
                    if (jsonBean.isSuccess()) {
                        showSuccessTip("反馈成功");
                        finish();
                    }else{
                        // Code 403 means the session has expired: the user goes to login and this
                        // screen closes.
                        if (jsonBean.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(FeedbackActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(jsonBean.getMessage());
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    hideLoading();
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
}
