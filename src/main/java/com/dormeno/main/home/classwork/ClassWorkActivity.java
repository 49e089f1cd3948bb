/*
 * Shows homework for the selected classes in one month, grouped by day of month and fetched 10
 * items per page. initLocalData fills mClassID from the signed-in user: a parent gets every class
 * of the current student, and a teacher gets the id of the current lesson. onResume, a calendar
 * month change and pull-to-refresh all load page 1, while pull-up loads the next page. loadData
 * sends the class IDs, a year-month key, page and size to Action.homework. On success the result
 * goes through formatData, which groups it by day, and then update2loadData, which replaces or
 * extends the list. The fields page, mLoadType, isRefresh, count and mTotal are shared across
 * these callbacks and decide how each response is applied.
 */
package com.dormeno.main.home.classwork;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.Homework;
import com.bean.HomeworkBean;
import com.bean.HomeworkRes;
import com.bean.SchoolInfo;
import com.bean.User;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.datepicker.DatePicker;
import com.dormeno.common.view.weekcalendar.view.WeekCalendar;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 班级作业
 */
public class ClassWorkActivity extends BaseActivity {

    /**
     * Load type for a first-page load, whose result replaces the whole list.
     */
    private static final int TYPE_PULLREFRESH = 1;
    /**
     * Load type for a next-page load, whose result is appended to the list already shown.
     */
    private static final int TYPE_UPLOADREFRESH = 2;
    private WeekCalendar weekCalendar ; // 日历控件
    private SmartRefreshLayout mEasyRefreshLayout; // 刷新控件
    private LinearLayoutManager mLayoutManager;
    private ClassWorkAdapter classWorkAdapter; // 列表
    private View publishWork; // 发作业
    /**
     * mMonth holds 1 to 12, not Calendar's 0-based month; both fields feed the year-month key sent
     * to the server.
     */
    private int mMonth, mYear;
    /**
     * Page numbers start at 1; size is the page length sent with every request.
     */
    private int page = 1;
    private int size = 10;
    private int mLoadType = TYPE_PULLREFRESH;
    /**
     * Set while the refresh layout shows its own header or footer, so loadData skips the
     * full-screen loading indicator.
     */
    private boolean isRefresh = false;
    /**
     * count is the running number of items received across pages and mTotal is the server's total;
     * together they decide whether load-more stays enabled.
     */
    private int count,  mTotal;
    /**
     * Class IDs sent with every request; while this list is empty, loadData does nothing.
     */
    private ArrayList<Integer> mClassID = new ArrayList<>();

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_class_work;
    }

    @Override
    protected void initView() {
        getTitleBar().setTitle("班级作业");
        publishWork = findViewById(R.id.publish_work_ll);

        // The returned string is ignored; the call only sets mYear and mMonth to the current month
        // before the calendar is built.
        getYearMonth();
        initCalendar();
        initList();
    }

    /**
     * 获取当前年月
     * @return
     */
    private String getYearMonth() {
        Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;

        // Year and month are joined without padding, so month 3 gives the year digits followed by
        // "3", not "03".
        return String.valueOf(mYear) + String.valueOf(mMonth);
    }

    // 初始化日历插件
    private void initCalendar() {

        weekCalendar = (WeekCalendar) findViewById(R.id.week_calendar);
        // Fires when the calendar reports a new month, and reloads that month from page 1.
        weekCalendar.setOnCurrentMonthDateListener(new WeekCalendar.OnCurrentMonthDateListener() {
            @Override
            public void onCallbackMonthDate(String year, String month) {
                // If parsing fails partway, the fields keep whatever was assigned before the
                // exception, and the load below still runs with those values.
                try {
                    mYear = Integer.parseInt(year);
                    mMonth = Integer.parseInt(month);
                }catch (Exception e){
                    e.printStackTrace();
                    showNoResponse();
                }
                mLoadType = TYPE_PULLREFRESH; //换月: 新月份的第一页替换列表
                page = 1;
                loadData(mClassID);

            }
        });

        weekCalendar.setOnClickListener(new Click(new Click.OnClickListener() {
            // Kept as a field so that the listener callbacks below can dismiss the same popup they
            // belong to.
            private PopUpTimeForm popUpTimeForm;

            @Override
            public void onClick(View view) {

                // The picker receives the month zero-padded through DatePicker.fillZero, while
                // mMonth itself stays an unpadded int.
                popUpTimeForm = new PopUpTimeForm(ClassWorkActivity.this, mYear,
                        DatePicker.fillZero(mMonth), new PopUpTimeForm.TimeFormClickListener() {
                    @Override
                    public void onConfirm(String year, String month) {
                        // onConfirm updates the calendar and the fields but does not call loadData
                        // itself.
                        weekCalendar.setYearMonth(year, month);
                        popUpTimeForm.dismiss();

                        try {
                            mYear = Integer.parseInt(year);
                            mMonth = Integer.parseInt(month);
                        }catch (Exception e){
                            e.printStackTrace();
                            showNoResponse();
                        }
                    }
                    @Override
                    public void onCancel() {
                        popUpTimeForm.dismiss();
                    }
                });
                popUpTimeForm.showPopupWindow();
            }
        }));
    }

    private void initList() {

        mLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0,true));

        // The adapter starts empty; rows arrive later through setNewData or addAll in
        // update2loadData.
        final ArrayList<Homework> homeworks = new ArrayList<>();

        // onItemClick receives a single HomeworkBean from the nested per-day lists, not the outer
        // day rows.
        classWorkAdapter = new ClassWorkAdapter(homeworks,onItemClick);
        classWorkAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(classWorkAdapter);

        // 下拉刷新
        mEasyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.easylayout);
        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list.
        mEasyRefreshLayout.setEnableAutoLoadmore(false);
    }

    private ClassWorkAdapter.OnItemClick onItemClick = new ClassWorkAdapter.OnItemClick() {
        @Override
        public void onClick(HomeworkBean homeworkBean) {
            // The bean travels as an intent extra, so it must be a Serializable or Parcelable type
            // for putExtra to accept it.
            startActivity(new Intent(ClassWorkActivity.this,ClassWorkDetailActivity.class)
                    .putExtra("HomeworkBean",homeworkBean));
        }
    };

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    };

    @Override
    protected void initListener() {
        // Coming back from the publish screen triggers onResume, which reloads page 1.
        findViewById(R.id.publish_work).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassWorkActivity.this,PublishWorkActivity.class));
            }
        }));

        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // The right title button switches the current student for a parent and the current
                // lesson for a teacher.
                if(User.isPatriarch()){ // 家长
                    final PopUpMenu popUpMenu = new PopUpMenu(ClassWorkActivity.this, User.getStudents(),
                            User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            // The selection rebuilds mClassID, resets the page and resets the
                            // calendar to the current month; this handler does not call loadData
                            // itself.
                            User.setCurrentStudents(index);
                            mClassID.clear();
                            for (SchoolInfo schoolInfo : User.getStudent().getClasses()) {
                                mClassID.add(schoolInfo.getClassId());
                            }
                            page = 1;
                            getYearMonth();
                            weekCalendar.setYearMonth(String.valueOf(mYear), String.valueOf(mMonth));
                            // The left title text tracks the selected student's username.
                            getTitleBar().setLeftText(User.getStudent().getUsername());
                        }
                    });
                    popUpMenu.showPopupWindow(getTitleBar());
                }else { // 老师

                    final LessonMenu popUpMenu = new LessonMenu(ClassWorkActivity.this, User.getLessons(),
                            User.getCurrentLessons(), new LessonMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            User.setCurrentLessons(index);
                            mClassID.clear();
                            // A teacher's request always carries exactly one id, that of the
                            // chosen lesson.
                            mClassID.add(User.getLesson().getId());
                            page = 1;
                            getYearMonth();
                            weekCalendar.setYearMonth(String.valueOf(mYear), String.valueOf(mMonth));
                            getTitleBar().setLeftText(User.getLesson().getGradeName()+User.getLesson().getClassName());
                        }
                    });
                    popUpMenu.showPopupWindow(getTitleBar());

                }

            }
        });

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        // This listener uses mEasyRefreshLayout, so it needs initView to have run initList before
        // initListener is called.
        mEasyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mLoadType = TYPE_PULLREFRESH;
                // The layout's header already shows progress, so isRefresh suppresses the loading
                // dialog.
                isRefresh=true;
                page = 1;
                loadData(mClassID);
            }
        });

        mEasyRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mLoadType = TYPE_UPLOADREFRESH;
                // The page advances before the request; onError and onFail step it back if this
                // load does not succeed.
                page++;
                isRefresh=true;
                loadData(mClassID);
            }
        });
    }

    private void loadData(List<Integer> classId) {
        // mClassID stays empty when a parent has no students or a teacher has no lessons, because
        // initLocalData fills it only in those branches.
        if (classId.size() < 1) return; // 无班级ID直接不加载数据
        if (!isRefresh) {
            showLoading();
        }
        // The month key is the unpadded year-month string; for example, month 11 sends the year
        // digits followed by "11".
        new Action().homework(classId,String.valueOf(mYear)+String.valueOf(mMonth),
                page,size,this, new OnResponseListener() {

                    @Override
                    public void onSuccess(ServerModel serverModel) {
                        hideLoading();
                        HomeworkRes classWork = (HomeworkRes) serverModel.getData();
                        // A null result or a total below 1 clears the list and shows the empty
                        // view for either load type, so both refresh indicators are finished.
                        if(classWork==null|| classWork.getTotal()<1){
                            isRefresh = false;
                            mEasyRefreshLayout.finishRefresh();
                            mEasyRefreshLayout.finishLoadmore();
                            classWorkAdapter.getData().clear();
                            classWorkAdapter.setEmptyView(View.inflate(ClassWorkActivity.this, R.layout.default_no_res, null));
                            classWorkAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Example: page 1 returns 10 items, so count becomes 10; page 2 returns 4,
                        // so count becomes 14; if mTotal is 14, update2loadData then turns
                        // load-more off.
                        if (page == 1) {
                            count = classWork.getCount();
                        }else {
                            count = count + classWork.getCount();
                        }
                        mTotal = classWork.getTotal();
                        // Grouping covers only the beans in this response; the groups are not
                        // merged with the rows already in the adapter.
                        update2loadData(formatData(classWork.getHomework()));
                    }

                    @Override
                    public void onError(ServerModel serverModel) {
                        hideLoading();
                        isRefresh = false;
                        mEasyRefreshLayout.finishRefresh();
                        mEasyRefreshLayout.finishLoadmore();
                        if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码, 保留已显示的列表
                        else classWorkAdapter.getData().clear();
                        classWorkAdapter.setEmptyView(View.inflate(ClassWorkActivity.this, R.layout.default_no_res, null));
                        classWorkAdapter.notifyDataSetChanged();

                        // A 403 code is treated as an expired login: the user is sent to
                        // LoginActivity and this screen closes.
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(ClassWorkActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(serverModel.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        showNoResponse();
                        isRefresh = false;
                        if (mLoadType == TYPE_UPLOADREFRESH) page--; //加载更多失败: 退回页码
                        mEasyRefreshLayout.finishRefresh();
                        mEasyRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * 通过时间来分类
     * @return
     */
    private ArrayList<Homework> formatData(List<HomeworkBean> homeworkBeans) {

        // Collects each distinct two-digit day of month in the order it first appears among the
        // beans.
        List<String> strings = new ArrayList<>();
        for (HomeworkBean homeworkBean : homeworkBeans) {

            // createTime is read as epoch milliseconds and formatted in the device's default
            // locale and time zone.
            String dd = TimeUtils.millis2String(homeworkBean.getCreateTime(), new SimpleDateFormat("dd", Locale.getDefault()));
            if (!strings.contains(dd)) {
                strings.add(dd);
            }
        }

        // Builds one Homework per distinct day. For example, beans on days 05, 05 and 03 become a
        // "05" group holding two beans, then a "03" group holding one.
        ArrayList<Homework> homeworks = new ArrayList<>();
        for (String day : strings) {
            Homework homework = new Homework();
            List<HomeworkBean> dayHomeworkBeans = new ArrayList<>();
            for (HomeworkBean homeworkBean : homeworkBeans) {
                String dd = TimeUtils.millis2String(homeworkBean.getCreateTime(), new SimpleDateFormat("dd", Locale.getDefault()));
                if (day.equals(dd)) {
                    homework.setDay(day);
                    dayHomeworkBeans.add(homeworkBean);
                }
            }
            homework.setHomework(dayHomeworkBeans);
            homeworks.add(homework);
        }

        return homeworks;
    }

    @Override
    protected void onResume() {
        // onResume runs on first display and again after returning from the detail or publish
        // screens, so each return reloads page 1.
        super.onResume();
        mLoadType = TYPE_PULLREFRESH; //回到本页: 从第一页重新加载
        page = 1;
        loadData(mClassID);
    }

    private void update2loadData(List<Homework> homeworks) {

        isRefresh = false;
        // The load type chosen by the caller decides whether this page replaces the list or is
        // appended to it.
        if (mLoadType == TYPE_PULLREFRESH) {
            classWorkAdapter.setNewData(homeworks);
            mEasyRefreshLayout.finishRefresh();
        } else if (mLoadType == TYPE_UPLOADREFRESH) {
            mEasyRefreshLayout.finishLoadmore();
            // The new groups are added straight onto the adapter's data list, and
            // notifyDataSetChanged below then redraws the list.
            classWorkAdapter.getData().addAll(homeworks);
        }
        classWorkAdapter.notifyDataSetChanged();


        // Load-more stays available only while fewer items have been received than the server's
        // total.
        if (count < mTotal) {
            mEasyRefreshLayout.setEnableLoadmore(true);
        } else {
            mEasyRefreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    protected void initLocalData() {

        // A parent cannot publish homework, so the publish entry is hidden; a teacher sees it
        // along with the placeholder view.
        if(User.isPatriarch()){ // 家长
            publishWork.setVisibility(View.GONE);

            if(User.hasStudents()){
                // The switch button appears only when there is more than one student to choose
                // between.
                if(User.getStudents().size()>1) {
                    getTitleBar().setRightShow();
                }
                mClassID.clear();
                for (SchoolInfo schoolInfo : User.getStudent().getClasses()) {
                    mClassID.add(schoolInfo.getClassId());
                }
                getTitleBar().setLeftText(User.getStudent().getUsername());
            }

        } else { // 老师
            findViewById(R.id.placeholder).setVisibility(View.VISIBLE);
            publishWork.setVisibility(View.VISIBLE);
            if(User.hasLessons()){
                // The switch button appears only when there is more than one lesson to choose
                // between.
                if(User.getLessons().size()>1) {
                    getTitleBar().setRightShow();
                }
                mClassID.clear();
                mClassID.add(User.getLesson().getId());
                getTitleBar().setLeftText(User.getLesson().getGradeName() + User.getLesson().getClassName());
            }
        }
    }
}
