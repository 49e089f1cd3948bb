/*
 * Shows one day's lessons for a class, split into morning, afternoon and evening lists. Two user
 * paths, chosen by User.isPatriarch(), both end in loadData with an id: a parent picks a student
 * and then one of that student's classes, while any other user picks one of their lesson entries.
 * loadData keeps the fetched rows in results, and both it and the WeekCalendar callback choose the
 * day, filter rows through getLessons and push each section into its adapter via notifyData. mWeek
 * holds today and selectWeek the day on display, and weekCalendar must exist before any rows are
 * filtered, because getLessons and both renderers call into it.
 */
package com.dormeno.main.home.schedule;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.LessonRes;
import com.bean.Lessons;
import com.bean.User;
import com.blankj.utilcode.util.LogUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.PopUp.LessonMenu;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.select.SchoolSelector;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleActivity extends BaseActivity {
    private TextView scheduleSchoolName;
    private ArrayList<Lessons.Course> courses;
    private ScheduleAdapter scheduleAdapter1;
    private ScheduleAdapter scheduleAdapter2;
    private ScheduleAdapter scheduleAdapter3;

    private WeekCalendar weekCalendar;
    /**
     * Rows from the last successful load. Null after an empty result, which makes the calendar
     * callback show only the placeholder instead of rendering.
     */
    private List<LessonRes.ResultsBean> results;
    /**
     * Placeholder shown when there is nothing to list for the chosen day or class.
     */
    private View defLesson;
    private View scheduleGroup;
    /**
     * Today's day from WeekCalendar.getToday(), 1 for Monday through 7 for Sunday. It is used to
     * detect a Saturday or Sunday with no lessons.
     */
    private int mWeek = 1;

    /**
     * Day currently rendered. It starts at today and changes on calendar navigation or through the
     * weekend fallback in loadData.
     */
    private int selectWeek = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    protected void initView() {
        getTitleBar().setTitle("班级课表");
        defLesson = findViewById(R.id.def_lesson);
        // Fixes mWeek and selectWeek to today and registers the day-change callback. weekCalendar
        // must be set before getLessons runs, since getLessons calls setMax on it.
        initCalendar();
        scheduleGroup = findViewById(R.id.schedule_group);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView amList = (RecyclerView) findViewById(R.id.schedule_recyclerView1);
        RecyclerView pmList = (RecyclerView) findViewById(R.id.schedule_recyclerView2);
        RecyclerView nightList = (RecyclerView) findViewById(R.id.schedule_recyclerView3);
        amList.setLayoutManager(mLayoutManager1);
        pmList.setLayoutManager(mLayoutManager2);
        nightList.setLayoutManager(mLayoutManager3);
        // All three adapters start on this one empty list. notifyData later hands each adapter its
        // own list through setNewData.
        courses = new ArrayList<>();
        scheduleAdapter1 = new ScheduleAdapter(courses);
        scheduleAdapter2 = new ScheduleAdapter(courses);
        scheduleAdapter3 = new ScheduleAdapter(courses);
        amList.setAdapter(scheduleAdapter1);
        pmList.setAdapter(scheduleAdapter2);
        nightList.setAdapter(scheduleAdapter3);
        scheduleSchoolName = (TextView) findViewById(R.id.schedule_school_name);
    }

    @Override
    protected void initListener() {
        scheduleSchoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly one class there is nothing to choose, so the tap does nothing.
                // showSchoolArrow hides the arrow in that same case.
                if (User.getStudent().getClasses().size() != 1) {
                    SchoolSelector lessonSelector =
                            new SchoolSelector(ScheduleActivity.this, User.getStudent().getClasses(), new SchoolSelector.OnBottomSelectorListener() {
                                @Override
                                public void onSelect(int content) {
                                    scheduleSchoolName.setText(User.getStudent().getClasses().get(content).getSchoolName());
                                    loadData(User.getStudent().getClasses().get(content).getClassId());
                                }
                            });
                    lessonSelector.showTitle(false);
                    lessonSelector.showPopupWindow(getTitleBar());
                }

            }
        });
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // Parents switch between their students, and other users switch between their
                // lesson entries. initLocalData only shows this button when there is more than one
                // to pick from.
                if (User.isPatriarch()) {
                    PopUpMenu popUpMenu = new PopUpMenu(ScheduleActivity.this, User.getStudents(),
                            User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            // Changing the student resets the view to that student's first class,
                            // so the school name, the arrow and the schedule all follow that
                            // class.
                            User.setCurrentStudents(index);
                            getTitleBar().setLeftText(User.getStudent().getUsername());
                            showSchoolArrow(User.getStudent().getClasses().size() == 1);
                            scheduleSchoolName.setText(User.getStudent().getClasses().get(0).getSchoolName());
                            loadData(User.getStudent().getClasses().get(0).getClassId());
                        }
                    });
                    popUpMenu.showPopupWindow(getTitleBar());
                } else {
                    LessonMenu popUpMenu = new LessonMenu (ScheduleActivity.this, User.getLessons(),
                            User.getCurrentLessons(), new LessonMenu.PopUpMenuClickListener() {
                        @Override
                        public void onClick(int index) {
                            // The title shows the grade name followed by the class name. The
                            // schedule is fetched by the lesson entry's own id.
                            User.setCurrentLessons(index);
                            getTitleBar().setLeftText(User.getLesson().getGradeName() +User.getLesson().getClassName());
                            loadData(User.getLesson().getId());
                        }
                    });
                    popUpMenu.showPopupWindow(getTitleBar());
                }
            }
        });

    }


    /**
     * Fetches the schedule for a class or lesson id and renders selectWeek. The loading indicator
     * is hidden on both the result path and the error path.
     */
    private void loadData(int id) {
        showLoading();
        new Action().lesson(id,this)
                .subscribe(new Observer<ServerModel>() {
                               @Override
                               public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                               }

                               @Override
                               public void onNext(@io.reactivex.annotations.NonNull ServerModel serverModel) {
                                   hideLoading();
                                   if (serverModel.isSuccess()) {
                                       LessonRes mLessonRes = (LessonRes) serverModel.getData();
                                       // Reset first. The branches below show it again only when
                                       // the response or the chosen day is empty.
                                       defLesson.setVisibility(View.GONE);
                                       // Null data, null results and an empty list all count as no
                                       // schedule. The whole schedule group is hidden and results
                                       // is cleared, so later day changes also show only the
                                       // placeholder.
                                       if (mLessonRes == null || mLessonRes.getResults() == null || mLessonRes.getResults().size() < 1) {
                                           defLesson.setVisibility(View.VISIBLE);
                                           scheduleGroup.setVisibility(View.GONE);
                                           results = null;
                                       } else {
                                           results = mLessonRes.getResults();
                                           scheduleGroup.setVisibility(View.VISIBLE);
                                           if (getLessons(selectWeek, 1, results).size() == 0 && getLessons(selectWeek, 2, results).size() == 0 && getLessons(selectWeek, 3, results).size() == 0) {
                                               // The placeholder stays unless the chosen day is
                                               // today and today is Saturday or Sunday. Only in
                                               // that case does the view jump to Monday. Example:
                                               // opened on a Sunday (mWeek 7, selectWeek 7) with no
                                               // Sunday lessons, the calendar and selectWeek move
                                               // to 1, and the placeholder is hidden if Monday has
                                               // any lessons.
                                               if (selectWeek != mWeek || (mWeek != 6 && mWeek != 7)) {
                                                   defLesson.setVisibility(View.VISIBLE);
                                               } else {
                                                   weekCalendar.setWeek(1);
                                                   selectWeek = 1;
                                                   if (getLessons(selectWeek, 1, results).size() == 0 && getLessons(selectWeek, 2, results).size() == 0 && getLessons(selectWeek, 3, results).size() == 0) {
                                                       defLesson.setVisibility(View.VISIBLE);
                                                   } else {
                                                       defLesson.setVisibility(View.GONE);
                                                   }
                                               }

                                           }
                                           // All three section containers are shown first.
                                           // notifyData then hides each one whose section has no
                                           // lessons that day.
                                           findViewById(R.id.am_ll).setVisibility(View.VISIBLE);
                                           findViewById(R.id.pm_ll).setVisibility(View.VISIBLE);
                                           findViewById(R.id.night_ll).setVisibility(View.VISIBLE);
                                           notifyData(scheduleAdapter1, selectWeek, 1, results);
                                           notifyData(scheduleAdapter2, selectWeek, 2, results);
                                           notifyData(scheduleAdapter3, selectWeek, 3, results);
                                       }
                                   } else if (serverModel.getCode() == 403) {
                                       showErrorTip("登录过期");
                                       startActivity(new Intent(ScheduleActivity.this, LoginActivity.class));
                                       finish();
                                   } else {
                                       showErrorTip(serverModel.getMessage());
                                   }
                               }

                               @Override
                               public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                                   hideLoading();
                                   showNoResponse();
                               }

                               @Override
                               public void onComplete() {

                               }
                           }

                );
    }
    /**
     * Passing true, which the callers do when the student has a single class, hides the selector
     * arrow; false shows it.
     */
    private void showSchoolArrow(boolean b) {
        findViewById(R.id.school_select_arrow).setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initLocalData() {
        // When there are no students or no lessons, nothing is loaded and the screen stays as
        // inflated.
        if (User.isPatriarch()) {
            if (User.hasStudents()) {
                if (User.getStudents().size() > 1) {
                    getTitleBar().setRightShow();
                }
                getTitleBar().setLeftText(User.getStudent().getUsername());
                showSchoolArrow(User.getStudent().getClasses().size() == 1);
                scheduleSchoolName.setText(User.getStudent().getClasses().get(0).getSchoolName());
                loadData(User.getStudent().getClasses().get(0).getClassId());
            }
        } else {
            // The school row only applies to parents, so it is removed for other users.
            findViewById(R.id.schedule_school).setVisibility(View.GONE);
            if (User.hasLessons()) {
                if (User.getLessons().size() > 1) {
                    getTitleBar().setRightShow();
                }
                getTitleBar().setLeftText(User.getLesson().getGradeName() + User.getLesson().getClassName());
                loadData(User.getLesson().getId());
            }
        }
    }


    /**
     * Builds the courses for one day and one section (1 morning, 2 afternoon, 3 evening) from the
     * raw rows. It also has side effects: it sorts data in place, which relies on ResultsBean
     * being Comparable; it shows the placeholder when data is null or empty; and it raises the
     * calendar's last selectable day. Example: given rows on day 2 section 1 and on day 6 section
     * 3, a call with (2, 1) returns one course and sets the calendar's max to 6.
     */
    private ArrayList<Lessons.Course> getLessons(int dayOfWeek, int section, List<LessonRes.ResultsBean> data) {
        ArrayList<Lessons.Course> courses = new ArrayList<>();
        if (data == null || data.size() == 0) {
            defLesson.setVisibility(View.VISIBLE);
        } else {
            Collections.sort(data);
            for (LessonRes.ResultsBean lesson : data) {
                // Any row on Saturday or Sunday extends the calendar. With both present, max ends
                // as whichever of 6 or 7 is met last in the sorted order. Nothing here lowers it
                // back to 5.
                if (lesson.getDayOfWeek() == 6) {
                    weekCalendar.setMax(6);
                } else if (lesson.getDayOfWeek() == 7) {
                    weekCalendar.setMax(7);
                }
                if (lesson.getDayOfWeek() == dayOfWeek && lesson.getSection() == section) {
                    Lessons.Course course = new Lessons.Course();
                    course.setSubjectName(lesson.getSubjectName());
                    course.setTeacher(lesson.getTeacherName());
                    course.setName(lesson.getName());
                    course.setTeacherId(lesson.getTeacherId());
                    courses.add(course);
                }
            }
        }
        return courses;
    }

    private void initCalendar() {
        weekCalendar = (WeekCalendar) findViewById(R.id.week_calendar);
        mWeek = weekCalendar.getToday();
        selectWeek = mWeek;
        // Runs on each previous or next tap in the calendar, with week as the newly shown day. It
        // is not called during the calendar's own construction or by setWeek(int).
        weekCalendar.setOnCurrentWeekListener(new WeekCalendar.OnCurrentWeekListener() {
            @Override
            public void onCallbackWeek(int week) {
                defLesson.setVisibility(View.GONE);
                if (results == null || results.size() < 1) {
                    defLesson.setVisibility(View.VISIBLE);
                } else {
                    selectWeek = week;
                    if (getLessons(week, 1, results).size() == 0 && getLessons(week, 2, results).size() == 0 && getLessons(week, 3, results).size() == 0) {
                        // Same weekend rule as in loadData: the view moves to Monday only when the
                        // user steps back onto today, today is Saturday or Sunday, and that day
                        // has nothing listed. Here only the local week changes, and selectWeek
                        // keeps the tapped day.
                        if (week != mWeek || (mWeek != 6 && mWeek != 7)) {
                            defLesson.setVisibility(View.VISIBLE);
                        } else {
                            weekCalendar.setWeek(1);
                            week = 1;
                            if (getLessons(week, 1, results).size() == 0 && getLessons(week, 2, results).size() == 0 && getLessons(week, 3, results).size() == 0) {
                                defLesson.setVisibility(View.VISIBLE);
                            } else {
                                defLesson.setVisibility(View.GONE);
                            }
                        }

                    }
                    findViewById(R.id.am_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.pm_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.night_ll).setVisibility(View.VISIBLE);
                    notifyData(scheduleAdapter1, week, 1, results);
                    notifyData(scheduleAdapter2, week, 2, results);
                    notifyData(scheduleAdapter3, week, 3, results);
                }
            }
        });

    }


    /**
     * Renders one section of one day into its adapter, or hides that section's container when the
     * section is empty. A section other than 1, 2 or 3 with no lessons shows the placeholder
     * instead. On the non-empty path getLessons runs twice, once for the test and once for the
     * list given to setNewData.
     */
    public void notifyData(ScheduleAdapter scheduleAdapter, int week, int section, List<LessonRes.ResultsBean> data) {
        if (getLessons(week, section, data).size() == 0) {
            if (section == 1) {
                findViewById(R.id.am_ll).setVisibility(View.GONE);
            } else if (section == 2) {
                findViewById(R.id.pm_ll).setVisibility(View.GONE);
            } else if (section == 3) {
                findViewById(R.id.night_ll).setVisibility(View.GONE);
            } else {
                defLesson.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.d("week = " + week + ",section = " + section);
            // Clears whatever list the adapter currently holds before swapping in the new one. At
            // first that is the courses list shared by all three adapters.
            scheduleAdapter.getData().clear();
            scheduleAdapter.setNewData(getLessons(week, section, data));
            scheduleAdapter.notifyDataSetChanged();
        }
    }
}
