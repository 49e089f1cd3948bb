/*
 * Shows the student's leave requests as a paged, pull-to-refresh list inside a fragment, and opens
 * either the request form or a request's detail screen. Pull-down, onResume, reLoad and the form's
 * return reset to page 1 and call loadData; pull-up increments the page. loadData fetches that
 * page, and update2loadData replaces or appends rows by mLoadType. It then compares the row count
 * with the server total to show the end footer and switch load-more off. Failures roll the page
 * back for load-more, and a 403 sends the user to login.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.LeaveRes;
import com.bean.LeavesBean;
import com.bean.User;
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
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.LoadingView;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveActivity extends BaseFragment{

    private View mView;
    /**
     * 1-based page sent to the server. Load-more increments it, and a failed load-more decrements
     * it again.
     */
    private int page = 1;
    private int size = 10; //每页大小
    private LeaveAdapter leaveAdapter;
    private ArrayList<LeavesBean> leaveBeans;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mEasyRefreshLayout;

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Read by update2loadData to decide whether the returned page replaces the list (pull refresh)
     * or is appended (load more).
     */
    private int mLoadType = TYPE_PULLREFRESH; //加载行为类型
    private View inflateFooter;
    /**
     * Server-reported total of leave records. Once the adapter holds this many rows, the footer is
     * shown and load-more is disabled.
     */
    private int mTotal;
    /**
     * True while a pull or load-more gesture drives the request, so loadData skips the full-screen
     * loading view. Each callback resets it.
     */
    private boolean isRefresh = false; //是否刷新

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_leave;
    }

    @Override
    protected void initView(View view) {
        mView = view;
        initList(view);
        // Opens the leave form with request code 1001, the code onActivityResult checks.
        view.findViewById(R.id.leave_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),BeLeaveActivity.class),1001);
            }
        }));
    }

    /**
     * Public reload from page 1 that sets isRefresh, so no loading overlay appears.
     */
    public void reLoad(){
        mLoadType = TYPE_PULLREFRESH; //加载行为类型
        isRefresh=true;
        page = 1;
        loadData();
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initListener() {
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadType = TYPE_PULLREFRESH; //加载行为类型
                isRefresh = true;
                page = 1;
                loadData();
            }
        });
        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mLoadType = TYPE_UPLOADREFRESH;
                page++;
                isRefresh = true;
                loadData();
            }
        });

    }

    @Override
    protected LoadingView loadingView() {
        return (LoadingView) mView.findViewById(R.id.loadingView);
    }

    /**
     * Sends one page request for the current student. Each callback has to end the refresh or
     * load-more animation, reset isRefresh and update the list.
     */
    private void loadData() {
        if (!isRefresh) {
            showLoading();
        }
        new Action().leave(User.getStudent().getId(), page, size, getActivity(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel response) {
                isRefresh=false;
                hideLoading();
                LeaveRes data = (LeaveRes) response.getData();
                // A null body or a total below 1 counts as empty. The list is cleared and the
                // empty view shown, even during load-more.
                if (data != null && data.getTotal() >= 1) {
                    mTotal = data.getTotal();
                    update2loadData(data.getLeaves());
                }else{
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    leaveAdapter.getData().clear();
                    leaveAdapter.setEmptyView(View.inflate(getActivity(), R.layout.default_no_res, null));
                    leaveAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ServerModel response) {
                hideLoading();
                isRefresh=false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码, 保留已显示的列表
                else leaveAdapter.getData().clear();
                leaveAdapter.setEmptyView(View.inflate(getActivity(), R.layout.default_no_res, null));
                leaveAdapter.notifyDataSetChanged();
                // 403 means the login has expired: the login screen opens and the host activity
                // finishes.
                if (response.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    getActivity().finish();
                }else{
                    showErrorTip(response.getMessage());
                }
            }

            @Override
            public void onFail() {
                // Network failure leaves the shown rows untouched; for load-more only the page is
                // rolled back.
                showNoResponse();
                hideLoading();
                isRefresh=false;
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mLoadType = TYPE_PULLREFRESH; //回到本页: 从第一页重新加载
        page = 1;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && isResumed()){ //从请假页返回时 onResume 随后会从第一页重新加载
            mLoadType = TYPE_PULLREFRESH;
            page = 1;
            loadData();
        }
    }

    @Override
    protected void visibleHint(boolean isVisible) {

    }

    /**
     * Applies one page: replace for pull refresh, append for load more. Example with size 10 and
     * total 25: pages 1 and 2 bring the list to 10 then 20 rows, with the footer hidden and
     * load-more on. Page 3 brings 25, so the footer shows and load-more is turned off.
     */
    private void update2loadData(List<LeavesBean> leaves) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            leaveAdapter.setNewData(leaves);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // Appends directly into the adapter's backing list; the notifyDataSetChanged below
            // redraws it.
            leaveAdapter.getData().addAll(leaves);
        }
        leaveAdapter.notifyDataSetChanged();

        if (leaveAdapter.getData().size() < mTotal) {
            leaveAdapter.getFooterLayout().setVisibility(View.GONE);
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            leaveAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * recylerview 初始化
     */
    private void initList(View view) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        leaveBeans = new ArrayList<>();
        leaveAdapter = new LeaveAdapter(leaveBeans);
        // Footer announcing the end of the list; update2loadData toggles its visibility.
        inflateFooter = View.inflate(getActivity(), R.layout.item_informlist_footer, null);
        TextView listBottomText = (TextView) inflateFooter.findViewById(R.id.list_bottom_text);
        listBottomText.setText("已显示全部请假列表");
        recyclerView.setAdapter(leaveAdapter);
        leaveAdapter.bindToRecyclerView(recyclerView);
        leaveAdapter.addFooterView(inflateFooter);
        leaveAdapter.setOnItemClickListener(mOnItemClickListener);
        mEasyRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.easylayout);
        // Turns off SmartRefreshLayout's automatic load-more at the list end, so the pull-up
        // gesture is the trigger.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    /**
     * Field initializer, so the listener exists before initList registers it. It opens the detail
     * screen with the tapped LeavesBean under the key "LeavesBean", which is the key
     * LeaveDetailActivity reads.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            LeavesBean leavesBean = leaveAdapter.getData().get(position);
            Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);
            intent.putExtra("LeavesBean", leavesBean);
            startActivity(intent);
        }
    };
}
