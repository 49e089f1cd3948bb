package com.dormeno.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.base.BaseMain;
import com.dormeno.main.home.HomeFragment;
import com.dormeno.main.mine.MineFragment;
import com.dormeno.main.playground.PlaygroundFragment;

/**
 * 主页：首页、操场、我的三个标签，切换时显示与隐藏，不替换
 */
public class MainActivity extends BaseActivity {

    private final Fragment[] tabs = {new HomeFragment(), new PlaygroundFragment(), new MineFragment()};
    private TextView[] tabButtons;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        tabButtons = new TextView[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_playground),
                findViewById(R.id.main_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // 重建时（旋转、进程回收）用恢复的标签页，不另加新的
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                tabs[i] = restored;
            }
        }
    }

    @Override
    protected void initLocalData() {
        showTab(getIntent().getIntExtra(BaseMain.MAIN_INDEX, 0));
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < tabButtons.length; i++) {
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    private void showTab(int index) {
        BaseMain.getInstance().setMainIndex(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabButtons[i].setSelected(i == index);
            if (i == index) {
                if (!tabs[i].isAdded()) {
                    // 首次显示时才加入：加入不回调 onHiddenChanged，页面排版后再加载
                    transaction.add(R.id.main_container, tabs[i], "tab" + i);
                }
                transaction.show(tabs[i]);
            } else if (tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commitNow();
    }
}
