/*
 * Shows the user's orders in a paged list with pull-to-refresh and load-more. Both gestures and
 * every onResume go through loadData(), which asks the server for one page of size orders.
 * mLoadType, set by the gesture, tells update2loadData whether to replace or append, and mTotal
 * from the reply decides whether load-more stays enabled. The right title button opens
 * BuyActivity.
 */
package com.dormeno.main.mine.buy;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.OrderInfoRes;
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

public class MyOrderActivity extends BaseActivity {
    /**
     * 1-based page index: reset to 1 by pull-to-refresh and advanced by load-more before the
     * request.
     */
    private int page = 1;
    private int size = 10;
    private SmartRefreshLayout mEasyRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * Records which gesture started the current request, so the reply is merged the right way.
     */
    private int mLoadType = TYPE_PULLREFRESH;
    private boolean isRefresh = false;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Total order count reported by the server, compared with the number loaded to decide whether
     * more pages exist.
     */
    private int mTotal;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        setTitle("我的订单");
        getTitleBar().setRightText("立即续费");
        initList();
    }


    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));

        // Starts with an empty ArrayList, so the adapter has a list to clear or append to before
        // the first reply.
        List<OrderInfoRes.OrdersBean> orders = new ArrayList<>();
        myOrderAdapter = new MyOrderAdapter(orders);

        recyclerView.setAdapter(myOrderAdapter);
        mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
    }

    /**
     * A pull refresh replaces the list and a load-more appends to it. Load-more then stays enabled
     * only while fewer than mTotal orders are shown: with mTotal 25 and size 10, it is on after
     * page 1 (10) and page 2 (20) and off after page 3 (25).
     */
    private void update2loadData(List<OrderInfoRes.OrdersBean> orders) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {//刷新
            myOrderAdapter.setNewData(orders);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {//上拉加载
            mEasyRefreshLayout.finishLoadmore();
            myOrderAdapter.getData().addAll(orders);
        }
        // Appending through getData() does not redraw the list on its own, hence the explicit
        // notify.
        myOrderAdapter.notifyDataSetChanged();

        if (myOrderAdapter.getData().size() < mTotal) {
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }


    @Override
    protected void initListener() {
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadType = TYPE_PULLREFRESH;
                isRefresh = true;
                // Restarting from page 1 makes the reply replace the list instead of extending it.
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
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        getTitleBar().setOnClickRightListener(new CommonTitleBar.OnTitleBarClickRightListener() {
            @Override
            public void onClickRightBtn() {
                startActivity(new Intent(MyOrderActivity.this,BuyActivity.class));
            }
        });

    }

    /**
     * Fetches one page and routes the reply; every branch hides the loading indicator and stops
     * the refresh animations.
     */
    private void loadData() {
        showLoading();
        new Action().getOrder(page, size,this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                OrderInfoRes data = (OrderInfoRes) serverModel.getData();
                // No data, or a total below 1, clears the list and shows the empty layout instead
                // of calling update2loadData.
                if (data==null||data.getTotal()<1){
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    myOrderAdapter.getData().clear();
                    myOrderAdapter.setEmptyView(View.inflate(MyOrderActivity.this, R.layout.default_no_res,null));
                    myOrderAdapter.notifyDataSetChanged();
                }else {
                    mTotal = data.getTotal();
                    update2loadData(data.getOrders());
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                myOrderAdapter.getData().clear();
                myOrderAdapter.setEmptyView(View.inflate(MyOrderActivity.this, R.layout.default_no_res,null));
                myOrderAdapter.notifyDataSetChanged();
                if (serverModel.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(MyOrderActivity.this,LoginActivity.class));
                    finish();
                }else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                showNoResponse();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
            }
        });
    }


    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
