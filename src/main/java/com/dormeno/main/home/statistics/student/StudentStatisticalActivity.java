/*
 * Shows a student's growth screen in two modes: a paged list of exam results for one subject, or
 * attendance totals, both for one of the student's classes. On each resume, and after a school or
 * student switch or a pull refresh, loadLesson fetches that class's subjects, makes the first one
 * current and calls selector. selector then runs loadData for exam pages or loadStatisticalData
 * for attendance counts. The fields page, mLoadType, schoolIndex, subjectId and mIsShowExam are
 * shared between the listeners and the network callbacks. Listeners set page to 1 and mLoadType to
 * pull refresh before a reload, so update2loadData replaces the list instead of appending to it.
 */
package com.dormeno.main.home.statistics.student;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.GetClassLessonRes;
import com.bean.SchoolInfo;
import com.bean.StatisticsBean;
import com.bean.StudentExamListRes;
import com.bean.User;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.select.SchoolSelector;
import com.dormeno.main.R;
import com.dormeno.main.home.statistics.LessonSelector;

import java.util.ArrayList;
import java.util.List;

public class StudentStatisticalActivity extends BaseActivity {

    private Button studentGrade;
    private Button studentChecking;
    private View examGroup;
    private View rollCallInfo;
    private TextView studentSchoolText;
    private TextView subjectText;
    private TextView present_size;
    private TextView absent_size;
    private TextView leave_size;
    private TextView late_size;
    private TextView allSize;
    private Action action;
    private List<GetClassLessonRes.SubjectsBean> subjects;
    private ArrayList<StudentExamListRes.ExamResultsBean> examBeans;
    private RecyclerView recyclerView;
    private View inflateFooter;
    private StudentStatisticalAdapter statisticalAdapter;
    private SmartRefreshLayout mEasyRefreshLayout;
    /**
     * One-based page number of the exam list sent to the server; load more raises it before the
     * request and the error paths lower it again.
     */
    private int page = 1;
    /**
     * Number of exam results requested per page.
     */
    private int size = 10;

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private LinearLayoutManager mLayoutManager;
    /**
     * Read by update2loadData and the error callbacks: pull refresh replaces the list, while load
     * more appends to it or rolls back page.
     */
    private int mLoadType = TYPE_PULLREFRESH;
    /**
     * Total exam count reported by the server; update2loadData compares it with the items held so
     * far to decide whether more pages exist.
     */
    private int mTotal;
    /**
     * Set by the pull refresh and load more listeners; loadLesson shows the loading view only
     * while it is true, and each response clears it.
     */
    private boolean isRefresh = false;
    /**
     * Current mode: true for exam results (the starting mode), false for attendance statistics.
     */
    private boolean mIsShowExam = true;
    /**
     * -1 means no subject is known yet, and loadData then refuses to request anything.
     */
    private int subjectId = -1;
    /**
     * Index into the current student's class list; it picks the class id that every request uses.
     */
    private int schoolIndex = 0;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_student_statistical;
    }

    @Override
    protected void initView() {
        setTitle("成长图谱");
        initList();
        action = new Action();
        examGroup = findViewById(R.id.exam_group);
        rollCallInfo = findViewById(R.id.roll_call_info);
        subjectText = (TextView) findViewById(R.id.student_subject_text);
        present_size = (TextView) findViewById(R.id.Present_size);
        absent_size = (TextView) findViewById(R.id.Absent_size);
        leave_size = (TextView) findViewById(R.id.Leave_size);
        late_size = (TextView) findViewById(R.id.Late_size);
        studentChecking = (Button) findViewById(R.id.student_checking);
        studentGrade = (Button) findViewById(R.id.student_grade);
        studentSchoolText = (TextView) findViewById(R.id.student_school_text);
        allSize = (TextView) findViewById(R.id.all_size);
    }


    private void showSchoolArrow(boolean show) {
        findViewById(R.id.school_select_arrow).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSubjectArrow(boolean show) {
        findViewById(R.id.school_subject_arrow).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the panel for the requested mode, starts that mode's request and swaps the two button
     * text colours to mark the active one; mIsShowExam is stored last, after the loader has
     * started.
     */
    private void selector(boolean isShowExam) {
        if (isShowExam) {
            //显示考试成绩
            examGroup.setVisibility(View.VISIBLE);
            rollCallInfo.setVisibility(View.GONE);
            //考试列表
            loadData();
            studentChecking.setTextColor(getResources().getColor(R.color.statistical_text));
            studentGrade.setTextColor(getResources().getColor(R.color.white));
        } else {
            //数据统计按钮
            examGroup.setVisibility(View.GONE);
            rollCallInfo.setVisibility(View.VISIBLE);
            loadStatisticalData();
            studentChecking.setTextColor(getResources().getColor(R.color.white));
            studentGrade.setTextColor(getResources().getColor(R.color.statistical_text));
        }
        mIsShowExam = isShowExam;
    }

    /**
     * Called from initView, so the list, adapter and refresh layout exist before initListener
     * attaches listeners to them.
     */
    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        examBeans = new ArrayList<>();
        statisticalAdapter = new StudentStatisticalAdapter(examBeans);
        // Footer saying all items are shown; update2loadData toggles its visibility instead of
        // removing it.
        inflateFooter = View.inflate(this, R.layout.item_informlist_footer, null);
        ((TextView) inflateFooter.findViewById(R.id.list_bottom_text)).setText("已显示全部信息");
        recyclerView.setAdapter(statisticalAdapter);
        statisticalAdapter.bindToRecyclerView(recyclerView);
        statisticalAdapter.addFooterView(inflateFooter);
        mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
        // Automatic load more is off, so the next page is requested only when the user pulls up.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    @Override
    protected void initListener() {
        //选择学校
        studentSchoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class picker only opens when the class count is not exactly one; with one
                // class getClassId always uses index 0 and hides the arrow.
                if (User.getStudent().getClasses().size() != 1) {
                    SchoolSelector lessonSelector = new SchoolSelector(
                            StudentStatisticalActivity.this,
                            User.getStudent().getClasses(),
                            new SchoolSelector.OnBottomSelectorListener() {
                                @Override
                                public void onSelect(int content) {
                                    schoolIndex = content;
                                    page = 1;
                                    mLoadType = TYPE_PULLREFRESH;
                                    // A new school changes the class, so subjects are fetched
                                    // again; loadLesson then reloads the current mode through
                                    // selector.
                                    loadLesson(mIsShowExam, getClassId(schoolIndex));
                                }
                            });
                    lessonSelector.showTitle(false);
                    lessonSelector.showPopupWindow(getTitleBar());
                }
            }
        });

        //数据统计按钮
        studentChecking.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when exam mode is showing, so a repeated tap does not reload the
                // statistics. Paging is not reset here because the attendance view has no pages.
                if (mIsShowExam) {
                    selector(!mIsShowExam);
                }
            }
        }));

        //考试成绩按钮
        studentGrade.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowExam) {
                    // Returning to exam mode starts again from page 1 and replaces the previous
                    // list.
                    page = 1;
                    mLoadType = TYPE_PULLREFRESH;
                    selector(!mIsShowExam);
                }
            }
        }));

        findViewById(R.id.student_subject_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without subjects there is nothing to pick; with exactly one subject the picker
                // is skipped because that subject is already current.
                if (subjects == null || subjects.size() < 1) {
                    showErrorTip("暂无科目");
                    return;
                }
                if (subjects.size() == 1) {
                    return;
                }
                LessonSelector lessonSelector = new LessonSelector(
                        StudentStatisticalActivity.this,
                        subjects,
                        new LessonSelector.OnBottomSelectorListener() {
                            @Override
                            public void onSelect(int content) {
                                GetClassLessonRes.SubjectsBean subjectsBean = subjects.get(content);
                                subjectText.setText(subjectsBean.getSubjectName());
                                subjectId = subjectsBean.getSubjectId();
                                page = 1;
                                mLoadType = TYPE_PULLREFRESH;
                                // Passing the current mode reloads whichever view is open, now for
                                // the chosen subject.
                                selector(mIsShowExam);
                            }
                        });
                lessonSelector.showTitle(false);
                lessonSelector.showPopupWindow(getTitleBar());
            }
        });

        //点击回退事件
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                PopUpMenu popUpMenu = new PopUpMenu(
                        StudentStatisticalActivity.this,
                        User.getStudents(),
                        User.getCurrentStudents(),
                        new PopUpMenu.PopUpMenuClickListener() {
                            @Override
                            public void onClick(int s) {
                                // Class indices belong to the previous student, so schoolIndex
                                // goes back to 0 and that student's first class is loaded.
                                User.setCurrentStudents(s);
                                getTitleBar().setLeftText(User.getStudent().getUsername());
                                schoolIndex = 0;
                                page = 1;
                                mLoadType = TYPE_PULLREFRESH;
                                loadLesson(mIsShowExam, getClassId(0));
                            }
                        });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });


        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull refresh reloads from the subject list down, so the current subject falls
                // back to the first one that loadLesson returns.
                mLoadType = TYPE_PULLREFRESH;
                isRefresh = true;
                page = 1;
                loadLesson(mIsShowExam, getClassId(schoolIndex));
            }
        });

        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load more skips the subject request and asks loadData for the next page with the
                // current subjectId; a failed request lowers page back so the same page is
                // retried.
                mLoadType = TYPE_UPLOADREFRESH;
                page = page + 1;
                isRefresh = true;
                loadData();
            }
        });
    }

    @Override
    protected void initLocalData() {
        // The student switcher button appears only when more than one student is linked.
        if (User.hasStudents()) {
            if (User.getStudents().size() > 1) {
                getTitleBar().setRightShow();
            }
            getTitleBar().setLeftText(User.getStudent().getUsername());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads subjects and the current mode from page 1.
        page = 1;
        mLoadType = TYPE_PULLREFRESH;
        loadLesson(mIsShowExam, getClassId(schoolIndex));
    }

    /**
     * Returns the class id for index, or -1 when there are no students. It also sets the school
     * label and arrow, which is why every request calls it. With exactly one class the index is
     * ignored and class 0 is used. With three classes and index 2, the arrow shows and the third
     * class's school name and id are used.
     */
    private int getClassId(int index) {
        int ClassId;
        if (User.hasStudents()) {
            if (User.getStudent().getClasses().size() == 1) {
                showSchoolArrow(false);
                studentSchoolText.setText(User.getStudent().getClasses().get(0).getSchoolName());
                ClassId = User.getStudent().getClasses().get(0).getClassId();
            } else {
                showSchoolArrow(true);
                studentSchoolText.setText(User.getStudent().getClasses().get(index).getSchoolName());
                ClassId = User.getStudent().getClasses().get(index).getClassId();
            }
        } else {
            ClassId = -1;
        }
        return ClassId;
    }

    /**
     * Fetches the subjects of ClassId. On success it makes the first subject current and calls
     * selector(isExam), which starts the mode's own request. Empty, error and failure responses
     * clear subjects and the exam list, stop both refresh states and show the empty view.
     */
    private void loadLesson(final boolean isExam, int ClassId) {
        if (isRefresh) {
            showLoading();
        }
        action.getClassLesson(ClassId, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                isRefresh = false;
                GetClassLessonRes data = (GetClassLessonRes) serverModel.getData();
                // With no subjects the chain stops here: selector is not called, so neither mode's
                // loader runs.
                if (data == null || data.getSubjects().size() < 1) {
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    statisticalAdapter.getData().clear();
                    statisticalAdapter.setEmptyView(View.inflate(StudentStatisticalActivity.this, R.layout.default_no_res, null));
                    statisticalAdapter.notifyDataSetChanged();
                    subjects = null;
                    showSubjectArrow(false);
                    subjectText.setText("暂无科目");
                    return;
                }
                subjects = data.getSubjects();
                // Each subject reload overwrites subjectId with the first subject, replacing any
                // earlier choice.
                subjectId = subjects.get(0).getSubjectId();
                subjectText.setText(subjects.get(0).getSubjectName());
                if (subjects.size() == 1) {
                    showSubjectArrow(false);
                } else {
                    showSubjectArrow(true);
                }
                selector(isExam);
            }

            @Override
            public void onError(ServerModel serverModel) {
                subjects = null;
                showSubjectArrow(false);
                subjectText.setText("暂无科目");
                hideLoading();
                noClassData();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                statisticalAdapter.getData().clear();
                statisticalAdapter.setEmptyView(View.inflate(StudentStatisticalActivity.this, R.layout.default_no_res, null));
                statisticalAdapter.notifyDataSetChanged();
                // Code 403 is handled as an expired login: the login screen opens and this screen
                // closes.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(StudentStatisticalActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                subjects = null;
                showSubjectArrow(false);
                subjectText.setText("暂无科目");
                showNoResponse();
                hideLoading();
                noClassData();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                statisticalAdapter.getData().clear();
                statisticalAdapter.setEmptyView(View.inflate(StudentStatisticalActivity.this, R.layout.default_no_res, null));
                statisticalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests page page of size size for the current student, subject and class. The loading view
     * is shown here on every call, whatever isRefresh says.
     */
    private void loadData() {
        // Guards loadData, including a load more that starts before any subject has arrived.
        if (subjectId == -1) {
            showErrorTip("暂无学科");
            hideLoading();
            return;
        }
        showLoading();
        action.studentExamList(User.getStudent().getId(), subjectId,getClassId(schoolIndex), page, size, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                isRefresh = false;
                hideLoading();
                StudentExamListRes data = (StudentExamListRes) serverModel.getData();
                // A total below one means the subject has no exams, so the list is cleared
                // whatever the load type.
                if (data == null || data.getTotal() < 1) {
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    statisticalAdapter.getData().clear();
                    statisticalAdapter.setEmptyView(View.inflate(StudentStatisticalActivity.this, R.layout.default_no_res, null));
                    statisticalAdapter.notifyDataSetChanged();
                    return;
                }
                // Stored before update2loadData, which reads it to decide whether load more stays
                // enabled.
                mTotal = data.getTotal();
                update2loadData(data.getExamResults());
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                // A failed load more lowers page so the next pull asks for the same page and keeps
                // the rows already shown; a failed pull refresh clears the list.
                if (mLoadType == TYPE_UPLOADREFRESH) {
                    page--;
                } else {
                    statisticalAdapter.getData().clear();
                }
                statisticalAdapter.setEmptyView(View.inflate(StudentStatisticalActivity.this, R.layout.default_no_res, null));
                statisticalAdapter.notifyDataSetChanged();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(StudentStatisticalActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                // A request that got no response lowers page in the same way but leaves the list
                // as it was.
                if (mLoadType == TYPE_UPLOADREFRESH) {
                    page--;
                }
                showNoResponse();
                hideLoading();
            }
        });
    }

    /**
     * Pull refresh replaces the adapter data and load more appends to it. Load more stays enabled
     * while fewer items are held than mTotal. With a total of 25 and size 10, pages 1 and 2 leave
     * 10 and 20 items, so load more stays on. Page 3 brings the count to 25, so the footer shows
     * and load more is turned off.
     */
    private void update2loadData(List<StudentExamListRes.ExamResultsBean> exams) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            statisticalAdapter.setNewData(exams);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            statisticalAdapter.getData().addAll(exams);
        }
        statisticalAdapter.notifyDataSetChanged();
        if (statisticalAdapter.getData().size() < mTotal) {
            statisticalAdapter.getFooterLayout().setVisibility(View.GONE);
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            statisticalAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Resets all five attendance counters to 0 after a failed or empty request.
     */
    private void noClassData() {
        present_size.setText(String.valueOf(0));
        late_size.setText(String.valueOf(0));
        absent_size.setText(String.valueOf(0));
        leave_size.setText(String.valueOf(0));
        allSize.setText(String.valueOf(0));
    }

    /**
     * Requests attendance totals for the current student and class. The overall figure is the sum
     * of the four counts shown: 20 present, 2 late, 1 absent and 1 leave display 24.
     */
    private void loadStatisticalData() {
        showLoading();
        action.getStudentStatistics(User.getStudent().getId(),getClassId(schoolIndex), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                StatisticsBean resultsBean = (StatisticsBean) serverModel.getData();
                if (resultsBean != null) {
                    present_size.setText("" + resultsBean.getTotalPresent());
                    late_size.setText("" + resultsBean.getTotalLate());
                    absent_size.setText("" + resultsBean.getTotalAbsent());
                    leave_size.setText("" + resultsBean.getTotalLeave());
                    int totalCount = resultsBean.getTotalPresent() + resultsBean.getTotalLate() + resultsBean.getTotalAbsent() + resultsBean.getTotalLeave();
                    allSize.setText("" + totalCount);
                }else {
                    noClassData();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                noClassData();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(StudentStatisticalActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                showNoResponse();
                noClassData();
            }
        });
    }
}
