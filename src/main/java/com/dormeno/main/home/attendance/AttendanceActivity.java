/*
 * Fragment listing the attendance records of the student from User.getStudent() for one calendar
 * month, fetched ten per page. Whenever it becomes visible it resets to the current month and page
 * 1, and choosing a month in the week calendar does the same for that month. Pull-to-refresh
 * reloads page 1 and load-more asks for the next page; the shared fields page, mLoadType,
 * isRefresh, startTime and endTime tell loadData what to request and update2loadData whether to
 * replace or append. Leave taps inside list rows are forwarded to the host's OnAttendanceListener.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.AttendanceData;
import com.bean.StudentAttendanceRes;
import com.bean.User;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseFragment;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.LoadingView;
import com.dormeno.common.view.weekcalendar.view.WeekCalendar;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 考勤页面
 */

public class AttendanceActivity extends BaseFragment {

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_attendance;
    }
    private View mView;
    private LinearLayoutManager mLayoutManager;
    private AttendancesAdapter attendanceAdapter;
    /**
     * One-based page number sent to the server; load-more raises it before the request and failure
     * paths lower it again.
     */
    private int page = 1;
    private int size = 10;
    private SmartRefreshLayout mEasyRefreshLayout;
    /**
     * Pull refresh replaces the list with the response; TYPE_UPLOADREFRESH appends the response to
     * it.
     */
    private static final int TYPE_PULLREFRESH = 0x01;
    private static final int TYPE_UPLOADREFRESH = 0x02;
    private int mLoadType = TYPE_PULLREFRESH;
    /**
     * Total record count reported by the server, compared with the rows shown to decide whether
     * more pages exist.
     */
    private int mTotal;
    /**
     * True while a refresh-layout gesture drives the load, since that layout shows its own
     * indicator and loadData then skips the full-page loading view.
     */
    private boolean isRefresh = false;
    /**
     * Month bounds in epoch milliseconds; -1 until getTime runs, which visibleHint ensures through
     * getToday before its first load.
     */
    private long startTime = -1;
    private long endTime = -1;
    private OnAttendanceListener mOnAttendanceListener;



    /**
     * Computes the month's first and last second in GMT+8 and stores them in startTime and
     * endTime; it also replaces the process-wide default time zone, which every later zone-less
     * Calendar.getInstance, such as the one in getToday, then uses.
     */
    public void getTime(int year, int mouth) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // The month argument is one-based while Calendar months are zero-based, hence the minus
        // one.
        startCalendar.set(year, mouth - 1, 1, 0, 0, 0);
        startTime = TimeUtils.date2Millis(startCalendar.getTime());
        Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // 先定位到目标月份, 再取该月的最后一天
        endCalendar.set(year, mouth - 1, 1, 23, 59, 59);
        // Because day 1 of the target month was set first, getActualMaximum reads that month's
        // length: for month 4 it is 30, so endTime falls on day 30 at 23:59:59.
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endTime = TimeUtils.date2Millis(endCalendar.getTime());
    }
    /**
     * Feeds the current year and month to getTime, read in the default zone that getTime may
     * already have switched to GMT+8.
     */
    private void getToday(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; the plus one gives the one-based month getTime expects.
        int month = calendar.get(Calendar.MONTH)+1;


        getTime(year,month);
    }


    @Override
    protected void initView(View view) {
        mView = view;
        // initList is the only place mEasyRefreshLayout is assigned, and initListener and loadData
        // both use it.
        initCalendar(mView);
        initList(mView);

    }

    @Override
    protected void initListener() {
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull always restarts from page 1 and replaces the list; isRefresh keeps the
                // full-page loading view hidden.
                mLoadType = TYPE_PULLREFRESH;
                isRefresh = true;
                page = 1;

                loadData();
            }
        });

        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mLoadType = TYPE_UPLOADREFRESH;
                // The page is advanced before the request so loadData asks for the next one;
                // onError and onFail step it back if the request fails.
                page += 1;
                isRefresh = true;
                loadData();
            }
        });
    }

    @Override
    protected void initLocalData() {
    }

    /**
     * Reloads page 1 of the month already in startTime and endTime without touching isRefresh.
     */
    public void reLoad(){
        mLoadType = TYPE_PULLREFRESH;
        page = 1;
        loadData();
    }


    @Override
    protected void visibleHint(boolean isVisible) {
        // Each time the fragment becomes visible the range resets to the current month, dropping
        // any month picked in the calendar.
        if (isVisible){
            getToday();
            mLoadType = TYPE_PULLREFRESH;
            page = 1;
            loadData();
        }
    }

    @Override
    protected LoadingView loadingView() {
        // Looks up the loading view inside mView, which initView assigns.
        return (LoadingView) mView.findViewById(R.id.loadingView);
    }

    /**
     * 日历
     */
    private void initCalendar(View view) {

        WeekCalendar weekCalendar = (WeekCalendar) view.findViewById(R.id.week_calendar);

        weekCalendar.setOnDateClickListener(new WeekCalendar.OnDateClickListener() {
            @Override
            public void onDateClick(String time) {
                // Tapping a day only shows that day's text as a tip; no records are fetched for
                // it.
                showSuccessTip(time);
            }
        });

        weekCalendar.setOnCurrentMonthDateListener(new WeekCalendar.OnCurrentMonthDateListener() {
            @Override
            public void onCallbackMonthDate(String year, String month) {
                try {
                    // Both strings are parsed before getTime runs, so non-numeric text throws here
                    // and leaves the range, page and list unchanged.
                    getTime(Integer.valueOf(year), Integer.valueOf(month));
                    mLoadType = TYPE_PULLREFRESH; //换月: 从第一页重新加载
                    page = 1;
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化考勤信息
     */
    private void initList(View view) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView xRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(mLayoutManager);
        xRecyclerView.addItemDecoration(new DivItemDecoration(0, true));

        List<AttendanceData> mDataList = new ArrayList<>();
        // The adapter starts empty; leave taps inside rows go through selectLeaveItem.
        attendanceAdapter = new AttendancesAdapter(mDataList,selectLeaveItem);
        // Footer telling the user every record is shown; update2loadData shows it only once all
        // records are in the list.
        View footerView = View.inflate(getActivity(), R.layout.item_informlist_footer, null);
        ((TextView)footerView.findViewById(R.id.list_bottom_text)).setText("已显示全部考勤列表");
        attendanceAdapter.addFooterView(footerView);
        attendanceAdapter.setOnItemClickListener(mOnItemClickListener);
        xRecyclerView.setAdapter(attendanceAdapter);
        mEasyRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.easylayout);

    }
    /**
     * Forwards a row's leave tap to the host; nothing happens if no listener has been set.
     */
    private AttendancesAdapter.SelectLeaveItem selectLeaveItem = new AttendancesAdapter.SelectLeaveItem() {
        @Override
        public void onLeave() {
            if (mOnAttendanceListener !=null){
                mOnAttendanceListener.onAttendance();
            }
        }
    };
    /**
     * 网络请求
     */
    private void loadData() {
        // The full-page loading view appears only for loads not started by a refresh gesture.
        if (!isRefresh){
            showLoading();
        }
        new Action().studentAttendance(User.getStudent().getId(),startTime, endTime,page,size,getActivity(),new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel ServerModel) {
                hideLoading();
                StudentAttendanceRes userAttendanceRes = (StudentAttendanceRes) ServerModel.getData();
                // No data or a total below 1 empties the list, closes both indicators and shows
                // the empty layout, for either load type.
                if (userAttendanceRes == null || userAttendanceRes.getTotal() < 1) {
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    attendanceAdapter.getData().clear();
                    attendanceAdapter.setEmptyView(View.inflate(getActivity(), R.layout.default_no_res, null));
                    attendanceAdapter.notifyDataSetChanged();
                } else {
                    mTotal = userAttendanceRes.getTotal();

                    // Results are applied only when present; mTotal is already updated for the
                    // footer check in update2loadData.
                    if (userAttendanceRes.getResults() != null) {
                        update2loadData(userAttendanceRes.getResults());
                    }
                }
            }

            @Override
            public void onError(ServerModel ServerModel) {
                hideLoading();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码, 保留已显示的列表
                else attendanceAdapter.getData().clear();
                attendanceAdapter.setEmptyView(View.inflate(getActivity(), R.layout.default_no_res, null));
                attendanceAdapter.notifyDataSetChanged();
                // Code 403 is handled as an expired login: the login screen opens and the hosting
                // activity closes.
                if (403 == ServerModel.getCode()) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    showErrorTip(ServerModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A request with no response keeps the list as it is for both load types; only the
                // page number is rolled back on load-more.
                showNoResponse();
                hideLoading();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码

            }
        });
    }

    /**
     * Replaces or appends rows according to mLoadType, then uses mTotal to decide between the
     * footer and further load-more.
     */
    private void update2loadData(List<AttendanceData> resultsBeans) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            attendanceAdapter.setNewData(resultsBeans);
            mEasyRefreshLayout.finishRefresh();
            mLayoutManager.scrollToPosition(0);
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // Appends straight into the adapter's own list; notifyDataSetChanged below makes the
            // new rows appear.
            attendanceAdapter.getData().addAll(resultsBeans);
        }
        attendanceAdapter.notifyDataSetChanged();

        // With mTotal 25 and size 10, pages 1 and 2 leave 10 and 20 rows, so load-more stays on;
        // page 3 brings 25, the footer shows and load-more turns off.
        if (attendanceAdapter.getData().size() < mTotal) {
            attendanceAdapter.getFooterLayout().setVisibility(View.GONE);
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            attendanceAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            mEasyRefreshLayout.setEnableLoadmore(false);
        }

    }

    /**
     * Implemented by the host to react when a row's leave control is tapped.
     */
    public interface OnAttendanceListener {
        void onAttendance();
    }


    public void setOnAttendanceListener(OnAttendanceListener onAttendanceListener) {
        mOnAttendanceListener = onAttendanceListener;
    }
    /**
     * Row taps are registered but do nothing.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        }
    };
}
