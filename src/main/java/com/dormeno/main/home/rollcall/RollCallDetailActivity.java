/*
 * Shows the saved roll of one lesson and lets the user change and resubmit each student's status.
 * initLocalData reads the "RollCallBean" extra, fills the header, and turns each roll book entry
 * into a StudentsBean whose rollCall holds the entry's status. RollCallDetailAdapter reports
 * changes through rollCallListener, which writes them into the students list. confirm uploads that
 * same list with the lesson id and closes the screen on success.
 */
package com.dormeno.main.home.rollcall;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.RollCallBean;
import com.bean.StudentsBean;
import com.bean.UpDateRollCall;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RollCallDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mEasyRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private int page = 1;
    private int size = 10;
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private int mTotal;
    private int mLoadType = TYPE_PULLREFRESH;
    private boolean isRefresh = false;
    private RollCallDetailAdapter rollCallAdapter;
    /**
     * The lesson passed in under the "RollCallBean" extra. It is null when the extra is absent;
     * then only the empty view is shown and confirm returns at once.
     */
    private RollCallBean contentsBean;
    /**
     * The list handed to the adapter and the source that confirm uploads from, so status edits
     * made through rollCallListener are what gets sent.
     */
    private List<StudentsBean> students;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_roll_call_name;
    }

    @Override
    protected void initView() {
        setTitle("查看点名");
        initList();
    }

    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        students = new ArrayList<>();
        rollCallAdapter = new RollCallDetailAdapter(students, rollCallListener);
        rollCallAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(rollCallAdapter);
        mEasyRefreshLayout = findViewById(R.id.easylayout);
        mEasyRefreshLayout.finishLoadmore();
        mEasyRefreshLayout.finishRefresh();
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.leave_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    /**
     * Called with the new status and the row position. It only records the value on that
     * StudentsBean; nothing is sent until confirm runs.
     */
    private RollCallListener rollCallListener = new RollCallListener() {
        @Override
        public void rollCall(int type, int pos) {
            if (students != null && students.size() > 0) {
                students.get(pos).setRollCall(type);
            }
        }
    };

    /**
     * Builds one UpDateRollCall.RollBookBean per student, carrying name, status and student id,
     * and sends them with the lesson id. On success it shows a tip and finishes. A 403 opens
     * LoginActivity. Other errors show the server message and keep the screen open, so the user
     * can submit again.
     */
    private void confirm() {
        if (contentsBean == null) {
            return;
        }
        if (students == null || students.size() < 1) {
            return;
        }
        List<UpDateRollCall.RollBookBean> rollCalls = new ArrayList<>();
        for (StudentsBean studentsBean : students) {
            UpDateRollCall.RollBookBean rollBookBean = new UpDateRollCall.RollBookBean();
            rollBookBean.setName(studentsBean.getName());
            // rollCall starts as the roll book status copied in initLocalData, so students left
            // unchanged are sent back with their saved status.
            rollBookBean.setStatus(studentsBean.getRollCall());
            rollBookBean.setStudentId(studentsBean.getUserId());
            rollCalls.add(rollBookBean);
        }
        showLoading();
        new Action().upDateRollCall(contentsBean.getId(), rollCalls, this, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(ServerModel<Object> model) {
                hideLoading();
                showSuccessTip("点名更新");
                finish();
            }

            @Override
            public void onError(ServerModel<Object> serverModel) {
                hideLoading();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(RollCallDetailActivity.this, LoginActivity.class));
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

    @Override
    protected void initLocalData() {
        // Needs students and rollCallAdapter from initList to exist already, because both branches
        // use them.
        contentsBean = (RollCallBean) getIntent().getSerializableExtra("RollCallBean");
        if (contentsBean == null) {
            rollCallAdapter.getData().clear();
            rollCallAdapter.setEmptyView(View.inflate(RollCallDetailActivity.this, R.layout.default_no_res, null));
            rollCallAdapter.notifyDataSetChanged();
        } else {
            ((TextView) findViewById(R.id.roll_call_name_class)).setText(contentsBean.getGradeName() + contentsBean.getClassName());
            ((TextView) findViewById(R.id.roll_call_name_subject)).setText(contentsBean.getSubjectName());
            // The header splits the start time into a yyyy-MM-dd date line and an HH:mm-HH:mm
            // range line, prefixed with the lesson name when there is one.
            String startTime = TimeUtils.millis2String(contentsBean.getStartTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));
            String endTime = TimeUtils.millis2String(contentsBean.getEndTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));
            ((TextView) findViewById(R.id.roll_call_name_time)).setText(TimeUtils.millis2String(contentsBean.getStartTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            ((TextView) findViewById(R.id.roll_call_name_classes)).setText((StringUtils.isEmpty(contentsBean.getLessonName()) ? "" : contentsBean.getLessonName()) + startTime + "-" + endTime);
            // The loop expects a non-null roll book. RollCallActivity opens this screen only for
            // lessons whose roll book has at least one entry.
            List<RollCallBean.RollBookBean> rollBook = contentsBean.getRollBook();
            students.clear();
            for (RollCallBean.RollBookBean bookBean: rollBook) {
                StudentsBean studentsBean = new StudentsBean();
                studentsBean.setRollCall(bookBean.getStatus());
                studentsBean.setName(bookBean.getName());
                studentsBean.setUserId(bookBean.getStudentId());
                // The class id comes from the lesson, not the entry, so every student gets the
                // lesson's class.
                studentsBean.setClassId(contentsBean.getClassId());
                students.add(studentsBean);
            }
            if (students.size() < 1) {
                rollCallAdapter.getData().clear();
                rollCallAdapter.setEmptyView(View.inflate(RollCallDetailActivity.this, R.layout.default_no_res, null));
                rollCallAdapter.notifyDataSetChanged();
            } else {
                // The adapter is given the same students list that rollCallListener edits and
                // confirm reads.
                rollCallAdapter.setNewData(students);
                rollCallAdapter.notifyDataSetChanged();
            }
        }
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    };

}
