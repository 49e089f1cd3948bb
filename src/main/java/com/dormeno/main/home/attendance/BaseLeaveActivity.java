/*
 * Hosts two tabbed pages in a ViewPager, the leave list at index 0 and the attendance records at
 * index 1, and reuses fragment instances the system restored after recreation. When more than one
 * student exists, a header menu picks the current student through User and makes both pages
 * reload. Otherwise the header shows the single student's username. The attendance page can send
 * the pager back to the leave tab through its listener. initListener depends on the views and
 * pages that initView sets up.
 */
package com.dormeno.main.home.attendance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bean.User;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.PagerSlidingTabStrip;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

public class BaseLeaveActivity extends BaseActivity {
    private ViewPager viewPager;
    private LeaveActivity leaveActivity;
    private AttendanceActivity attendanceActivity;
    private View  leaveMenu;
    private TextView titleName;
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_base_leave;
    }

    @Override
    protected void initView() {
        // These new instances are only fallbacks; the loop below swaps in any restored ones.
        leaveActivity = new LeaveActivity();
        attendanceActivity = new AttendanceActivity();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) { //重建时沿用系统恢复的页面
            // FragmentPagerAdapter reattaches fragments it finds by tag rather than calling
            // getItem again. Without this swap the fields would point at pages that are never
            // shown, and reLoad or the listener would miss the visible ones.
            if (fragment instanceof LeaveActivity) leaveActivity = (LeaveActivity) fragment;
            if (fragment instanceof AttendanceActivity) attendanceActivity = (AttendanceActivity) fragment;
        }

        setupViewPager();

        leaveMenu = findViewById(R.id.base_leave_menu);
        titleName = (TextView) findViewById(R.id.tv_titile_bar_right);
    }

    @Override
    protected void initListener() {
        // The menu gets the student list and the current selection; choosing index s stores it as
        // current and reloads both pages for that student.
        leaveMenu.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopUpMenu(BaseLeaveActivity.this,
                        User.getStudents(),
                        User.getCurrentStudents(),
                        new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int s) {
                        User.setCurrentStudents(s);
                        if (leaveActivity != null) {
                            leaveActivity.reLoad();
                        }
                        if (attendanceActivity != null) {
                            attendanceActivity.reLoad();
                        }
                    }
                }).showPopupWindow(findViewById(R.id.home_title));
            }
        }));
        findViewById(R.id.btn_titile_bar_back).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        // Lets the attendance page switch the pager back to the leave list at index 0.
        attendanceActivity.setOnAttendanceListener(new AttendanceActivity.OnAttendanceListener() {
            @Override
            public void onAttendance() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    protected void initLocalData() {
        // With two or more students the switch menu replaces the plain name; with exactly one, the
        // username of User.getStudent() is shown.
        if (User.getStudents().size() > 1) {
            leaveMenu.setVisibility(View.VISIBLE);
            titleName.setVisibility(View.GONE);
        } else {
            leaveMenu.setVisibility(View.GONE);
            titleName.setVisibility(View.VISIBLE);
            titleName.setText(User.getStudent().getUsername());
        }
    }
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Add order fixes tab positions, so setCurrentItem(0) in the attendance listener relies on
        // the leave list being added first.
        adapter.addFrag(leaveActivity, "请假列表");
        adapter.addFrag(attendanceActivity, "考勤记录");
        viewPager.setAdapter(adapter);
        PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabLayout.setViewPager(viewPager);
        tabLayout.setShouldExpand(true);
        tabLayout.setSelectedTextColorResource(R.color.button_e_text);
        tabLayout.setTextSize(30);
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected boolean isUseBaseStatusBar() {
        return false;
    }

    /**
     * Keeps fragments and titles in two lists that addFrag fills together, so index i in both
     * refers to the same page. setupViewPager adds every page before calling setAdapter.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
