/*
 * Shows the current user's teaching assignments as a list, fetched in a single request when local
 * data loads. initList creates the adapter over an empty list with a fixed "all shown" footer.
 * initLocalData asks the server for lessons using the current role's school id and the user id. On
 * success it stores the result in User and swaps it into the adapter. A 403 reply sends the user
 * to login and closes this screen, other failures show the server message, and transport errors
 * show the no-response state. initLocalData relies on courseInformationAdapter already having been
 * created by initList.
 */
package com.dormeno.main.mine.courseinformation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bean.ClassLesson;
import com.bean.LessonBean;
import com.bean.User;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.swipe.SwipeMenuRecyclerView;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CourseInformationActivity extends BaseActivity {
    private int page = 1;
    private int size = 10;
    private int mLoadType = TYPE_PULLREFRESH;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private int mTotal;
    private boolean isRefresh = false;
    private CourseInformationAdapter courseInformationAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_course_information;
    }

    @Override
    protected void initView() {
        initList();
        setTitle("授课信息");
    }

    private void initList() {
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.inform_list_recycle);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        // Empty placeholder so the list can be shown before the server replies; setNewData later
        // replaces it.
        List<LessonBean> list = new ArrayList<>();
        courseInformationAdapter = new CourseInformationAdapter(list);
        View footerView = View.inflate(this
                , R.layout.item_informlist_footer, null);
        TextView textView = (TextView) footerView.findViewById(R.id.list_bottom_text);
        textView.setText("已显示全部信息");
        // The footer is added before the adapter is attached, and its text is fixed because every
        // lesson arrives in the one request.
        courseInformationAdapter.addFooterView(footerView);
        courseInformationAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(courseInformationAdapter);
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
        // The loading indicator is hidden in both onNext and onError; onComplete does nothing, so
        // those two paths must each hide it.
        showLoading();
        Action action = new Action();
        // Requires a logged-in user with a current role, since the school id and user id are read
        // from User without null checks.
        action.getMyLesson(User.getUserBean().getCurRole().getSchoolId(), User.getUserBean().getId(), this)
                .subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    ClassLesson model = (ClassLesson) serverModel.getData();
                    // If the payload is null the list stays on its empty placeholder and User's
                    // lessons are left unchanged.
                    if (model != null) {
                        // The same list is both cached on User and shown, so later changes to one
                        // list object are visible through the other.
                        User.setLessons(model.getClassLessons());
                        courseInformationAdapter.setNewData(model.getClassLessons());
                        courseInformationAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Code 403 is treated as an expired login: an error tip is shown,
                    // LoginActivity is opened and this screen is closed.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(CourseInformationActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
                // Covers network or parsing failures, where no ServerModel arrived; there is no
                // retry here.
                showNoResponse();
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
