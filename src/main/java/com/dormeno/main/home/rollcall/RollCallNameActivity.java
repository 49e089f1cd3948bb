/*
 * Runs the roll-call screen for one lesson. It reads the lesson from the launching Intent, fills
 * in the header, loads the class's students into a RollCallNameAdapter and submits every student's
 * status on confirm. Status changes go from the popup through the adapter into rollCallListener,
 * which writes the code onto the StudentsBean objects in students. confirm then reads those same
 * objects to build the request, so the list that is shown, edited and sent is one shared list.
 * Both server calls open LoginActivity on code 403 and show the server's message on any other
 * error.
 */
package com.dormeno.main.home.rollcall;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.GetStudentRes;
import com.bean.RollCallBean;
import com.bean.StudentsBean;
import com.bean.UpdateClassAttendanceReq;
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

/**
 * 功能：考勤名单
 */

public class RollCallNameActivity extends BaseActivity {

    private int page = 1, size = 10, mTotal;
    private Action action;
    private static final int TYPE_PULLREFRESH = 1, TYPE_UPLOADREFRESH = 2;
    private int mLoadType = TYPE_PULLREFRESH;
    private boolean isRefresh = false;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private RollCallNameAdapter rollCallAdapter;
    private SmartRefreshLayout mEasyRefreshLayout;
    /**
     * The lesson passed in the Intent. When it is null, the header stays empty, no students are
     * loaded and confirm refuses to submit.
     */
    private RollCallBean contentsBean;
    /**
     * Set only after a non-empty student response. The same list is handed to the adapter, so the
     * edits made through rollCallListener are exactly what confirm sends.
     */
    private List<StudentsBean> students;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_roll_call_name;
    }

    @Override
    protected void initView() {
        this.setTitle("课堂点名");
        initList();
        action = new Action();
    }

    /**
     * Starts the adapter with an empty list so that it exists before any data arrives;
     * initLocalData later clears or replaces that data.
     */
    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);                  //布局
        recyclerView.addItemDecoration(new DivItemDecoration(0, true)); //加横线
        List<StudentsBean> studentList = new ArrayList<>();
        //获取适配器
        rollCallAdapter = new RollCallNameAdapter(studentList, rollCallListener);
        //设置列表点击事件
        rollCallAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(rollCallAdapter);

        mEasyRefreshLayout = findViewById(R.id.easylayout);
        mEasyRefreshLayout.finishLoadmore();
        mEasyRefreshLayout.finishRefresh();
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    /**
     * Stores a status code on the student at returnPos. Codes arrive from the adapter's popup
     * callback. Nothing happens until students has been loaded and is non-empty.
     */
    private RollCallListener rollCallListener = new RollCallListener() {
        @Override
        public void rollCall(int position, int returnPos) {
            if (students != null && students.size() > 0) {
                // returnPos is the adapter layout position, used directly as an index into
                // students.
                students.get(returnPos).setRollCall(position);
            }
        }
    };


    /**
     * 适配器中的item监听
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        }
    };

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
     * 确认考勤
     */
    private void confirm() {
        // With no students loaded, nothing happens, not even a tip.
        if (students != null && students.size() > 0) {
            List<UpdateClassAttendanceReq.RollBookBean> rollCalls = new ArrayList<>();
            // Builds one RollBookBean per student, in list order, with the name, the current code
            // and the user id. A student who was never changed keeps whatever code the server
            // returned.
            for (StudentsBean studentsBean : students) {
                UpdateClassAttendanceReq.RollBookBean rollBookBean = new UpdateClassAttendanceReq.RollBookBean();
                rollBookBean.setName(studentsBean.getName());
                rollBookBean.setStatus(studentsBean.getRollCall());
                rollBookBean.setStudentId(studentsBean.getUserId());
                rollCalls.add(rollBookBean);
            }
            // The lesson is checked only after the list is built; without it there is no lessonId
            // to submit under.
            if (contentsBean == null) {
                showErrorTip("班级信息异常");
            } else {
                showLoading();
                action.rollCall(contentsBean.getLessonId(), rollCalls, this, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel serverModel) {
                        hideLoading();
                        showSuccessTip("点名完成");
                        finish();
                    }

                    @Override
                    public void onError(ServerModel serverModel) {
                        hideLoading();
                        // Code 403 means the session has expired, so the login screen opens and
                        // this screen closes.
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(RollCallNameActivity.this, LoginActivity.class));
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
    }

    /**
     * Uses rollCallAdapter from initList and action from initView, so it must run after initView.
     */
    @Override
    protected void initLocalData() {
        // The lesson arrives as a Serializable extra under the key RollCallBean; without it the
        // list shows the empty view.
        contentsBean = (RollCallBean) getIntent().getSerializableExtra("RollCallBean");
        if (contentsBean == null) {
            rollCallAdapter.getData().clear();
            rollCallAdapter.setEmptyView(View.inflate(this, R.layout.default_no_res, null));
            rollCallAdapter.notifyDataSetChanged();
        } else {
            //班级
            ((TextView) findViewById(R.id.roll_call_name_class)).setText(contentsBean.getGradeName() + contentsBean.getClassName());
            //科目
            ((TextView) findViewById(R.id.roll_call_name_subject)).setText(contentsBean.getSubjectName());
            //开始时间和结束时间
            String startTime = TimeUtils.millis2String(contentsBean.getStartTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));
            // Start and end times are formatted as HH:mm for the period line. For example, an
            // empty lesson name with 08:00 and 08:45 gives "08:00-08:45". The date line formats
            // the start time as yyyy-MM-dd.
            String endTime = TimeUtils.millis2String(contentsBean.getEndTime(), new SimpleDateFormat("HH:mm", Locale.getDefault()));

            ((TextView) findViewById(R.id.roll_call_name_time)).setText(TimeUtils.millis2String(contentsBean.getStartTime(),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            //节次
            ((TextView) findViewById(R.id.roll_call_name_classes)).
                    setText((StringUtils.isEmpty(contentsBean.getLessonName()) ? "" : contentsBean.getLessonName()) + startTime + "-"
                            + endTime);
            showLoading();
            action.getStudent(contentsBean.getClassId(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    GetStudentRes data = (GetStudentRes) serverModel.getData();
                    // An absent, null or empty student list shows the empty view and leaves
                    // students unset, so confirm does nothing.
                    if (data == null || data.getStudents() == null || data.getStudents().size() < 1) {
                        rollCallAdapter.getData().clear();
                        rollCallAdapter.setEmptyView(View.inflate(RollCallNameActivity.this, R.layout.default_no_res, null));
                        rollCallAdapter.notifyDataSetChanged();
                    } else {
                        // Keeps the same reference that is passed to the adapter, so status edits
                        // and the submitted request use the same objects.
                        students = data.getStudents();
                        rollCallAdapter.setNewData(students);
                        rollCallAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    // Any server error clears the list before the tip is shown, so no rows remain
                    // after an error.
                    rollCallAdapter.getData().clear();
                    rollCallAdapter.setEmptyView(View.inflate(RollCallNameActivity.this, R.layout.default_no_res, null));
                    rollCallAdapter.notifyDataSetChanged();
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(RollCallNameActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    // A failure with no response only hides the loading indicator and shows the
                    // no-response tip; the list is left as it was.
                    hideLoading();
                    showNoResponse();
                }
            });
        }
    }
}
