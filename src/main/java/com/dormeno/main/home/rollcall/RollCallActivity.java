/*
 * Shows a list of class roll-call lessons: lessons from preClassAttendance are placed at the top,
 * followed by pages of lessons from classAttendance. Every onResume reloads from page 1. It
 * fetches the top lessons first and then, however that request ends, the first page.
 * Pull-to-refresh and load-more set mLoadType and page before calling loadData, and the response
 * handlers read mLoadType to decide whether to replace the list or append to it. Tapping a row
 * opens RollCallNameActivity or RollCallDetailActivity, depending on whether the lesson already
 * has a roll book.
 */
package com.dormeno.main.home.rollcall;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.ClassAttendanceRes;
import com.bean.PreClassAttendance;
import com.bean.RollCallBean;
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
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

public class RollCallActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mEasyRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * 1-based page number sent to classAttendance. It is reset to 1 on resume and pull-to-refresh,
     * raised by load-more, and stepped back when a load-more request fails.
     */
    private int page = 1;
    private int size = 10;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Paged-lesson total from the last classAttendance response with a total of at least 1. It is
     * compared with the paged row count to decide whether load-more stays enabled.
     */
    private int mTotal;
    /**
     * Decides how a response is applied: TYPE_PULLREFRESH replaces the adapter data and
     * TYPE_UPLOADREFRESH appends to it.
     */
    private int mLoadType = TYPE_PULLREFRESH;
    /**
     * True when a request comes from the refresh layout, which shows its own indicator, so
     * loadData skips showLoading. Every response handler sets it back to false.
     */
    private boolean isRefresh = false;
    private RollCallAdapter rollCallAdapter;
    /**
     * Lessons from preClassAttendance, kept across page loads so the first page and the fallbacks
     * can put them in front of the paged rows. It is null until that request returns data.
     */
    private List<RollCallBean> results;
    private List<RollCallBean> contentsBeans;
    private TextView doRollCall;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_roll_call;
    }

    @Override
    protected void initView() {
        setTitle("课堂点名");
        initList();
    }

    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        ArrayList<RollCallBean> strings = new ArrayList<>();
        rollCallAdapter = new RollCallAdapter(strings);
        rollCallAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(rollCallAdapter);
        mEasyRefreshLayout = findViewById(R.id.easylayout);
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
        doRollCall = findViewById(R.id.do_roll_call);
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
                mLoadType = TYPE_UPLOADREFRESH;
                // page is raised before the request is sent. onError and onFail undo this.
                page++;
                isRefresh = true;
                loadData();
            }
        });
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    @Override
    protected void initLocalData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the list is rebuilt from page 1 in replace mode.
        page = 1;
        mLoadType = TYPE_PULLREFRESH;
        showLoading();
        contentsBeans = new ArrayList<>();
        new Action().preClassAttendance(this, new OnResponseListener<PreClassAttendance>() {
            @Override
            public void onSuccess(final ServerModel<PreClassAttendance> serverModel) {
                hideLoading();
                PreClassAttendance resultsBeans = serverModel.getData();
                if (resultsBeans != null) {
                    results = resultsBeans.getResults();
                    if (results != null && results.size() > 0) {
                        doRollCall.setVisibility(View.VISIBLE);
                        doRollCall.setText("当前有" + results.size() + "堂课需要点名");
                    } else {
                        doRollCall.setVisibility(View.GONE);
                    }
                }
                // The paged list is requested only after this call ends, so results is already set
                // when update2loadData merges it in. All three outcomes call loadData.
                loadData();
            }

            @Override
            public void onError(ServerModel<PreClassAttendance> serverModel) {
                hideLoading();
                doRollCall.setVisibility(View.GONE);
                loadData();
            }

            @Override
            public void onFail() {
                hideLoading();
                doRollCall.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<RollCallBean> data = rollCallAdapter.getData();
            if (data.size() > 0) {
                RollCallBean contentsBean = data.get(position);
                // A lesson with a null or empty roll book goes to RollCallNameActivity, and any
                // other lesson goes to RollCallDetailActivity. Both receive the bean under the
                // "RollCallBean" extra.
                if (contentsBean.getRollBook() == null || contentsBean.getRollBook().size() < 1) {
                    startActivity( new Intent(RollCallActivity.this, RollCallNameActivity.class)
                            .putExtra("RollCallBean", contentsBean));
                    return;
                }
                Intent intent = new Intent(RollCallActivity.this, RollCallDetailActivity.class).putExtra("RollCallBean", contentsBean);
                startActivity(intent);
            }
        }
    };

    /**
     * Applies one page to the adapter. On pull-to-refresh the page replaces the list, with results
     * in front when both are non-empty. On load-more the page is appended to the adapter's own
     * list. In both cases load-more stays on only while fewer paged rows are shown than mTotal.
     */
    private void update2loadData(final List<RollCallBean> list) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            if (results != null && results.size() > 0 && list.size() > 0) {
                contentsBeans.clear();
                contentsBeans.addAll(results);
                contentsBeans.addAll(list);
                rollCallAdapter.setNewData(contentsBeans);
            } else {
                rollCallAdapter.setNewData(list);
            }
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // The rows are added straight into the list the adapter holds, so the
            // notifyDataSetChanged below is what redraws them.
            rollCallAdapter.getData().addAll(list);
        }
        rollCallAdapter.notifyDataSetChanged();
        // the lessons about to start come before the pages and are not in the total
        if (rollCallAdapter.getData().size() - (results == null ? 0 : results.size()) < mTotal) {
            // Example: with 2 top lessons and mTotal 25, page 1 leaves 12 rows, and 12 - 2 = 10 <
            // 25, so load-more is on. After page 3 adds 5 more there are 27 rows, 27 - 2 = 25, and
            // load-more turns off.
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Requests the current page. A total of at least 1 sets mTotal and passes the page to
     * update2loadData. Any other result stops both refresh indicators and shows only results, or
     * the empty view when there are none.
     */
    private void loadData() {
        if (!isRefresh) {
            showLoading();
        }
        new Action().classAttendance(page, size, this, new OnResponseListener<ClassAttendanceRes>() {
            @Override
            public void onSuccess(ServerModel<ClassAttendanceRes> model) {
                hideLoading();
                ClassAttendanceRes datasBeans = model.getData();
                isRefresh = false;
                if (datasBeans == null || datasBeans.getTotal() < 1) {
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    if (results != null && results.size() > 0) {
                        rollCallAdapter.setNewData(results);
                        rollCallAdapter.notifyDataSetChanged();
                    } else {
                        rollCallAdapter.getData().clear();
                        rollCallAdapter.setEmptyView(View.inflate(RollCallActivity.this, R.layout.default_no_res, null));
                        rollCallAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                mTotal = datasBeans.getTotal();
                update2loadData(datasBeans.getContents());
            }

            @Override
            public void onError(ServerModel<ClassAttendanceRes> serverModel) {
                hideLoading();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                // A failed load-more keeps the shown rows and steps page back, so the next pull
                // asks for the same page again: page 3 fails, page returns to 2, and the next pull
                // requests 3. A failed refresh falls back to the top lessons only.
                if (mLoadType == TYPE_UPLOADREFRESH) {
                    page--;
                } else if (results != null && results.size() > 0) {
                    rollCallAdapter.setNewData(results);
                    rollCallAdapter.notifyDataSetChanged();
                } else {
                    rollCallAdapter.getData().clear();
                    rollCallAdapter.setEmptyView(View.inflate(RollCallActivity.this, R.layout.default_no_res, null));
                    rollCallAdapter.notifyDataSetChanged();
                }
                // Code 403 opens LoginActivity and closes this screen. Any other error shows the
                // server's message.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(RollCallActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                // When there is no response at all, the recovery matches onError, but there is no
                // server message to show.
                showNoResponse();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                if (mLoadType == TYPE_UPLOADREFRESH) {
                    page--;
                } else if (results != null && results.size() > 0) {
                    rollCallAdapter.setNewData(results);
                    rollCallAdapter.notifyDataSetChanged();
                } else {
                    rollCallAdapter.getData().clear();
                    rollCallAdapter.setEmptyView(View.inflate(RollCallActivity.this, R.layout.default_no_res, null));
                    rollCallAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
