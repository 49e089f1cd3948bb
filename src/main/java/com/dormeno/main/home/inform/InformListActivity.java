/*
 * Shows a paged list of notices of one kind, chosen by the INFORM_TYPE intent extra, with
 * pull-to-refresh and load-more. initView sets up the list and builds comma-separated student,
 * class and school id strings from the logged-in user. onResume then fetches page 1, and the
 * refresh, load-more and menu listeners set page, mLoadType and isMySend before they call
 * loadData. loadData picks the endpoint; its callbacks either pass results to update2loadData,
 * which replaces or appends rows and toggles load-more against the server total, or undo the page
 * step on failure. Tapping a row opens the detail screen for that notice.
 */
package com.dormeno.main.home.inform;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.LessonBean;
import com.bean.NoticeRes;
import com.bean.SchoolInfo;
import com.bean.Students;
import com.bean.User;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.PopUp.CommonMenu;
import com.dormeno.common.view.swipe.SwipeMenu;
import com.dormeno.common.view.swipe.SwipeMenuBridge;
import com.dormeno.common.view.swipe.SwipeMenuCreator;
import com.dormeno.common.view.swipe.SwipeMenuItem;
import com.dormeno.common.view.swipe.SwipeMenuItemClickListener;
import com.dormeno.common.view.swipe.SwipeMenuRecyclerView;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.List;

public class InformListActivity extends BaseActivity {

    /**
     * Page number sent to the server, starting at 1. Load-more increments it before the request,
     * and a failed load-more decrements it again, so it names the last page shown or being
     * fetched.
     */
    private int page = 1;
    /**
     * Page size sent with every request; together with the server total it decides when load-more
     * is switched off.
     */
    private int size = 10;
    /**
     * 上拉加载更多为2，下拉刷新为1
     */
    private int mLoadType = TYPE_PULLREFRESH;
    private SmartRefreshLayout mEasyRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private InformListAdapter informListAdapter;
    private TextView teacherSend;
    private View emptyView;

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    /**
     * True while the refresh layout's own indicator is running, so loadData skips the loading
     * dialog; every response path sets it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Chooses the endpoint in loadData: true fetches the notices this user published, false the
     * ones received. The choice is kept across the reload in onResume.
     */
    private boolean isMySend = false;
    private int mTotal;      //当前数据总量
    /**
     * Comma-separated id lists, built once in initView and passed unchanged to every
     * received-notices request.
     */
    private String classIds;
    private String yunNos;
    private String schoolIds;
    /**
     * Notice kind from the intent. It is compared with the InformListAdapter constants to pick the
     * title, background and row icon, and it is sent with each request.
     */
    private int informType;
    private View informListClose;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_inform_list;
    }


    @Override
    protected boolean isUseBaseStatusBar() {
        return false;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initView() {

        // Must run first, because the type branch below uses teacherSend and informListClose,
        // which this call looks up.
        initTitle();
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.inform_list_recycle);
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem deleteItem = new SwipeMenuItem(InformListActivity.this)
                        .setBackground(R.drawable.swipe_sing_delete)
                        .setText("删除")
                        .setWidth(DensityUtil.dp2px(72))
                        .setHeight(height)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setTextSize(16);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        // 侧滑监听
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单
                menuBridge.closeMenu();

                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // Item在列表中的Position：
                int adapterPosition = menuBridge.getAdapterPosition();
                // 菜单在Item中的Position：
                int menuPosition = menuBridge.getPosition();


            }
        };

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0,true));
        List<NoticeRes.NoticesBean> informs = new ArrayList<>();
        // Defaults to 1, the CLASS_INFORM value, when the extra is absent.
        informType = getIntent().getIntExtra("INFORM_TYPE", 1);
        informListAdapter = new InformListAdapter(informs, informType);
        View footerLayout = View.inflate(InformListActivity.this, R.layout.item_informlist_footer, null);
        // update2loadData shows this footer once every row is loaded and hides it while more pages
        // remain.
        informListAdapter.addFooterView(footerLayout);
        informListAdapter.setOnItemClickListener(mOnItemClickListener);
        informListAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(informListAdapter);

        mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
        // Auto load-more is off, so a further page is requested only by the user's pull-up
        // gesture.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
        // Inflated once and reused as the adapter's empty view after an empty result or an error
        // response.
        emptyView = View.inflate(this, R.layout.default_no_res, null);
        emptyView.findViewById(R.id.no_res_icon).setVisibility(View.INVISIBLE);

        View informListBg = findViewById(R.id.inform_list_bg);
        View sendInform = findViewById(R.id.send_inform_ll);
        if (informType == InformListAdapter.SCHOOL_INFORM) {
            teacherSend.setText("学校通知");
            informListBg.setBackgroundResource(R.mipmap.inform_list_bg4);
        } else if (informType == InformListAdapter.SERVER_INFORM) {
            teacherSend.setText("系统通知");
            informListBg.setBackgroundResource(R.mipmap.inform_list_bg3);
        } else if (informType == InformListAdapter.CLASS_INFORM) {
            // Parents only get a fixed title. Other users also see the send bar, the close view
            // and the sent/received label, which starts on received.
            if (User.isPatriarch()) {
                teacherSend.setText("班级通知");
            } else {
                this.findViewById(R.id.placeholder).setVisibility(View.VISIBLE);
                sendInform.setVisibility(View.VISIBLE);
                informListClose.setVisibility(View.VISIBLE);
                teacherSend.setText("我收到的");
                isMySend = false;
            }
            informListBg.setBackgroundResource(R.mipmap.inform_list_bg2);
        } else {
            teacherSend.setText("安全通知");
            informListBg.setBackgroundResource(R.mipmap.inform_list_bg1);
        }
        StringBuilder yunNoBuilder = new StringBuilder();
        StringBuilder classIdBuilder = new StringBuilder();
        StringBuilder schoolIdBuilder = new StringBuilder();
        // Parents query by their children. yunNos joins the student ids, while classIds and
        // schoolIds get one entry per class of each student, each followed by a comma. For two
        // students with classes c1 and c2 this gives yunNos "s1,s2" and classIds "c1,c2,".
        if (User.isPatriarch()) {
            List<Students> students = User.getStudents();
            for (int i = 0; i < students.size(); i++) {
                yunNoBuilder.append(students.get(i).getId());
                for (SchoolInfo schoolInfo : students.get(i).getClasses()) {
                    classIdBuilder.append(schoolInfo.getClassId());
                    schoolIdBuilder.append(schoolInfo.getSchoolId());
                    classIdBuilder.append(",");
                    schoolIdBuilder.append(",");
                }
                // The separator goes only between students, so yunNos has no trailing comma.
                if (i != students.size() - 1) {
                    //添加分隔符
                    yunNoBuilder.append(",");
                }
            }
            yunNos = yunNoBuilder.toString();
            classIds = classIdBuilder.toString();
            schoolIds = schoolIdBuilder.toString();
        } else {
            // Other users query by their lessons. Each lesson id and its school id are appended at
            // the same index, so the two lists stay aligned; lessons 10 and 11 at one school give
            // "10,11" and that school id twice.
            List<LessonBean> lessons = User.getLessons();
            for (int i = 0; i < lessons.size(); i++) {
                classIdBuilder.append(lessons.get(i).getId());
                schoolIdBuilder.append(lessons.get(i).getSchoolId());
                if (i != lessons.size() - 1) {
                    //添加分隔符
                    classIdBuilder.append(",");
                    schoolIdBuilder.append(",");
                }

            }
            classIds = classIdBuilder.toString();
            schoolIds = schoolIdBuilder.toString();
        }
    }

    /**
     * Caches the title views that initView and initListener use.
     */
    private void initTitle() {
        teacherSend = (TextView) findViewById(R.id.teacher_send);
        informListClose = findViewById(R.id.inform_list_close);
    }


    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            NoticeRes.NoticesBean informItem = informListAdapter.getData().get(position);
            // The activity's own intent is reused, so its extras, including INFORM_TYPE, go to the
            // detail screen along with the chosen notice.
            startActivity(getIntent()
                    .setClass(InformListActivity.this, InformDetailActivity.class)
                    .putExtra("NOTICES", informItem));
        }

    };


    /**
     * The parameter, not the field, picks the endpoint, and callers pass the field. The callbacks
     * read mLoadType and page as the caller set them just before this call.
     */
    private void loadData(boolean isMySend) {
        if (!isRefresh) {
            showLoading();
        }
        if (isMySend) {
            // Sent notices are queried by type and page only, without the id lists.
            new Action().myNotice(informType, page, size, this, new OnResponseListener<NoticeRes>() {
                @Override
                public void onSuccess(ServerModel<NoticeRes> noticeResServerModel) {
                    hideLoading();
                    NoticeRes data = noticeResServerModel.getData();
                    // A null body or a total under 1 clears the list and shows the empty view,
                    // even during load-more.
                    if (data == null || data.getTotal() < 1) {
                        isRefresh = false;
                        mEasyRefreshLayout.finishRefresh();
                        mEasyRefreshLayout.finishLoadmore();
                        informListAdapter.getData().clear();
                        informListAdapter.setEmptyView(emptyView);
                        informListAdapter.notifyDataSetChanged();
                    } else {
                        // The total must be stored before update2loadData runs, because it
                        // compares the row count with this value.
                        mTotal = data.getTotal();
                        update2loadData(data.getNotices());
                    }
                }

                @Override
                public void onError(ServerModel<NoticeRes> noticeResServerModel) {
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    // A failed load-more steps page back, so the next pull-up asks for the same
                    // page again and the rows already shown stay. A failed refresh empties the
                    // list.
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    } else {
                        informListAdapter.getData().clear();
                    }
                    informListAdapter.setEmptyView(emptyView);
                    informListAdapter.notifyDataSetChanged();
                    // Code 403 sends the user to the login screen and closes this one; any other
                    // error shows the server's message.
                    if (noticeResServerModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(InformListActivity.this, LoginActivity.class));
                        finish();
                    } else {

                        showErrorTip(noticeResServerModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    // With no response at all, the list is left as it was. Only the indicators are
                    // stopped, and a load-more page step is undone.
                    showNoResponse();
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    }
                }
            });
        } else {
            // Received notices are queried with the id lists built in initView; the callbacks
            // handle results the same way as the ones above.
            new Action().notice(yunNos, classIds, schoolIds, informType, page, size, this, new OnResponseListener<NoticeRes>() {
                @Override
                public void onSuccess(ServerModel<NoticeRes> noticeResServerModel) {
                    hideLoading();
                    isRefresh = false;
                    NoticeRes data = noticeResServerModel.getData();
                    if (data == null || data.getTotal() < 1) {
                        mEasyRefreshLayout.finishRefresh();
                        mEasyRefreshLayout.finishLoadmore();
                        informListAdapter.getData().clear();
                        informListAdapter.setEmptyView(emptyView);
                        informListAdapter.notifyDataSetChanged();
                    } else {
                        mTotal = data.getTotal();
                        update2loadData(data.getNotices());
                    }
                }

                @Override
                public void onError(ServerModel<NoticeRes> noticeResServerModel) {
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishLoadmore();
                    mEasyRefreshLayout.finishRefresh();
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    } else {
                        informListAdapter.getData().clear();
                    }
                    informListAdapter.setEmptyView(emptyView);
                    informListAdapter.notifyDataSetChanged();
                    if (noticeResServerModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(InformListActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(noticeResServerModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    showNoResponse();
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    }
                }
            });
        }
    }

    /**
     * Applies a successful page: a refresh replaces all rows, and a load-more appends to the
     * existing ones. The row count is then checked against mTotal. With 25 in total and 10 per
     * page, pages 1 and 2 leave load-more on and the footer hidden; page 3 brings the count to 25,
     * which shows the footer and turns load-more off.
     */
    private void update2loadData(List<NoticeRes.NoticesBean> notices) {

        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            informListAdapter.setNewData(notices);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // Appends to the adapter's list in place, and the notify call below redraws it.
            informListAdapter.getData().addAll(notices);
        }
        informListAdapter.notifyDataSetChanged();
        if (informListAdapter.getData().size() < mTotal) {
            informListAdapter.getFooterLayout().setVisibility(View.GONE);
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            informListAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            /**
             * 没有更多数据，禁止上拉加载
             */
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, including from the detail and send screens, reloads from
        // page 1 with the current sent/received choice.
        page = 1;
        mLoadType = TYPE_PULLREFRESH;
        loadData(isMySend);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.send_inform).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InformListActivity.this, SendInformActivity.class));
            }
        }));
        // The menu switches between sent and received notices, and the current label is passed to
        // it.
        teacherSend.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> menuItems = new ArrayList<>();
                menuItems.add("我发布的");
                menuItems.add("我收到的");
                CommonMenu popUpMenu = new CommonMenu(InformListActivity.this, menuItems, teacherSend.getText().toString(), new CommonMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            isMySend = true;
                            teacherSend.setText(menuItems.get(0));
                        } else if (position == 1) {
                            isMySend = false;
                            teacherSend.setText(menuItems.get(1));
                        }
                        // Starts again at page 1 and empties the list first, so rows from the
                        // other source are not shown while the new request runs.
                        mLoadType = TYPE_PULLREFRESH;
                        page = 1;
                        informListAdapter.getData().clear();
                        informListAdapter.notifyDataSetChanged();
                        loadData(isMySend);
                    }
                });
                popUpMenu.showPopupWindow(findViewById(R.id.teacher_send_group));
            }
        }));
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down starts again at page 1, and the result replaces the whole list.
                mLoadType = TYPE_PULLREFRESH;
                //下拉刷新时不显示加载框
                isRefresh = true;
                page = 1;
                loadData(isMySend);
            }
        });
        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mLoadType = TYPE_UPLOADREFRESH;
                // Incremented before the request; each failure callback decrements it again.
                page++;
                isRefresh = true;
                loadData(isMySend);
            }
        });
        findViewById(R.id.inform_list_back).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }
}
