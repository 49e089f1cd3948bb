/*
 * Supplies the discover tab's layout to the base fragment and leaves every lifecycle hook empty,
 * so the screen shows only what fragment_discover inflates, with no listeners or data.
 */
package com.dormeno.main.discover;

import android.view.View;

import com.dormeno.common.base.BaseFragment;
import com.dormeno.main.R;

/**
 * 发现fragment.
 */

public class DiscoverFragment extends BaseFragment {

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void visibleHint(boolean isVisible) {

    }

}
