/*
 * Shows a paged list of leave records from the server, with pull-to-refresh and pull-up load-more,
 * and opens a detail screen when a row is tapped. The refresh listeners, onResume and the network
 * callbacks share the page, mLoadType, isRefresh and mTotal fields. A caller sets these fields
 * first and then calls loadData, which sends Action.getLeave. On success, update2loadData either
 * replaces or extends the adapter's list, then decides whether more pages can be loaded. Each
 * return to the screen reloads from page 1 through reLoad, so initList must already have created
 * the adapter and the refresh layout.
 */
package com.dormeno.main.home.attendance.teacher;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.GetLeaveRes;
import com.bean.LeavesBean;
import com.bean.LessonBean;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.LoadingView;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.LeaveDetailActivity;

import java.util.ArrayList;
import java.util.List;

//审批请假列表
public class ApprovalLeaveActivity extends BaseActivity {

    /**
     * Refresh container around the list; its refresh and load-more callbacks set the paging fields
     * before calling loadData.
     */
    private SmartRefreshLayout mEasyRefreshLayout;
    /**
     * page is a 1-based request page number sent with a fixed page size of 10.
     */
    private int page = 1, size = 10;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Decides whether a successful response replaces or extends the list, and whether a failed
     * request rolls the page number back.
     */
    private int mLoadType = TYPE_PULLREFRESH;

    private LinearLayoutManager mLayoutManager;

    private ApprovalLeaveAdapter leaveAdapter;


    /**
     * True while the refresh layout shows its own indicator, so loadData skips the full-screen
     * loading view; every response callback resets it to false.
     */
    private boolean isRefresh = false;
    /**
     * Total record count reported by the server, compared with the adapter's size to decide
     * whether another page exists.
     */
    private int mTotal;

    /**
     * Comma-joined lesson ids; it stays null when the user has no lessons, and loadData then stops
     * with a tip instead of requesting.
     */
    private String classIds;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_approve_leave;
    }

    @Override
    protected void initView() {
        setTitle("请假审批");

        initList();
    }

    /**
     * Uses the full-screen loading view rather than the pull indicator, because it runs from
     * onResume rather than from a gesture.
     */
    public void reLoad() {
        mLoadType = TYPE_PULLREFRESH;
        isRefresh = false;
        page = 1;
        loadData();
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadType = TYPE_PULLREFRESH;
                isRefresh = true;
                page = 1;
                loadData();
            }
        });
        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If the request fails, onError and
                // onFail step it back: a failed request for page 3 returns page to 2, so the next
                // pull asks for page 3 again.
                mLoadType = TYPE_UPLOADREFRESH;
                page++;
                isRefresh = true;
                loadData();
            }
        });
    }

    @Override
    protected LoadingView loadingView() {
        return (LoadingView) findViewById(R.id.loadingView);
    }

    private void loadData() {
        if (!isRefresh) {
            showLoading();
        }
        // Both finish calls are made because this path can be reached from either the refresh
        // gesture or the load-more gesture.
        if(StringUtils.isEmpty(classIds)){
            hideLoading();
            mEasyRefreshLayout.finishRefresh();
            mEasyRefreshLayout.finishLoadmore();
            showErrorTip("暂无班级信息");
            return;
        }
        new Action().getLeave(page, size, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                isRefresh = false;
                GetLeaveRes res = (GetLeaveRes) serverModel.getData();
                // An empty result clears the list and shows the empty view for both load types, so
                // a load-more that comes back empty also wipes the rows already shown.
                if (res==null||res.getTotal() < 1) {  //空数据
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    leaveAdapter.getData().clear();
                    leaveAdapter.setEmptyView(View.inflate(ApprovalLeaveActivity.this, R.layout.default_no_res, null));
                    leaveAdapter.notifyDataSetChanged();
                } else {
                    mTotal = res.getTotal();
                    update2loadData(res.getLeaves());
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                isRefresh = false;
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码, 保留已显示的列表
                else leaveAdapter.getData().clear();
                // The empty view only appears once the list is empty, so after a failed load-more
                // the kept rows stay on screen.
                leaveAdapter.setEmptyView(View.inflate(ApprovalLeaveActivity.this, R.layout.default_no_res, null));
                leaveAdapter.notifyDataSetChanged();
                // A 403 code sends the user to LoginActivity and closes this screen; any other
                // code only shows the server message.
                if(serverModel.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(ApprovalLeaveActivity.this,LoginActivity.class));
                    finish();
                }else{
                    showErrorTip(serverModel.getMessage());
                }

            }

            @Override
            public void onFail() {
                // A network failure leaves the current list untouched and only stops the
                // indicators.
                showNoResponse();
                hideLoading();
                isRefresh = false;
                if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Opens details only for records with applicant info, the same condition the adapter uses to
     * fill a row; the bean travels as the "LeavesBean" extra.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            LeavesBean leavesBean = leaveAdapter.getData().get(position);
            if (leavesBean != null && leavesBean.getApplicantInfo() != null) {
                Intent intent = new Intent(ApprovalLeaveActivity.this, LeaveDetailActivity.class);
                intent.putExtra("LeavesBean", leavesBean);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void initLocalData() {
        // Joins lesson ids without a trailing separator: ids 3, 7 and 9 give "3,7,9".
        if(User.hasLessons()){
            StringBuilder sb=new StringBuilder();
            List<LessonBean> list=User.getLessons();
            for(int i=0;i<list.size();i++){
                sb.append(list.get(i).getId());
                if(i!=list.size()-1){
                    sb.append(",");
                }
            }
            classIds=sb.toString();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reLoad();
    }

    /**
     * A pull-refresh replaces the data and a load-more appends to it. The new size then sets the
     * paging state: with a total of 25, page 1 leaves 10 rows, so load-more stays enabled; after
     * page 3 there are 25 rows, so the "all shown" footer appears and load-more is disabled.
     */
    private void update2loadData(List<LeavesBean> leaves) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            leaveAdapter.setNewData(leaves);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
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

    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));

        ArrayList<LeavesBean> leaveBeans = new ArrayList<>();
        leaveAdapter = new ApprovalLeaveAdapter(leaveBeans);

        // The footer text marks the end of the list; update2loadData toggles its visibility
        // instead of adding or removing it.
        View footer = View.inflate(this, R.layout.item_informlist_footer, null);
        TextView bottom_text = (TextView) footer.findViewById(R.id.list_bottom_text);
        bottom_text.setText("已显示全部请假列表");
        recyclerView.setAdapter(leaveAdapter);
        leaveAdapter.bindToRecyclerView(recyclerView);
        leaveAdapter.addFooterView(footer);
        // Set item-click listener
        leaveAdapter.setOnItemClickListener(mOnItemClickListener);

        mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
        // Automatic load-more at the bottom is off, so the next page is requested only by an
        // explicit pull-up.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }
}
