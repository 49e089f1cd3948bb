/*
 * Mirrors BaseActivity's set-up order, but passes the root view to initView and returns that view
 * from onCreateView. Pager visibility changes are forwarded to visibleHint, and tips are skipped
 * once no activity is attached.
 */
package com.dormeno.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dormeno.common.R;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.LoadingView;

/**
 * Fragment 模板：布局、控件、本地数据、监听依次初始化，带通用标题栏与加载框
 */
public abstract class BaseFragment extends Fragment {

    private CommonTitleBar mTitleBar;
    private LoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isUseBaseTitleBar()) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            view = inflater.inflate(R.layout.activity_base, container, false);
            mTitleBar = view.findViewById(R.id.base_title_bar);
            // Unlike BaseActivity, the fragment hides the title bar's left button.
            mTitleBar.setLeftHide();
            inflater.inflate(loadViewLayout(), (ViewGroup) view.findViewById(R.id.base_content), true);
        } else {
            view = inflater.inflate(loadViewLayout(), container, false);
        }
        initView(view);
        // Runs after initView, so the subclass can return one of its own views. Falls back to
        // base_loading only when the shared frame is used.
        mLoadingView = loadingView();
        if (mLoadingView == null && isUseBaseTitleBar()) {
            mLoadingView = view.findViewById(R.id.base_loading);
        }
        initLocalData();
        initListener();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a ViewPager this may run before onCreateView, so visibleHint implementations must
        // cope with views that do not exist yet.
        visibleHint(isVisibleToUser);
    }

    protected abstract int loadViewLayout();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initLocalData();

    /**
     * 在 ViewPager 中切换到或离开本页
     */
    protected abstract void visibleHint(boolean isVisible);

    protected boolean isUseBaseTitleBar() {
        return true;
    }

    protected LoadingView loadingView() {
        return null;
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
        // getActivity returns null once the fragment is detached; in that case no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSuccessTip(String tip) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void showNoResponse() {
        showErrorTip("网络连接失败，请稍后重试");
    }
}
