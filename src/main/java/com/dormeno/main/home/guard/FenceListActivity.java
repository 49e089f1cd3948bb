/*
 * Lists the fences of the current student's terminal in a swipe-menu RecyclerView. initLocalData
 * fetches them through Action.getFence and hands them to FenceListAdapter. Swiping a row shows
 * delete and edit items. Delete calls Action.deleteFence and removes the row on success. Edit,
 * like tapping a row, opens NewFenceActivity with the fence under the EDIT_FENCE extra. A
 * RESULT_OK from that screen reloads the list, and a 403 from either request sends the user to
 * LoginActivity.
 */
package com.dormeno.main.home.guard;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bean.GetFenceRes;
import com.bean.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.swipe.SwipeMenu;
import com.dormeno.common.view.swipe.SwipeMenuBridge;
import com.dormeno.common.view.swipe.SwipeMenuCreator;
import com.dormeno.common.view.swipe.SwipeMenuItem;
import com.dormeno.common.view.swipe.SwipeMenuItemClickListener;
import com.dormeno.common.view.swipe.SwipeMenuRecyclerView;
import com.dormeno.main.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的围栏列表
 */
public class FenceListActivity extends BaseActivity {

    private FenceListAdapter fenceListAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_fence_list;
    }

    @Override
    protected void initView() {
        setTitle("围栏列表");

        SwipeMenuRecyclerView fenceList=(SwipeMenuRecyclerView) findViewById(R.id.fence_list);
        //添加右侧滑动菜单
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Delete is added to the right menu first and edit second, so their menu positions
                // are 0 and 1; the click listener below depends on this order.
                SwipeMenuItem deleteItem = new SwipeMenuItem(FenceListActivity.this)
                        .setBackground(R.drawable.swipe_menu_delete)
                        .setText("删除")
                        .setWidth(DensityUtil.dp2px(72))
                        .setHeight(DensityUtil.dp2px(70))
                        .setTextColor(getResources().getColor(R.color.white))
                        .setTextSize(16);
                rightMenu.addMenuItem(deleteItem);

                SwipeMenuItem editItem=new SwipeMenuItem(FenceListActivity.this);
                editItem.setBackground(R.drawable.swipe_menu_edit)
                        .setText("编辑").setTextSize(16).setWidth(DensityUtil.dp2px(72))
                        .setHeight(DensityUtil.dp2px(70)).setTextColor(getResources().getColor(R.color.white));
                rightMenu.addMenuItem(editItem);
            }
        };
        fenceList.setSwipeMenuCreator(mSwipeMenuCreator);

        //设置侧边栏item事件监听
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before acting, so it does not stay open over a row that may
                // be removed.
                menuBridge.closeMenu();

                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // Position 0 is delete and 1 is edit; any other position is ignored.
                if(menuPosition == 0){
                    deleteFence(fenceListAdapter.getData().get(adapterPosition),adapterPosition);
                }else if(menuPosition == 1){
                    // Editing and row taps share request code 1001, so onActivityResult reloads
                    // the list after either.
                    Intent intent = new Intent(FenceListActivity.this, NewFenceActivity.class);
                    intent.putExtra("EDIT_FENCE",(Serializable)fenceListAdapter.getData().get(adapterPosition));
                    startActivityForResult(intent,1001);
                }
            }
        };
        fenceList.setSwipeMenuItemClickListener(mMenuItemClickListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fenceList.setLayoutManager(mLayoutManager);
        fenceList.addItemDecoration(new DivItemDecoration(0,true));

        // The adapter starts empty and initLocalData fills it once the server answers, so initView
        // must have run before that callback uses fenceListAdapter.
        ArrayList<GetFenceRes.FencesBean> fences=new ArrayList<>();
        fenceListAdapter=new FenceListAdapter(fences);

        fenceListAdapter.setOnItemClickListener(onItemClickListener);


        //尾布局

        View footView=View.inflate(FenceListActivity.this,R.layout.item_informlist_footer,null);
        ((TextView) footView.findViewById(R.id.list_bottom_text)).setText("以上为所有围栏信息");
        // The footer comes after all rows and there is no header, so a row's adapter position
        // equals its index in getData, which the menu listener relies on.
        fenceListAdapter.addFooterView(footView);

        fenceList.setAdapter(fenceListAdapter);
    }

    /**
     * Deletes on the server first and changes the local list only on success; adapterPosition is
     * the row index captured when the menu was tapped.
     */
    private void deleteFence(GetFenceRes.FencesBean fencesBean, final int adapterPosition) {
        showLoading();
        Action action=new Action();
        action.deleteFence(fencesBean.getFenceId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel s) {
                hideLoading();
                showSuccessTip("删除成功");
                // Example: removing position 2 from five fences leaves four, and
                // notifyDataSetChanged redraws the whole list.
                fenceListAdapter.getData().remove(adapterPosition);
                fenceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel e) {
                hideLoading();
                // Code 403 is treated as an expired login: the user is sent to LoginActivity and
                // this screen is closed.
                if(e.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(FenceListActivity.this, LoginActivity.class));
                    finish();
                }else {
                    showErrorTip(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // Unlike onError, onFail carries no ServerModel, so only a generic no-response
                // message is shown.
                hideLoading();
                showNoResponse();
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
        // Loads the fences of the current student's terminal. On success the adapter's list is
        // replaced, so calling this again after an edit refreshes the rows rather than appending.
        showLoading();
        Action action=new Action();
        action.getFence(User.getStudent().getTerId(),this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel s) {
                hideLoading();
                GetFenceRes fenceRes = (GetFenceRes) s.getData();
                // A null payload leaves the current list as it is.
                if(fenceRes!=null) {
                    fenceListAdapter.setNewData(fenceRes.getFences());
                }
            }

            @Override
            public void onError(ServerModel e) {
                hideLoading();
                if(e.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(FenceListActivity.this, LoginActivity.class));
                    finish();
                }else {
                    showErrorTip(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                showNoResponse();
            }
        });
    }

    /**
     * A plain row tap opens the same edit screen as the edit menu item and passes the fence as a
     * Serializable extra.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener=new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            Intent intent = new Intent(FenceListActivity.this, NewFenceActivity.class);
            intent.putExtra("EDIT_FENCE",(Serializable)fenceListAdapter.getData().get(i));
            startActivityForResult(intent,1001);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen triggers a reload; a cancelled edit keeps the
        // current list.
        if(requestCode==1001 && resultCode==RESULT_OK){
            initLocalData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
