/*
 * Besides the fixed init order, subclasses can hook in before creation, opt out of the shared
 * frame or the status bar colour, and supply their own loading view. Without the shared frame
 * there is no title bar, so setTitle does nothing. Loading calls also do nothing unless
 * loadingView returns a view.
 */
package com.dormeno.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dormeno.common.R;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.LoadingView;

/**
 * Activity 模板：布局、控件、本地数据、监听依次初始化，带通用标题栏与加载框
 */
public abstract class BaseActivity extends AppCompatActivity {

    private CommonTitleBar mTitleBar;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can apply settings that must come before
        // creation, such as a theme. No views exist yet.
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        if (isUseBaseTitleBar()) {
            setContentView(R.layout.activity_base);
            mTitleBar = findViewById(R.id.base_title_bar);
            // Inflates the subclass layout into base_content with attachToRoot true, so it sits
            // under the shared title bar instead of replacing the whole screen.
            LayoutInflater.from(this).inflate(loadViewLayout(), (ViewGroup) findViewById(R.id.base_content), true);
        } else {
            setContentView(loadViewLayout());
        }
        if (isUseBaseStatusBar()) {
            // Window.setStatusBarColor needs API 21 or later. It applies the primary colour unless
            // isUseBaseStatusBar is overridden to return false.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        initView();
        // Called after initView so a subclass can return a view it has just found. The shared
        // base_loading view is used only when this returns null and the shared frame is in use.
        mLoadingView = loadingView();
        if (mLoadingView == null && isUseBaseTitleBar()) {
            mLoadingView = findViewById(R.id.base_loading);
        }
        initLocalData();
        initListener();
    }

    protected void beforeOnCreate() {
    }

    protected abstract int loadViewLayout();

    protected abstract void initView();

    protected abstract void initLocalData();

    protected abstract void initListener();

    protected LoadingView loadingView() {
        return null;
    }

    protected boolean isUseBaseTitleBar() {
        return true;
    }

    protected boolean isUseBaseStatusBar() {
        return true;
    }

    /**
     * 返回键：默认关闭页面
     */
    protected boolean onKeyBack() {
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and onKeyBack's return value decides whether it is
        // consumed. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setTitle(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    public void showErrorTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    public void showSuccessTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    public void showNoResponse() {
        Toast.makeText(this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
