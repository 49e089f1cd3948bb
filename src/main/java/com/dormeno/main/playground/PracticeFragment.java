/*
 * Shows one school's circle posts as a paged list in a RecyclerView, with pull-to-refresh and
 * load-more. A CirclePresenter does the loading and calls back into this fragment's view methods.
 * onResume (when the main index is 1) and reLoad pick a school id, reset to page 1 and call
 * loadData, which asks the presenter for 10 posts or shows the empty view if no school is set.
 * update2loadData replaces or appends results according to loadType, while isRefresh keeps the
 * full-screen loading view hidden during swipe gestures. Per-item callbacks edit the adapter's
 * list in place for deletes and likes, and the share and more menus open popups.
 */
package com.dormeno.main.playground;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.CirclePostsRes;
import com.bean.SharePlaygroundRes;
import com.bean.User;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseFragment;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.FragmentLoadingView;
import com.dormeno.common.view.PopUp.ShareMenu;
import com.dormeno.main.R;
import com.dormeno.main.playground.adapter.CircleAdapter;
import com.dormeno.main.playground.mvp.contract.CircleContract;
import com.dormeno.main.playground.mvp.presenter.CirclePresenter;

import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends BaseFragment implements CircleContract.View {
    /**
     * loadType records whether the pending request came from a pull-refresh or a load-more, so
     * update2loadData knows whether to replace the list or append to it.
     */
    private static final int TYPE_PULLREFRESH = 0X001;
    private static final int TYPE_UPLOADREFRESH = 0X002;
    private int loadType = TYPE_PULLREFRESH;

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private FragmentLoadingView mLoadingView;
    private LinearLayoutManager layoutManager;
    private CirclePresenter presenter;
    private CircleAdapter circleAdapter;
    /**
     * Buffer that a pull-refresh clears and refills before handing it to the adapter.
     */
    private List<CirclePostsRes.ContentsBean> postsList = new ArrayList<>();

    /**
     * Page numbers start at 1; every reload resets to 1 and each load-more adds one.
     */
    private int mPage = 1;
    /**
     * True while a swipe gesture drives the request, so showLoading and hideLoading leave the
     * overlay alone; update2loadData sets it back to false.
     */
    private boolean isRefresh = false;
    private OnRefresh2Activity mOnRefresh2Activity;
    /**
     * Passed to the presenter as the list type; the value 2 also makes unliking remove the post
     * from the list.
     */
    private int mListType = 0;
    private View mNoPractice;
    /**
     * -1 means no school is known, and loadData then shows the empty view instead of requesting.
     */
    private int schoolID = -1;

    public void setListType(int listType) {
        mListType = listType;
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_practice;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is refreshed unless the main screen's index is 1.
        if (BaseMain.getInstance().getMainIndex() == 1) {
            if (User.isPatriarch()) {
                if (User.hasStudents()) {
                    // For a parent, the first class of the student sets the school only once;
                    // later changes arrive through reLoad. The lesson branch overwrites the id on
                    // every resume.
                    if (schoolID == -1) {
                        schoolID = User.getStudent().getClasses().get(0).getSchoolId();
                    }
                    showNoPractice(false);
                } else {
                    showNoPractice(true);
                }
            } else {
                if (User.hasLessons()) {
                    schoolID = User.getLesson().getSchoolId();
                    showNoPractice(false);
                } else {
                    showNoPractice(true);
                }
            }
            mPage = 1;
            loadData(TYPE_PULLREFRESH);
        }
    }

    /**
     * Unlike onResume, this runs whatever the main index is, and for a parent it takes the
     * caller's school id. If the user has no students or lessons, schoolID keeps its earlier
     * value, so loadData's own -1 check decides what is finally shown.
     */
    public void reLoad(int schoolId) {
        if (User.isPatriarch()) {
            if (User.hasStudents()) {
                schoolID = schoolId;
                showNoPractice(false);
            } else {
                showNoPractice(true);
            }
        } else {
            if (User.hasLessons()) {
                schoolID = User.getLesson().getSchoolId();
                showNoPractice(false);
            } else {
                showNoPractice(true);
            }
        }
        mPage = 1;
        loadData(TYPE_PULLREFRESH);
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initLocalData() {
        
    }

    @Override
    protected void initView(View view) {
        // The presenter is built first so the adapter can be given it below.
        presenter = new CirclePresenter(this);
        mLoadingView = view.findViewById(R.id.loadingView);
        mNoPractice = view.findViewById(R.id.def_no_res);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        circleAdapter = new CircleAdapter(getActivity());
        circleAdapter.setCirclePresenter(presenter);
        mRecyclerView.setAdapter(circleAdapter);
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-refresh always restarts from page 1.
                mPage = 1;
                isRefresh = true;
                loadData(TYPE_PULLREFRESH);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and the new number is kept even if the
                // request fails.
                mPage++;
                isRefresh = true;
                loadData(TYPE_UPLOADREFRESH);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests are paused while the list moves and resumed once it is
                // idle; any exception from this is printed and ignored.
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //重新加载图片
                        Glide.with(getActivity()).resumeRequests();
                    } else {
                        //禁止加载图片
                        Glide.with(getActivity()).pauseRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void visibleHint(boolean isVisible) {
    }

    private void loadData(int type) {
        if (mOnRefresh2Activity != null) {
            // Tells the host activity a load has begun; update2loadData and showError later send
            // false.
            mOnRefresh2Activity.onRefresh(true);
        }
        this.loadType = type;
        if (schoolID != -1) {
            showNoPractice(false);
            // Pages hold 10 posts each.
            presenter.loadData(mListType, schoolID, mPage, 10);
        } else {
            showNoPractice(true);
        }
    }

    @Override
    public void showLoading() {
        // The overlay appears only for loads not started by a swipe gesture.
        if (!isRefresh) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.show();
        }
    }

    @Override
    public void hideLoading() {
        if (!isRefresh) {
            mLoadingView.hide();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(ServerModel serverModel) {
        // Both indicators are stopped because the error does not say which kind of load was
        // running.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Posts already shown stay visible; the empty view appears only if the adapter holds none.
        showNoPractice(circleAdapter.getDatas().isEmpty());
        if (mOnRefresh2Activity != null) {
            mOnRefresh2Activity.onRefresh(false);
        }
        // Code 403 is handled as an expired login: a login tip is shown, LoginActivity is opened
        // and the host activity is finished.
        if (serverModel.getCode() == 403) {
            showErrorTip("登录过期");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        } else {
            showErrorTip(serverModel.getMessage());
        }
    }

    @Override
    public void showNoRes(String showNoRes) {
        showErrorTip(showNoRes);
    }

    @Override
    public Context getCircleContext() {
        return getActivity();
    }

    @Override
    public void update2DeleteCircle(int pos) {
        // Skips the removal on an empty list; pos must still be a valid index.
        if (null != circleAdapter.getDatas() && circleAdapter.getDatas().size() > 0) {
            List<CirclePostsRes.ContentsBean> mBean = circleAdapter.getDatas();
            mBean.remove(pos);
            if (mBean.size() == 0) {
                showNoPractice(true);
            } else {
                showNoPractice(false);
            }
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2AddFavorite(int pos) {
        CirclePostsRes.ContentsBean contentsBean = circleAdapter.getDatas().get(pos);
        // Liking appends the current user's id to the post's like list and redraws.
        contentsBean.getLikeList().add(User.getUserBean().getId());
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteFavort(int pos) {
        CirclePostsRes.ContentsBean contentsBean = circleAdapter.getDatas().get(pos);
        // In list type 2 an unlike drops the whole post and may switch to the empty view; other
        // types only remove the user's id from the like list.
        if (mListType == 2) {
            List<CirclePostsRes.ContentsBean> mBean = circleAdapter.getDatas();
            mBean.remove(pos);
            if (mBean.size() == 0) {
                showNoPractice(true);
            } else {
                showNoPractice(false);
            }
        } else {
            if (contentsBean.getLikeList().contains(User.getUserBean().getId())) {
                // Removes the first matching id by its index.
                int indexOf = contentsBean.getLikeList().indexOf(User.getUserBean().getId());
                contentsBean.getLikeList().remove(indexOf);
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2loadData(CirclePostsRes datas) {
        // A null response or a total below 1 shows the empty view.
        if (datas == null || datas.getTotal() < 1) {
            showNoPractice(true);
        } else {
            showNoPractice(false);
        }
        isRefresh = false;
        // With no data, both indicators are stopped and the list is left unchanged.
        if (datas == null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            return;
        }
        if (loadType == TYPE_PULLREFRESH) {
            mRefreshLayout.finishRefresh();
            // A pull-refresh replaces everything; a load-more appends to the adapter's current
            // list.
            postsList.clear();
            postsList.addAll(datas.getContents());
            circleAdapter.setDatas(postsList);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            mRefreshLayout.finishLoadmore();
            circleAdapter.getDatas().addAll(datas.getContents());
        }
        circleAdapter.notifyDataSetChanged();
        if (mOnRefresh2Activity != null) {
            mOnRefresh2Activity.onRefresh(false);
        }
        // Load-more stays on while fewer posts are shown than the server's total; for example,
        // with a total of 25, pages of 10, 10 and 5 reach 25 and turn it off.
        if (circleAdapter.getDatas().size() < datas.getTotal()) {
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setEnableLoadmore(false);
        }
    }


    @Override
    public void share(int position) {
        // Sharing needs a non-empty list, and position must be within it.
        if (null != circleAdapter.getDatas() && circleAdapter.getDatas().size() > 0) {
            List<CirclePostsRes.ContentsBean> mBean = circleAdapter.getDatas();
            showShare(mBean.get(position).getWritingId());
        }
    }

    @Override
    public void moreMenu(CirclePostsRes.ContentsBean circleItem, int position) {
        ArrayList<String> strings = new ArrayList<>();
        // The selector reports index 0 for edit and any other index for delete.
        strings.add("编辑");
        strings.add("删除");
        BottomSelector bottomSelector = new BottomSelector(getActivity(), strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                if (content == 0) {
                    Intent intent = new Intent(getActivity(), UpDatePostsActivity.class);
                    // The post goes to the edit screen under the key "RollCallBean", which
                    // requires ContentsBean to be Serializable or Parcelable.
                    intent.putExtra("RollCallBean", circleItem);
                    startActivity(intent);
                } else {
                    deleteTip(circleItem, position);
                }
            }
        });
        bottomSelector.showTitle(false);
        bottomSelector.showPopupWindow();
    }

    private void deleteTip(CirclePostsRes.ContentsBean circleItem, int position) {
        // The presenter deletes the post only after the user confirms.
        new AlertDialog.Builder(getActivity()).setMessage("确定删除么？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //取消弹出框
                        dialog.dismiss();
                        presenter.deleteCircle(circleItem, position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //返回什么都不干
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Exactly one of the list and the empty view is visible at a time.
     */
    private void showNoPractice(boolean isShow) {
        mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoPractice.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server for a share link for the post and opens ShareMenu with its URL when data
     * comes back. An error uses the same 403 handling as showError, and a failed request shows the
     * no-response notice.
     */
    private void showShare(String writingId) {
        Action action = new Action();
        action.sharePlayground(writingId, getActivity(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                SharePlaygroundRes data = (SharePlaygroundRes) serverModel.getData();
                if (data != null) {
                    // 分享
                    new ShareMenu(getActivity(), data.getUrl()).showPopupWindow();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                showNoResponse();
            }
        });
    }

    /**
     * Lets the host activity follow loading state: onRefresh(true) is sent when a load starts and
     * false when it ends or fails. keyBoardShow is not called from this fragment.
     */
    public interface OnRefresh2Activity {
        void onRefresh(boolean isLoading);

        void keyBoardShow(boolean isShow);
    }
}
