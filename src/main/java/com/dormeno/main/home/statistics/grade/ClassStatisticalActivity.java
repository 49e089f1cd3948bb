/*
 * Shows a class's learning statistics for the current lesson in one of two modes: a paged list of
 * exam results for a chosen subject, or attendance counts. Each onResume calls loadLesson, which
 * fetches the lesson's subjects, takes the first as the current subject and hands off to selector.
 * selector then runs loadData for the exam list or loadStatisticalData for attendance. The refresh
 * listeners set page and mLoadType before loadData, and update2loadData reads mLoadType to either
 * replace or append the adapter's rows. An error response with code 403 from any request opens
 * LoginActivity and closes this screen.
 */
package com.dormeno.main.home.statistics.grade;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bean.ExamListRes;
import com.bean.GetClassLessonRes;
import com.bean.GetStatisticsRes;
import com.bean.StatisticsBean;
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
import com.dormeno.common.view.PopUp.LessonMenu;
import com.dormeno.main.R;
import com.dormeno.main.home.statistics.LessonSelector;

import java.util.ArrayList;
import java.util.List;

public class ClassStatisticalActivity extends BaseActivity {

    private TextView subjectText;
        /**
         * One-based page number sent to classExamList. Load-more increments it before the request,
         * and onError or onFail decrement it again so the failed page is requested again next
         * time.
         */
        private int page = 1;
    /**
     * Number of exams requested per page from classExamList.
     */
    private int size = 10;
    private StatisticalAdapter statisticalAdapter;
    private ArrayList<ExamListRes.ExamVMsBean.ExamVMListBean> examBeans;
    /**
     * Held in mLoadType, which tells update2loadData whether a response replaces the rows (pull
     * refresh) or is appended (load more), and tells the error handlers whether a failed request
     * must roll page back.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    private int mLoadType = TYPE_PULLREFRESH;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private Action action;
    private SmartRefreshLayout mEasyRefreshLayout;
    private View inflateFooter;
    /**
     * Read only by loadLesson to decide whether to show the loading indicator; the refresh
     * listeners set it and the response handlers clear it.
     */
    private boolean isRefresh = false;
    /**
     * Total exam count from the last non-empty response; update2loadData compares it with the
     * adapter's row count to decide whether more pages remain.
     */
    private int mTotal;
    /**
     * True while the exam list is shown, false for attendance; reloads after a resume, a lesson
     * change or a subject change keep the current mode.
     */
    private boolean mIsShowExam = true;
    private TextView present_size;
    private TextView absent_size;
    private TextView leave_size;
    private TextView late_size;
    /**
     * Subjects of the current lesson, or null after a failed or empty subject load; the subject
     * picker refuses to open while it is null or empty.
     */
    private List<GetClassLessonRes.SubjectsBean> subjects;
    /**
     * -1 means no subject has been chosen yet, in which case loadData shows a tip instead of
     * requesting exams.
     */
    private int subjectId = -1;
    private View examGroup;
    private View rollCallInfo;
    private Button classChecking;
    private Button classGrade;
    private TextView yesterday_present;
    private TextView yesterday_late;
    private TextView yesterday_absent;
    private TextView yesterday_leave;
    private TextView allSize;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_class_statistical;
    }

    @Override
    protected void initView() {
        setTitle("学情统计");
        initList();
        action = new Action();
        subjectText = findViewById(R.id.class_subject_text);
        examGroup = findViewById(R.id.exam_group);
        rollCallInfo = findViewById(R.id.roll_call_info);

        present_size = findViewById(R.id.Present_size);
        absent_size = findViewById(R.id.Absent_size);
        leave_size = findViewById(R.id.Leave_size);
        late_size = findViewById(R.id.Late_size);
        classChecking = findViewById(R.id.class_checking);
        classGrade = findViewById(R.id.class_grade);
        yesterday_present = findViewById(R.id.yesterday_Present);
        yesterday_late = findViewById(R.id.yesterday_Late);
        yesterday_absent = findViewById(R.id.yesterday_Absent);
        yesterday_leave = findViewById(R.id.yesterday_Leave);
        allSize = findViewById(R.id.all_size);


    }

    /**
     * Switches between the two modes: shows the matching panel, loads its data, gives the active
     * button white text and gives the other R.color.statistical_text. The exam branch resets page
     * to 1 and the load type to pull refresh, so the first page for the subject replaces the rows
     * instead of being appended.
     */
    private void selector(boolean isShowExam) {
        mIsShowExam = isShowExam;
        if (isShowExam) {
            examGroup.setVisibility(View.VISIBLE);
            rollCallInfo.setVisibility(View.GONE);
            page = 1;
            mLoadType = TYPE_PULLREFRESH;
            loadData();
            classChecking.setTextColor(getResources().getColor(R.color.statistical_text));
            classGrade.setTextColor(getResources().getColor(R.color.white));
        } else {
            examGroup.setVisibility(View.GONE);
            rollCallInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.yesterday_group).setVisibility(View.VISIBLE);
            loadStatisticalData();
            classChecking.setTextColor(getResources().getColor(R.color.white));
            classGrade.setTextColor(getResources().getColor(R.color.statistical_text));

        }

    }

    /**
     * Builds the exam list: a vertical RecyclerView bound to statisticalAdapter, with an "all
     * shown" footer that update2loadData hides or shows depending on whether more pages remain.
     */
    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        examBeans = new ArrayList<>();
        statisticalAdapter = new StatisticalAdapter(examBeans);
        inflateFooter = View.inflate(this, R.layout.item_informlist_footer, null);
        ((TextView) inflateFooter.findViewById(R.id.list_bottom_text)).setText("已显示全部信息");
        recyclerView.setAdapter(statisticalAdapter);
        statisticalAdapter.bindToRecyclerView(recyclerView);
        statisticalAdapter.addFooterView(inflateFooter);
        mEasyRefreshLayout = findViewById(R.id.easylayout);
        // Automatic load-more at the end of the list is switched off, so the next page is
        // requested only through the load-more listener.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    @Override
    protected void initListener() {
        // Each mode button acts only when switching away from the current mode, so tapping the
        // active one does not reload.
        classChecking.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsShowExam) {
                    selector(false);
                }
            }
        }));
        classGrade.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowExam) {
                    selector(true);
                }
            }
        }));

        // Opens the subject picker. The picked index selects an entry from subjects, which becomes
        // the current subject, and the current mode reloads with it.
        findViewById(R.id.class_subject_rl).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subjects == null || subjects.size() < 1) {
                    showErrorTip("暂无科目");
                } else {
                    LessonSelector bottomSheet = new LessonSelector(ClassStatisticalActivity.this, subjects, new LessonSelector.OnBottomSelectorListener() {
                        @Override
                        public void onSelect(int content) {
                            GetClassLessonRes.SubjectsBean subjectsBean = subjects.get(content);
                            subjectText.setText(subjectsBean.getSubjectName());
                            subjectId = subjectsBean.getSubjectId();
                            selector(mIsShowExam);
                        }


                    });
                    bottomSheet.showTitle(false);
                    bottomSheet.showPopupWindow(getTitleBar());

                }
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        // Lets the user switch lesson through User, then updates the title and reloads the
        // subjects of the new lesson, which resets the subject to its first entry.
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                LessonMenu popUpMenu = new LessonMenu(ClassStatisticalActivity.this, User.getLessons(), User.getCurrentLessons(),
                        new LessonMenu.PopUpMenuClickListener() {
                            @Override
                            public void onClick(int index) {
                                User.setCurrentLessons(index);
                                getTitleBar().setLeftText(User.getLesson().getGradeName() + User.getLesson().getClassName());
                                ClassStatisticalActivity.this.loadLesson(mIsShowExam);
                            }
                        });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });
        // Pull-down starts over at page 1 and replaces the rows.
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadType = TYPE_PULLREFRESH;
                isRefresh = true;
                page = 1;
                loadData();
            }
        });
        // Pull-up asks for the next page and appends it; page is incremented before the request.
        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mLoadType = TYPE_UPLOADREFRESH;
                page++;
                isRefresh = true;
                loadData();

            }
        });
    }

    @Override
    protected void initLocalData() {
        if (User.hasLessons()) {
            // The lesson menu button appears only when there is more than one lesson to switch to.
            if (User.getLessons().size() > 1) {
                getTitleBar().setRightShow();
            }
            getTitleBar().setLeftText(User.getLesson().getGradeName() + User.getLesson().getClassName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the subject list and the shown data are fetched
        // again and the subject choice falls back to the first one.
        loadLesson(mIsShowExam);
    }

    /**
     * Fetches the subjects of the current lesson. On success it makes the first subject current
     * and loads the given mode through selector. On an empty result, an error or no response, it
     * clears subjects and the exam rows and shows the empty view. An error or no response also
     * zeroes the attendance counts through noClassData.
     */
    private void loadLesson(final boolean isExam) {
        // The loading indicator is shown here only while isRefresh is set.
        if (isRefresh) {
            showLoading();
        }
        action.getClassLesson(User.getLesson().getId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                isRefresh = false;
                GetClassLessonRes data = (GetClassLessonRes) serverModel.getData();
                if (data == null || data.getSubjects().size() < 1) {
                    subjects = null;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    statisticalAdapter.getData().clear();
                    statisticalAdapter.setEmptyView(View.inflate(ClassStatisticalActivity.this, R.layout.default_no_res, null));
                    statisticalAdapter.notifyDataSetChanged();
                    subjectText.setText("暂无科目");
                } else {
                    subjects = data.getSubjects();
                    // The first subject always becomes the default, replacing any earlier choice.
                    subjectId = subjects.get(0).getSubjectId();
                    subjectText.setText(subjects.get(0).getSubjectName());
                    selector(isExam);
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                noClassData();
                isRefresh = false;
                subjects = null;
                subjectText.setText("暂无科目");
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                statisticalAdapter.getData().clear();
                statisticalAdapter.setEmptyView(View.inflate(ClassStatisticalActivity.this, R.layout.default_no_res, null));
                statisticalAdapter.notifyDataSetChanged();
                // 403 is treated as an expired login: the user is sent to LoginActivity and this
                // screen closes.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(ClassStatisticalActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                subjects = null;
                subjectText.setText("暂无科目");
                showNoResponse();
                hideLoading();
                noClassData();
                isRefresh = false;
                mEasyRefreshLayout.finishRefresh();
                mEasyRefreshLayout.finishLoadmore();
                statisticalAdapter.getData().clear();
                statisticalAdapter.setEmptyView(View.inflate(ClassStatisticalActivity.this, R.layout.default_no_res, null));
                statisticalAdapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * Requests one page of exams for the current lesson and subject using page and size, then
     * passes the rows to update2loadData. A total below 1 clears the list and shows the empty
     * view.
     */
    private void loadData() {
        // Without a subject no request is made, and hideLoading removes any indicator that is
        // still showing.
        if (subjectId == -1) {
            showErrorTip("暂无学科");
            hideLoading();
        } else {
            showLoading();
            action.classExamList(User.getLesson().getId(), subjectId, page, size, this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    ExamListRes data = (ExamListRes) serverModel.getData();
                    if (data == null || data.getExamVMs() == null || data.getExamVMs().getTotal() < 1) {
                        isRefresh = false;
                        mEasyRefreshLayout.finishRefresh();
                        mEasyRefreshLayout.finishLoadmore();
                        statisticalAdapter.getData().clear();
                        statisticalAdapter.setEmptyView(View.inflate(ClassStatisticalActivity.this, R.layout.default_no_res, null));
                        statisticalAdapter.notifyDataSetChanged();
                    } else {
                        mTotal = data.getExamVMs().getTotal();
                        ExamListRes.ExamVMsBean examVMs = data.getExamVMs();
                        update2loadData(examVMs.getExamVMList());
                    }
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    // A failed load-more rolls page back and keeps the rows already shown; a
                    // failed refresh clears them.
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    } else {
                        statisticalAdapter.getData().clear();
                    }
                    statisticalAdapter.setEmptyView(View.inflate(ClassStatisticalActivity.this, R.layout.default_no_res, null));
                    statisticalAdapter.notifyDataSetChanged();
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(ClassStatisticalActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    showNoResponse();
                    hideLoading();
                    isRefresh = false;
                    mEasyRefreshLayout.finishRefresh();
                    mEasyRefreshLayout.finishLoadmore();
                    // With no response the rows are kept for both load types; only a load-more
                    // rolls page back.
                    if (mLoadType == TYPE_UPLOADREFRESH) {
                        page--;
                    }

                }
            });
        }

    }

    /**
     * Applies one page of exams. A pull refresh replaces the rows and ends the refresh, while a
     * load-more appends the rows and ends the load-more; the footer and load-more are then set
     * from mTotal. For example, with mTotal 23 and size 10, pages one to three leave 10, 20 and 23
     * rows, and only after the third does the footer appear and load-more turn off.
     */
    private void update2loadData(List<ExamListRes.ExamVMsBean.ExamVMListBean> exams) {
        isRefresh = false;
        if (mLoadType == TYPE_PULLREFRESH) {
            statisticalAdapter.setNewData(exams);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // Rows are appended directly into the adapter's list, so the notifyDataSetChanged call
            // below is what makes them appear.
            statisticalAdapter.getData().addAll(exams);
        }
        statisticalAdapter.notifyDataSetChanged();
        // The "all shown" footer appears only once every exam has been loaded
        if (statisticalAdapter.getData().size() < mTotal) {
            statisticalAdapter.getFooterLayout().setVisibility(View.GONE);
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            statisticalAdapter.getFooterLayout().setVisibility(View.VISIBLE);
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Loads yesterday's attendance totals into the yesterday fields. Only on a non-null result
     * does it chain loadClassData for the class totals, so the class counts are not requested when
     * this call fails. Any failure here zeroes every count through noClassData.
     */
    private void loadStatisticalData() {
        showLoading();
        action.yesterdayStatistics(User.getLesson().getId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                StatisticsBean data = (StatisticsBean) serverModel.getData();
                if (data != null) {
                    yesterday_present.setText(data.getTotalPresent() + "");
                    yesterday_late.setText(data.getTotalLate() + "");
                    yesterday_absent.setText(data.getTotalAbsent() + "");
                    yesterday_leave.setText(data.getTotalLeave() + "");
                    loadClassData();

                } else {
                    noClassData();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                noClassData();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(ClassStatisticalActivity.this, LoginActivity.class));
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

    /**
     * Resets all nine count fields to 0; used whenever attendance data is missing or a request
     * fails.
     */
    private void noClassData() {
        present_size.setText("0");
        late_size.setText("0");
        absent_size.setText("0");
        leave_size.setText("0");
        allSize.setText("0");
        yesterday_present.setText("0");
        yesterday_late.setText("0");
        yesterday_absent.setText("0");
        yesterday_leave.setText("0");
    }

    /**
     * Fills the class attendance fields from the first entry of the results list and ignores any
     * further entries. allSize is the sum of the four counts: for example, 30 present, 2 late, 1
     * absent and 3 on leave give 36. A missing or empty result zeroes all counts.
     */
    private void loadClassData() {
        showLoading();
        action.getClassStatistics(User.getLesson().getId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                GetStatisticsRes data = (GetStatisticsRes) serverModel.getData();
                if (data != null && data.getResults() != null && !data.getResults().isEmpty() && data.getResults().get(0) != null) {
                    StatisticsBean statisticsBean = data.getResults().get(0);
                    present_size.setText(statisticsBean.getTotalPresent() + "");
                    late_size.setText(statisticsBean.getTotalLate() + "");
                    absent_size.setText(statisticsBean.getTotalAbsent() + "");
                    leave_size.setText(statisticsBean.getTotalLeave() + "");
                    int total = statisticsBean.getTotalPresent() + statisticsBean.getTotalLate() + statisticsBean.getTotalAbsent() + statisticsBean.getTotalLeave();
                    allSize.setText(total + "");
                } else {
                    noClassData();
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                noClassData();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(ClassStatisticalActivity.this, LoginActivity.class));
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
