/*
 * Builds a leave request for the logged-in user's current student. The form holds a school/class
 * choice, start and end times with a derived duration, a reason, and up to nine images. Setup
 * fills in the class when the student has exactly one, and it fetches this month's leave count;
 * switching student from the title bar does both again. The start and end pickers share startTime
 * and endTime, redraw the duration after each valid pick, and clear the end when it is not after
 * the start. Submit checks the fields in order, then posts the student id, classId, both times in
 * milliseconds and the reason. Image picking goes through BeLeaveActivityPermissionsDispatcher,
 * and onActivityResult merges the picker, preview and class-selector results back into the form.
 */
package com.dormeno.main.home.attendance;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.LeaveCountRes;
import com.bean.User;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideImageLoader;
import com.dormeno.common.utils.SelectImageUtil;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.datepicker.DatePicker;
import com.dormeno.common.view.datepicker.DatePickerDialog;
import com.dormeno.common.view.select.CommonSelectActivity;
import com.dormeno.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class BeLeaveActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private TextView beLeaveCount; //本月第x次请假
    private TextView beLeaveTime; //请假时间
    private TextView beLeaveStartTime; //开始时间
    private TextView beLeaveEndTime; //结束时间
    private RelativeLayout beLeaveSelectImgae; //选择照片
    private EditText leaveContent; //请假理由
    /**
     * The list last returned by the picker or the preview; it is handed to go2Photo so the gallery
     * opens with the current selection.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>(); //选中图片的集合
    private BeleavemageAdapter mImageAdapter;
    /**
     * The list behind the thumbnail grid; the nine-image limit is checked against the adapter's
     * data, which onActivityResult sets from this list.
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Both hold "year-month-day HH:mm" with hour and minute zero-filled, and ":00" is added before
     * parsing; an empty endTime means no valid end has been chosen.
     */
    private String startTime;
    private String endTime;
    private TextView beLeaveSchool;
    /**
     * -1 means no class has been chosen, and submit refuses to send until a class is set.
     */
    private int classId = -1;
    /**
     * Index into the current student's class list from the last selector result; it is sent back
     * to the selector as its starting choice, and -1 means none.
     */
    private int singleSelector = -1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_be_leave;
    }

    @Override
    protected void initView() {
        setTitle("请假");
        getTitleBar().setRightShow();
        beLeaveCount = findViewById(R.id.be_leave_count);
        beLeaveTime = findViewById(R.id.be_leave_time);
        beLeaveStartTime = findViewById(R.id.be_leave_startTime);
        beLeaveEndTime = findViewById(R.id.be_leave_endTime);
        beLeaveSelectImgae = findViewById(R.id.be_leave_select_imgae);
        leaveContent = findViewById(R.id.be_leave_content);
        beLeaveSchool = findViewById(R.id.be_leave_school);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // Four thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);
        // The shared picker is configured here, before any image can be picked.
        initImagePicker();
    }

    @Override
    protected void initListener() {
        beLeaveSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a student with more than one class opens the selector; a single class is
                // already filled in by initLocalData or by a student switch.
                if (User.hasStudents()) {
                    if (User.getStudent().getClasses().size() == 1) {
                    } else {
                        Intent intent = new Intent(BeLeaveActivity.this, CommonSelectActivity.class);
                        intent.putExtra("SCHOOL_SINGLE_SELECTOR", User.getStudent().getClasses());
                        intent.putExtra("SCHOOL_SINGLE_SELECTOR_INDEX", singleSelector);
                        // Request code 1111 is matched in onActivityResult to read the chosen
                        // class index.
                        BeLeaveActivity.this.startActivityForResult(intent, 1111);
                    }
                }
            }
        });

        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // Lists every student with the current one passed in, so the user can switch whose
                // leave is being filed.
                PopUpMenu popUpMenu = new PopUpMenu(BeLeaveActivity.this, User.getStudents()
                        , User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int s) {
                        // The old classId belongs to the previous student, so it is recomputed,
                        // and the monthly count is fetched again for the new student.
                        User.setCurrentStudents(s);
                        if (User.getStudent().getClasses().size() == 1) {
                            classId = User.getStudent().getClasses().get(0).getClassId();
                            beLeaveSchool.setText(User.getStudent().getClasses().get(0).getSchoolName());
                        } else {
                            classId = -1;
                            beLeaveSchool.setText("请选择(必填)");
                        }
                        getLeaveCount();
                    }
                });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                BeLeaveActivity.this.finish();
            }
        });

        beLeaveStartTime.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(BeLeaveActivity.this, new DatePickerDialog.PositiveBtnClick() {
                    @Override
                    public void onPositiveBtnClick(int year, int month, int day, int hour, int minute) {
                        startTime = year + "-" + month + "-" + day + " " + DatePicker.fillZero(hour) + ":" +
                                DatePicker.fillZero(minute);
                        beLeaveStartTime.setText(startTime);
                        // The duration is only worked out when an end already exists, for example
                        // when the start is picked again after the end.
                        if (!StringUtils.isEmpty(endTime)) {
                            // The ":00" adds seconds so the string fits a full date-time pattern
                            // with seconds when parsed.
                            long start = TimeUtils.string2Millis(startTime + ":00");
                            long end = TimeUtils.string2Millis(endTime + ":00");
                            // Equal times are rejected as well, so a leave always spans at least
                            // one minute.
                            if (end <= start) {
                                LogUtils.d("end = " + end + "start = " + start);
                                showErrorTip("结束时间需大于开始时间");
                                endTime = "";
                                beLeaveEndTime.setText("请选择(必填)");
                            } else {
                                // Each getTimeSpan gives whole units of its kind, so minutes keeps
                                // the remainder that hourSpan drops.
                                long minutes = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.MIN);
                                long daySpan = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.DAY);
                                long hourSpan = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.HOUR);
                                // 不足一小时的部分按一小时计
                                if (minutes % 60 > 0) {
                                    ++hourSpan;
                                }
                                // Worked example: 25 h 10 min gives minutes 1510, 1510 % 60 = 10,
                                // so hourSpan goes 25 → 26, daySpan = 1 and delhour = 2, shown as
                                // "1天2小时"; 23 h 30 min rounds to 24 h and shows "1天".
                                daySpan = hourSpan / 24; //进位的一小时可能凑满一天
                                long delhour = hourSpan - 24 * daySpan;
                                StringBuilder stringBuilder = new StringBuilder();
                                if (daySpan > 0) {
                                    stringBuilder.append(daySpan);
                                    stringBuilder.append("天");
                                }
                                // A zero part is left out, so exactly 48 hours shows "2天" and 3
                                // hours shows "3小时".
                                if (delhour > 0) {
                                    stringBuilder.append(delhour);
                                    stringBuilder.append("小时");
                                }
                                beLeaveTime.setText(stringBuilder.toString());
                            }
                        }
                    }
                });
                dateDialog.show();
            }
        }));

        beLeaveEndTime.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The end picker cannot open until a start exists, because every check below
                // compares against startTime.
                if (StringUtils.isEmpty(startTime)) {
                    showErrorTip("请先选择开始时间");
                } else {
                    DatePickerDialog dateDialog = new DatePickerDialog(BeLeaveActivity.this, new DatePickerDialog.PositiveBtnClick() {
                        @Override
                        public void onPositiveBtnClick(int year, int month, int day, int hour, int minute) {
                            endTime = year + "-" + month + "-" + day + " " + DatePicker.fillZero(hour) + ":" +
                                    DatePicker.fillZero(minute);
                            long start = TimeUtils.string2Millis(startTime + ":00");
                            long end = TimeUtils.string2Millis(endTime + ":00");
                            // Same rule as the start picker: an end at or before the start is
                            // cleared, and the user is told why.
                            if (end <= start) {
                                showErrorTip("结束时间需大于开始时间");
                                endTime = "";
                                beLeaveEndTime.setText("请选择(必填)");
                            } else {
                                beLeaveEndTime.setText(endTime);
                                long minutes = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.MIN);
                                long daySpan = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.DAY);
                                long hourSpan = TimeUtils.getTimeSpan(startTime + ":00", endTime + ":00", TimeConstants.HOUR);
                                // 不足一小时的部分按一小时计
                                if (minutes % 60 > 0) {
                                    ++hourSpan;
                                }
                                // Same rounding as the start picker: 59 minutes becomes "1小时", and
                                // 47 h 1 min becomes "2天".
                                daySpan = hourSpan / 24; //进位的一小时可能凑满一天
                                long delhour = hourSpan - 24 * daySpan;
                                StringBuilder stringBuilder = new StringBuilder();
                                if (daySpan > 0) {
                                    stringBuilder.append(daySpan);
                                    stringBuilder.append("天");
                                }
                                if (delhour > 0) {
                                    stringBuilder.append(delhour);
                                    stringBuilder.append("小时");
                                }
                                beLeaveTime.setText(stringBuilder.toString());
                            }
                        }
                    });
                    dateDialog.show();
                }

            }
        }));

        findViewById(R.id.be_leave_next).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(final View v) {
                KeyboardUtils.hideSoftInput(BeLeaveActivity.this);
                // Checks run in order and only the first missing field is reported.
                if (classId==-1) {
                    showErrorTip("请选择学校");
                } else if (StringUtils.isEmpty(startTime)) {
                    showErrorTip("请选择开始时间");
                } else if (StringUtils.isEmpty(endTime)) {
                    showErrorTip("请选择结束时间");
                } else if (StringUtils.isEmpty(beLeaveTime.getText())) {
                    showErrorTip("请选择起始时间");
                } else if (StringUtils.isEmpty(leaveContent.getText().toString())) {
                    showErrorTip("请填写请假事由");
                } else {
                    // Times go to the server as epoch milliseconds parsed from the same strings
                    // shown on screen.
                    final long start = TimeUtils.string2Millis(startTime + ":00");
                    final long end = TimeUtils.string2Millis(endTime + ":00");
                    showLoading();
                    new Action().addLeave(User.getStudent().getId(), classId, start, end, leaveContent.getText().toString(), BeLeaveActivity.this, new OnResponseListener() {
                        @Override
                        public void onSuccess(ServerModel serverModel) {
                            hideLoading();
                            showSuccessTip(serverModel.getMessage());
                            // RESULT_OK lets the opening screen know a leave was filed before this
                            // one closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(ServerModel serverModel) {
                            hideLoading();
                            // Code 403 is treated as an expired login: the login screen opens and
                            // this form closes, discarding what was entered.
                            if (serverModel.getCode() == 403) {
                                showErrorTip("登录过期");
                                BeLeaveActivity.this.startActivity(new Intent(BeLeaveActivity.this, LoginActivity.class));
                                finish();
                            } else
                                showErrorTip(serverModel.getMessage());
                        }

                        @Override
                        public void onFail() {
                            hideLoading();
                            showNoResponse();
                        }
                    });
                }

            }
        }));

        beLeaveSelectImgae.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nine matches the picker's select limit set in initImagePicker.
                if (mImageAdapter.getData().size() >= 9) {
                    showErrorTip("最多只能选择9张图片");
                } else {
                    // Goes through the dispatcher so that selectImgs only runs once camera and
                    // storage permissions are held.
                    BeLeaveActivityPermissionsDispatcher.initPermissionWithPermissionCheck(BeLeaveActivity.this);
                }
            }
        }));
    }

    @Override
    protected void initLocalData() {
        // With exactly one class it is chosen automatically; otherwise classId stays -1 until the
        // selector returns.
        if (User.hasStudents() && User.getStudent().getClasses().size() == 1) {
            classId = User.getStudent().getClasses().get(0).getClassId();
            beLeaveSchool.setText(User.getStudent().getClasses().get(0).getSchoolName());
        } else {
            beLeaveSchool.setText("请选择(必填)");
        }
        getLeaveCount();
    }


    /**
     * 请假次数
     */
    private void getLeaveCount() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // The period is the year followed by the 1-based month without padding, so months before
        // October give one month digit.
        new Action().leaveCount(User.getStudent().getId(), String.valueOf(year) + String.valueOf(month + 1), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                LeaveCountRes data = (LeaveCountRes) serverModel.getData();
                beLeaveCount.setVisibility(View.VISIBLE);
                // The server's count covers earlier leaves this month, so one is added: a count of
                // 2 shows "第3次".
                beLeaveCount.setText(String.format("这是本月第%s次提交请假", (data.getCount() + 1) + ""));
            }

            @Override
            public void onError(ServerModel serverModel) {
                // The counter line is hidden whenever the count cannot be fetched.
                beLeaveCount.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                beLeaveCount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化照片加载类
     */
    private void initImagePicker() {
        // getInstance returns one shared picker, so these settings stay on it after this screen
        // closes.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a thumbnail opens the preview at that image, where images can be removed.
        go2ImageEdit(position);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        // Goes straight to the system request without showing any explanation first.
        request.proceed();
    }

    /**
     * Runs only when all three permissions are held, either at once or after the user grants them.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void initPermission() {
        selectImgs();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void whyPermissions() {
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    private void selectImgs() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");
        new BottomSelector(this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                // Index 0 is the gallery entry; any other index opens the camera.
                if (content == 0) {
                    SelectImageUtil.go2Photo(BeLeaveActivity.this, selectImages);
                } else {
                    SelectImageUtil.go2Camera(BeLeaveActivity.this);
                }
            }
        }).showPopupWindow(getTitleBar());
    }

    /**
     * 预览图片
     */
    private void go2ImageEdit(int position) {
        // The whole list is passed so the preview can delete from it; the edited list comes back
        // under RESULT_CODE_BACK.
        ArrayList<ImageItem> data = (ArrayList<ImageItem>) mImageAdapter.getData();
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, data);
        intentPreview.putExtra("selected_image_position", position);
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the picker, preview or selector can leave the keyboard up over the form,
        // so it is hidden.
        KeyboardUtils.hideSoftInput(this);
        // Result codes are told apart first: picked images, preview edits, then any other code,
        // where only the school selector (1111) is handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selectImages = images;
                if (selectImages != null) {
                    for (int i = 0; i < selectImages.size(); i++) {
                        // New picks are merged and items the grid already contains are skipped: if
                        // the grid has A and B and the picker returns B and C, the grid becomes A,
                        // B, C.
                        if (!imageItems.contains(selectImages.get(i))) {
                            imageItems.add(selectImages.get(i));
                        }
                    }
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // The preview returns the full remaining list, so it replaces the grid rather than
            // merging into it.
            if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selectImages = images;
                    imageItems.clear();
                    imageItems.addAll(images);
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The class selector returns SINGLE_DATA as an index into the current student's
            // classes, with -1 meaning nothing was chosen.
            if (requestCode == 1111 && data != null) {
                singleSelector = data.getIntExtra("SINGLE_DATA", -1);
                if (singleSelector != -1) {
                    classId = User.getStudent().getClasses().get(singleSelector).getClassId();
                    beLeaveSchool.setText(User.getStudent().getClasses().get(singleSelector).getSchoolName());
                } else {
                    classId = -1;
                    beLeaveSchool.setText("请选择(必填)");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to the dispatcher, which calls initPermission, whyPermissions
        // or showNeverAskForCamera.
        BeLeaveActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
