/*
 * Lists the children linked to the current user and lets the user change each child's relation,
 * open the GPS service and attendance-binding screens, or start QueryChildActivity to link another
 * child. The list is backed by the student list held by User. initList seeds the adapter from it,
 * and every onResume refetches from the server, stores the result through User.setStudents and
 * rebinds the adapter, so returning from any child screen refreshes the rows. setRelation updates
 * the server first and only then patches the cached student at the same index. The no_child
 * placeholder is visible whenever User reports no students.
 */
package com.dormeno.main.mine.relevancechild;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.ChildRes;
import com.bean.Students;
import com.bean.User;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.LoadingView;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelevanceChildActivity extends BaseActivity {

    /**
     * Holds the list returned by User.getStudents(). It is reassigned after each successful
     * refresh so it follows the cached list.
     */
    private List<Students> students;

    private View noChild;
    private RelevanceChildAdapter relevanceChildAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_relevance_child;
    }

    @Override
    protected void initView() {
        initList();
        noChild = findViewById(R.id.no_child);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.about_child_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tobe_about).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this request is not inspected (onActivityResult only hides the
                // keyboard). A newly linked child appears because onResume refetches the list.
                startActivityForResult(new Intent(RelevanceChildActivity.this, QueryChildActivity.class), 1002);
            }
        }));

        findViewById(R.id.about_child_menu).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RelevanceChildActivity.this, QueryChildActivity.class), 1002);

            }
        }));
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView. The list is therefore
        // fetched on first show and again after returning from any screen started here.
        showLoading();
        Action action = new Action();
        action.getMychild(RelevanceChildActivity.this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    ChildRes data = (ChildRes) serverModel.getData();
                    // The response is stored in User first and then read back. This keeps the
                    // field, the adapter and setRelation, which indexes User.getStudents(), on the
                    // same list.
                    User.setStudents(data.getStudents());
                    students = User.getStudents();
                    noChild.setVisibility(User.hasStudents() ? View.GONE : View.VISIBLE);
                    relevanceChildAdapter.setNewData(students);
                    relevanceChildAdapter.notifyDataSetChanged();

                } else if (serverModel.getCode() == 403) {

                    showErrorTip("登录过期");
                    startActivity(new Intent(RelevanceChildActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // A transport failure only hides the loading view and shows the no-response state,
                // so the rows keep whatever list was last bound.
                showNoResponse();
            }

            @Override
            public void onComplete() {

            }
        });

        // Checked right after subscribing, against the cached list rather than the response, so an
        // empty cache shows the placeholder without waiting. onNext then sets the final
        // visibility.
        if (!User.hasStudents()) {
            noChild.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        // The layout supplies its own back button (about_child_back), which is wired in
        // initListener.
        return false;
    }

    @Override
    protected boolean isUseBaseStatusBar() {
        return false;
    }

    private void initList() {


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));

        students = User.getStudents();

        relevanceChildAdapter = new RelevanceChildAdapter(students, onRelevanceChildEditListener);
        recyclerView.setAdapter(relevanceChildAdapter);


        SmartRefreshLayout mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
        // Both pull gestures are disabled. The list is reloaded only by onResume.
        mEasyRefreshLayout.setEnableRefresh(false);
        mEasyRefreshLayout.setEnableLoadmore(false);
    }

    /**
     * The adapter passes a row's layout position as index. The index is used to read both the
     * adapter's data and User.getStudents(), and these are the same list after a refresh.
     */
    private RelevanceChildAdapter.OnRelevanceChildEditListener onRelevanceChildEditListener = new RelevanceChildAdapter.OnRelevanceChildEditListener() {
        @Override
        public void renewServer(int index) {
            Intent intent = new Intent(RelevanceChildActivity.this, GpsSettingActivity.class);
            // GpsSettingActivity is started without a request code, so any change it makes shows
            // up only through the next onResume fetch.
            intent.putExtra("STUDENT", (Serializable) relevanceChildAdapter.getData().get(index));
            intent.putExtra("SELECT_INDEX", index);
            startActivity(intent);
        }

        @Override
        public void editConcern(final int index) {
            final ArrayList<String> roles = new ArrayList<>();
            roles.add("爸爸");
            roles.add("妈妈");
            roles.add("爷爷");
            roles.add("奶奶");
            roles.add("外公");
            roles.add("外婆");
            roles.add("自定义");
            BottomSelector bottomSelector = new BottomSelector(RelevanceChildActivity.this, roles, new BottomSelector.OnBottomSelectorListener() {
                @Override
                public void onSelect(int content) {
                    // Index 6 is the last entry, the custom option. NewConcernActivity receives
                    // the row index, but its result is not read here, so a custom relation appears
                    // only after onResume refetches. Other indexes go through setRelation.
                    if (content == 6) {
                        Intent intent = new Intent(RelevanceChildActivity.this, NewConcernActivity.class);
                        intent.putExtra("SELECT_INDEX", index);
                        startActivityForResult(intent, 1001);
                    } else {
                        setRelation(index, roles.get(content));
                    }
                    // Runs immediately after the choice, before setRelation's reply. A successful
                    // reply rebinds and notifies again with the updated relation.
                    relevanceChildAdapter.notifyDataSetChanged();
                }
            });
            bottomSelector.showTitle(true);
            bottomSelector.showPopupWindow(getTitleBar());
        }

        @Override
        public void editGps(int index) {
            Intent intent = new Intent(RelevanceChildActivity.this, BindAttendanceActivity.class);
            intent.putExtra("SELECT_INDEX", index);
            startActivityForResult(intent, 1003);
        }

    };

    @Override
    protected LoadingView loadingView() {
        return findViewById(R.id.loadingView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles every request code the same way: it only hides the keyboard, and list changes
        // come from onResume.
        KeyboardUtils.hideSoftInput(this);
    }


    /**
     * Sends the relation for the student at index. Only after the server accepts it is the cached
     * Students object updated and the adapter rebound, so a failed request leaves the old relation
     * on screen. Code 403 sends the user to LoginActivity and closes this screen.
     */
    private void setRelation(final int index, final String relation) {
        showLoading();
        Action action = new Action();
        action.updateRelation(User.getStudents().get(index).getId(), relation, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                showSuccessTip(serverModel.getMessage());
                User.getStudents().get(index).setRelation(relation);
                relevanceChildAdapter.setNewData(User.getStudents());
                relevanceChildAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(RelevanceChildActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                showNoResponse();
            }
        });
    }


}
