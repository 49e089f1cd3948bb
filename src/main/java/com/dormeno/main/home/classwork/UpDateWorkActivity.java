/*
 * Edits an existing homework entry and sends the changes to the server. The homework passed in the
 * intent pre-fills title, content, class, subject, deadline and voice note, while the user's
 * classes and their lessons are fetched from the server for re-selection. Class and course choices
 * come back through onActivityResult, with selectorClassIndex linking the chosen class to its
 * lesson list. On submit, any images are compressed with Luban on an IO thread, uploaded, and
 * their returned URLs joined before publish sends the update with mHomeworkId; without images
 * publish is called directly. The isPlayer flag is shared by the play button, start/stop and the
 * player's finish callback.
 */
package com.dormeno.main.home.classwork;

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

import com.bean.ClassLesson;
import com.bean.HomeworkBean;
import com.bean.LessonBean;
import com.bean.UploadFiles;
import com.bean.User;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.sollevia.recordkit.player.VoiceManager;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ActionService;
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
import com.dormeno.common.view.select.SelectActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.BeleavemageAdapter;
import com.dormeno.main.home.guard.CommonTip;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;

/**
 * 编辑作业
 */
@RuntimePermissions
public class UpDateWorkActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Shows the chosen images in a four-column grid, capped at 9; its data list is what gets
     * previewed and uploaded.
     */
    private BeleavemageAdapter mImageAdapter;
    /**
     * Last list returned by the image picker, passed back to the album picker as the current
     * selection.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();
    /**
     * Backing list for the adapter; new picks are merged into it and preview results replace its
     * contents.
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    private EditText publishTitle, publishContent;
    private TextView publishCourse, bottomCommit, bottomCancel, publishClass, recordBtn, publishEndTime;
    /**
     * -1 means no class chosen yet; set from the edited homework or from the class picker, and
     * checked before submit.
     */
    private int mClassId = -1;
    private int mSubjectId = -1;
    private Action action;
    private RecyclerView mRecyclerView;
    /**
     * Classes with their lessons from getMyLesson; null until that response succeeds, and also
     * handed to SelectActivity.
     */
    private ArrayList<LessonBean> lessonsBeans;
    private RelativeLayout beLeaveSelectImgae;
    private VoiceManager player;
    /**
     * Local recording path, or the edited homework's voice value; this is what start() plays and
     * what onDestroy deletes.
     */
    private String voicePath;
    private int voiceSize;
    /**
     * Voice value sent in the update request; set empty when the recording is deleted.
     */
    private String serverPath;
    private View voiceGroup;
    /**
     * Deadline text that publishEndTime shows; ":00" is appended before it is turned into
     * milliseconds.
     */
    private String endTime;
    /**
     * Index into lessonsBeans of the class picked on this screen; stays -1 when only pre-filled
     * from the homework, so the course picker asks for a class first.
     */
    private int selectorClassIndex = -1;
    private HomeworkBean updatework;
    /**
     * Id of the homework to update; -1 blocks submit.
     */
    private long mHomeworkId = -1;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_publish_work;
    }

    @Override
    protected void initView() {
        // Builds the form views, the image grid, the shared image picker settings and the voice
        // record and play buttons.
        setTitle("布置作业");
        action = new Action();
        beLeaveSelectImgae = findViewById(R.id.be_leave_select_imgae);
        publishContent = findViewById(R.id.publish_content);
        publishCourse = findViewById(R.id.publish_course);
        publishEndTime = findViewById(R.id.publish_endTime);
        publishClass = findViewById(R.id.publish_class);
        publishTitle = findViewById(R.id.publish_title);
        bottomCommit = findViewById(R.id.bottom_commit);
        bottomCommit.setText("发布");
        bottomCancel = findViewById(R.id.bottom_cancel);
        bottomCancel.setText("取消");
        player = VoiceManager.getInstance(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        //初始化图片列表
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(0, true));
        // The adapter gets the same limit of 9 that the image picker and the add button enforce.
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);
        initImagePicker();
        ((TextView) findViewById(R.id.record_size)).setText("点击播放");
        voiceGroup = findViewById(R.id.voice_group);
        findViewById(R.id.be_leave_record).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any playback first so recording does not overlap with the old clip; the
                // result returns under request 2001.
                stop();
                startActivityForResult(new Intent(UpDateWorkActivity.this, VoiceRecordActivity.class),
                        2001);
            }
        }));
        recordBtn = findViewById(R.id.record_btn);
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles play and stop, driven by isPlayer.
                if (isPlayer) {
                    stop();
                } else {
                    start();
                }
            }
        });
    }

    private void start() {
        // Refuses to play when there is no voice path; otherwise marks playing, swaps the icon to
        // stop and starts the player.
        if (StringUtils.isEmpty(voicePath)) {
            showErrorTip("请检查音频文件是否存在");
        } else {
            isPlayer = true;
            recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_stop_icon));
            playRecording();
        }
    }

    private void stop() {
        // Resets the flag and icon even if nothing is playing; stopplay only stops the player when
        // it reports playing.
        isPlayer = false;
        recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
        stopplay();
    }

    private void playRecording() {
        // Stops any earlier clip and sets the listener before startPlay so this playback's
        // callbacks update the length label and reset state.
        player.stopPlay();
        player.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void voiceTotalLength(long time, String strTime) {
                LogUtils.d("voiceTotalLength  time = " + time + ",strTime = " + strTime);
                ((TextView) findViewById(R.id.record_size)).setText("语音时长: " + strTime);
            }

            @Override
            public void playDoing(long time, String strTime) {
            }

            @Override
            public void playPause() {
            }

            @Override
            public void playStart() {
            }

            @Override
            public void playFinish() {
                // Resets the flag and icon when the clip ends, so the next tap plays again instead
                // of stopping.
                isPlayer = false;
                recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
            }
        });
        player.startPlay(voicePath);
    }

    private void stopplay() {
        if (player.isPlaying())
            player.stopPlay();
    }


    @Override
    protected void initListener() {
        // Wires the cancel, class, course, student switch, deadline, submit, image add and voice
        // re-record and delete actions.
        bottomCancel.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves at once only when both title and content are empty; otherwise a confirm
                // tip is shown, where onCancel finishes and onConfirm keeps the screen open.
                if (StringUtils.isEmpty(publishTitle.getText().toString()) &&
                        StringUtils.isEmpty(publishContent.getText().toString())) {
                    finish();
                } else {
                    CommonTip commonTip = new CommonTip(UpDateWorkActivity.this, new CommonTip.NoGpsListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    commonTip.setTitle("取消布置");
                    commonTip.setContent("退出后，当前内容会丢失，是否退出?");
                    commonTip.showPopupWindow();
                }
            }
        }));
        publishCourse.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A course can only be picked after a class is chosen here, since
                // selectorClassIndex selects which lesson list to use.
                if (mClassId == -1 || selectorClassIndex == -1) {
                    showErrorTip("请先选择班级");
                } else {
                    // No lessons shows an error; more than one opens SelectActivity in mode 1 with
                    // the class index; exactly one does nothing because that course was filled in
                    // when the class was picked.
                    if (lessonsBeans.get(selectorClassIndex).getLessons() == null ||
                            lessonsBeans.get(selectorClassIndex).getLessons().size() < 1) {
                        showErrorTip("所选班级暂无课程");
                    } else if (lessonsBeans.get(selectorClassIndex).getLessons().size() != 1) {
                        Intent intent = new Intent(UpDateWorkActivity.this, SelectActivity.class);
                        intent.putExtra("SINGLE_SELECTOR", lessonsBeans);
                        intent.putExtra("SINGLE_SELECTOR_INDEX", selectorClassIndex);
                        intent.putExtra("IS", 1);
                        startActivityForResult(intent, 1101);
                    }
                }
            }
        }));
        publishClass.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lessonsBeans is null while the lesson request is pending or after it failed.
                if (lessonsBeans == null || lessonsBeans.size() < 1) {
                    showErrorTip("暂无可选班级");
                } else {
                    // Mode 0 lists the classes; the result comes back under request 1102.
                    Intent intent = new Intent(UpDateWorkActivity.this, SelectActivity.class);
                    intent.putExtra("SINGLE_SELECTOR", lessonsBeans);
                    intent.putExtra("IS", 0);
                    startActivityForResult(intent, 1102);
                }
            }
        }));
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // Title bar button opens a menu of students and stores the chosen index as the
                // current student.
                PopUpMenu popUpMenu = new PopUpMenu(UpDateWorkActivity.this, User.getStudents(), User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int s) {
                        User.setCurrentStudents(s);
                    }
                });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        publishEndTime.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dateDialog = new DatePickerDialog(UpDateWorkActivity.this, new DatePickerDialog.PositiveBtnClick() {
                    @Override
                    public void onPositiveBtnClick(int year, int month, int day, int hour, int minute) {
                        // Year, month and day are joined with dashes as given; hour and minute go
                        // through DatePicker.fillZero.
                        endTime = year + "-" + month + "-" + day + " "
                                + DatePicker.fillZero(hour) + ":" + DatePicker.fillZero(minute);
                        publishEndTime.setText(endTime);
                    }
                });
                dateDialog.show();
            }
        }));
        bottomCommit.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(UpDateWorkActivity.this);
                // Checks run in order and the first missing field shows its tip and stops submit.
                if (mHomeworkId == -1) {
                    showErrorTip("请选择要修改的作业");
                } else if (mClassId == -1) {
                    showErrorTip("请选择班级");
                } else if (mSubjectId == -1) {
                    showErrorTip("请选择学科");
                } else if (StringUtils.isEmpty(endTime)) {
                    showErrorTip("请选择截止日期");
                } else if (StringUtils.isEmpty(publishTitle.getText().toString())) {
                    showErrorTip("请填写作业标题");
                } else if (StringUtils.isEmpty(publishContent.getText().toString())) {
                    showErrorTip("请填写请假事由");
                } else {
                    // With images, compression and upload run first and publish is called from the
                    // upload callback; the loading view stays up until publish or an error hides
                    // it.
                    if (mImageAdapter.getData().size() > 0) {
                        showLoading();
                        uploadPhoto();
                    } else {
                        // Adds seconds, e.g. a deadline ending in 09:05 becomes 09:05:00, before
                        // TimeUtils.string2Millis parses it.
                        long end = TimeUtils.string2Millis(endTime + ":00");
                        showLoading();
                        publish(publishTitle.getText().toString(), publishContent.getText().toString(), end, "");
                    }

                }
            }
        }));
        beLeaveSelectImgae.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks adding once the grid holds 9 images, the same cap as the picker.
                if (mImageAdapter.getData().size() >= 9) {
                    showErrorTip("最多只能选择9张图片");
                } else {
                    // Asks for camera and storage permissions; initPermission runs only once they
                    // are granted.
                    UpDateWorkActivityPermissionsDispatcher.initPermissionWithPermissionCheck(UpDateWorkActivity.this);
                }
            }
        }));
        findViewById(R.id.reload_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                // Same recorder launch as the record button, reusing request 2001.
                startActivityForResult(new Intent(UpDateWorkActivity.this, VoiceRecordActivity.class),
                        2001);
            }
        });
        findViewById(R.id.delete_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both paths makes the update send an empty voice value and makes start()
                // refuse to play.
                voicePath = "";
                serverPath = "";
                voiceGroup.setVisibility(View.GONE);
                stop();
            }
        });
    }

    @Override
    protected void initLocalData() {
        // Fills the form from the homework passed as "UPDATEWORK", then loads the classes and
        // lessons.
        updatework = (HomeworkBean) getIntent().getSerializableExtra("UPDATEWORK");
        if (updatework != null) {
            voicePath = updatework.getVoiceUrls();
            // The existing voice value is kept as serverPath so an untouched recording is sent
            // back unchanged.
            serverPath = voicePath;
            publishCourse.setText(updatework.getSubjectName());
            publishClass.setText(updatework.getGradeName() + updatework.getClassName());
            mClassId = updatework.getClassId();
            mSubjectId = updatework.getSubjectId();
            publishContent.setText(updatework.getContent());
            mHomeworkId = updatework.getHomeworkId();
            publishTitle.setText(updatework.getTitle());
            publishEndTime.setText(TimeUtils.millis2String(updatework.getDeadline(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
            // endTime gets the same text and pattern as the label, so an unchanged deadline passes
            // the submit check and parses like a picked one.
            endTime = TimeUtils.millis2String(updatework.getDeadline(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            // The voice controls appear only when the homework already has a voice value.
            if (!StringUtils.isEmpty(serverPath)) {
                voiceGroup.setVisibility(View.VISIBLE);
            }
        }
        // The loading view stays up until onNext or onError hides it.
        showLoading();
        action.getMyLesson(User.getUserBean().getCurRole().getSchoolId(), User.getUserBean().getId(), this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    ClassLesson data = (ClassLesson) serverModel.getData();
                    if (data != null) {
                        User.setLessons(data.getClassLessons());
                        // Stored both here and in User; the cast expects the returned list to be
                        // an ArrayList.
                        lessonsBeans = (ArrayList<LessonBean>) data.getClassLessons();
                    }
                } else if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(UpDateWorkActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showNoResponse();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void initImagePicker() {
        // Configures the shared ImagePicker instance: album only, no crop, multi-select up to 9.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                  //不显示拍照按钮
        imagePicker.setCrop(false);                        //不裁剪
        imagePicker.setMultiMode(true);                   //多选
        imagePicker.setSelectLimit(9);//最多选择9张
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a grid image opens the preview where it can be removed.
        go2ImageEdit(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the file at voicePath when the screen is destroyed.
        FileUtils.deleteFile(voicePath);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        // Proceeds with the permission request without showing an explanation.
        request.proceed();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void initPermission() {
        // Runs only after the permissions are granted, then offers album or camera.
        selectImgs();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void whyPermissions() {
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    private void selectImgs() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");
        BottomSelector bottomSelector = new BottomSelector(this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                // Choice 0 opens the album with the current selection; any other choice opens the
                // camera.
                if (content == 0) {
                    SelectImageUtil.go2Photo(UpDateWorkActivity.this, selectImages);
                } else {
                    SelectImageUtil.go2Camera(UpDateWorkActivity.this);
                }
            }
        });
        bottomSelector.showPopupWindow(getTitleBar());
    }

    /**
     * 编辑图片
     *
     * @param position
     */
    private void go2ImageEdit(int position) {
        // The cast relies on the adapter data being imageItems, which is an ArrayList; the preview
        // returns its list under RESULT_CODE_BACK.
        ArrayList<ImageItem> data = (ArrayList<ImageItem>) mImageAdapter.getData();
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        intentPreview.putExtra("extra_image_items", data);
        intentPreview.putExtra("selected_image_position", position);
        intentPreview.putExtra("extra_from_items", true);
        startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode first, and by requestCode only inside the shared
        // 1101 code and the recorder case.
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(this);
        // Picker results are merged without duplicates, e.g. grid a, b plus picked b, c gives a,
        // b, c.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selectImages = images;
                if (selectImages != null) {
                    for (int i = 0; i < selectImages.size(); i++) {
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
            // A preview return replaces the whole list, so images removed in the preview leave the
            // grid.
            if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selectImages = images;
                    imageItems.clear();
                    imageItems.addAll(selectImages);
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 1101) {
            // A missing extra (-1) or no loaded classes leaves the form unchanged.
            if (data == null) return;
            int singleSelector = data.getIntExtra("SINGLE_DATA", -1);
            if (singleSelector == -1) {
                return;
            } else if (lessonsBeans == null || lessonsBeans.size() < 1) {
                return;
            }
            if (requestCode == 1101) {
                //选择课程
                if (selectorClassIndex == -1) return;
                // The returned index points into the chosen class's lesson list.
                mSubjectId = lessonsBeans.get(selectorClassIndex).getLessons().get(singleSelector).getSubjectId();
                publishCourse.setText(lessonsBeans.get(selectorClassIndex).getLessons().get(singleSelector).getSubjectName());
            } else if (requestCode == 1102) {
                //选择班级
                selectorClassIndex = singleSelector;
                publishClass.setText(lessonsBeans.get(singleSelector).getGradeName() + lessonsBeans.get(singleSelector).getClassName());
                mClassId = lessonsBeans.get(singleSelector).getId();
                // Only a class with exactly one lesson fills in the course automatically;
                // otherwise the previous course text and mSubjectId stay.
                if (lessonsBeans.get(selectorClassIndex).getLessons() == null ||
                        lessonsBeans.get(selectorClassIndex).getLessons().size() != 1) {
                    return;
                }else {
                    publishCourse.setText(lessonsBeans.get(selectorClassIndex).getLessons().get(0).getSubjectName());
                    mSubjectId = lessonsBeans.get(selectorClassIndex).getLessons().get(0).getSubjectId();
                }
            }
        } else if (requestCode == 2001) {
            if (data == null) return;
            if (resultCode == 2001) {
                // The recorder returns a local path for playback, a server value for the update,
                // and a length in seconds.
                voicePath = data.getStringExtra("VOICE_PATH");
                serverPath = data.getStringExtra("VOICE_SERVER");
                voiceSize = data.getIntExtra("VOICE_SIZE", -1);
                voiceGroup.setVisibility(View.VISIBLE);
                // The length is in seconds and formatTime gets milliseconds, e.g. 12 becomes
                // 12000.
                if (voiceSize != -1) {
                    ((TextView) findViewById(R.id.record_size)).setText("语音时长: " + com.sollevia.recordkit.util.TimeUtils.formatTime(voiceSize * 1000));
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsDispatcher so a grant calls initPermission and a denial
        // calls the matching handler.
        UpDateWorkActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * True while a clip is playing; shared by the play button, start, stop and the finish
     * callback.
     */
    private boolean isPlayer = false;

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // Collects the local paths of every image in the grid.
        List<ImageItem> data = mImageAdapter.getData();
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem imageItem : data) {
            urls.add(imageItem.path);
        }
        // observeOn(Schedulers.io()) moves the blocking Luban compression onto an IO thread, and
        // the upload starts back on the main thread.
        Flowable.just(urls)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> strings) throws Exception {
                        return Luban.with(UpDateWorkActivity.this).load(strings).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> files) throws Exception {
                        upload(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A compression failure hides the loading view and nothing is published.
                        hideLoading(); //图片压缩失败
                        showErrorTip("图片上传出错了");
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param files
     */
    private void upload(final List<File> files) {
        // The listener tag joins the file list with the current time so each upload task gets its
        // own tag.
        showLoading();
        try {
            UploadTask uploadTask = new ActionService().upLoads(files, this, new UploadListener<ServerModel<UploadFiles>>(files.toString() + String.valueOf(System.currentTimeMillis())) {
                @Override
                public void onStart(Progress progress) {
                }

                @Override
                public void onProgress(Progress progress) {

                }

                @Override
                public void onError(Progress progress) {
                    // An upload error ends the flow without publishing.
                    hideLoading();
                    showErrorTip("图片上传出错了");
                }

                @Override
                public void onFinish(ServerModel<UploadFiles> uploadFilesServerModel, Progress progress) {
                    if (uploadFilesServerModel.isSuccess()) {
                        UploadFiles data = uploadFilesServerModel.getData();
                        if (data == null) {
                            hideLoading();
                            showErrorTip("图片上传出错了");
                            return;
                        }
                        // Joins the returned URLs with commas, e.g. u1 and u2 become "u1,u2", and
                        // passes them to publish.
                        StringBuilder stringBuilder = new StringBuilder();
                        List<String> fileUrls = data.getFileUrls();
                        for (int i = 0; i < fileUrls.size(); i++) {
                            LogUtils.d("filepath = " + fileUrls.get(i));
                            stringBuilder.append(fileUrls.get(i));
                            if (i != fileUrls.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        publish(publishTitle.getText().toString(),
                                publishContent.getText().toString(),
                                TimeUtils.string2Millis(endTime + ":00"),
                                stringBuilder.toString());
                    } else {
                        // A server-side upload failure shows the server message and stops.
                        hideLoading();
                        showErrorTip(uploadFilesServerModel.getMessage());
                    }

                }

                @Override
                public void onRemove(Progress progress) {

                }
            });
            // The task is saved and then started; a failure while building it is caught and shown
            // as an upload error.
            uploadTask.save();
            uploadTask.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    private void publish(String title, String content, long endTime, String pictureUrls) {
        // Without new picture URLs, an edited homework keeps its existing ones.
        if (StringUtils.isEmpty(pictureUrls) && updatework != null) {
            pictureUrls = updatework.getPictureUrls();
        }
        // Sends the update for mHomeworkId with the current class, subject, voice value and
        // deadline in milliseconds; every outcome hides the loading view.
        action.upDateHomework(mClassId, mSubjectId, title, content, pictureUrls, serverPath, endTime, mHomeworkId, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                showSuccessTip("发布成功");
                finish();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                // A 403 code sends the user to login and closes this screen; other errors show the
                // server message.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(UpDateWorkActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                hideLoading();
                // Called when no usable response arrived, shown as a no-response state.
                showNoResponse();
            }
        });
    }

}
