/*
 * Collects a class, a subject from that class's lessons, a deadline, a title, body text, up to
 * nine images and an optional recorded voice clip, then submits them through Action.addHomework.
 * initLocalData fills lessonsBeans, and the class and subject pickers read from it. The class pick
 * sets selectorClassIndex, and the subject picker then looks up lessons at that index, so a class
 * must be chosen first. On commit the form is validated. If the grid holds images, they go through
 * uploadPhoto (compression), then upload (server URLs), then publish; otherwise publish runs
 * directly with an empty URL string. The voice paths come back from the recorder screen and are
 * read by the playback helpers, by publish and by onDestroy.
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
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;

/**
 * PermissionsDispatcher generates PublishWorkActivityPermissionsDispatcher from this annotation
 * and the annotated methods below; the image button and onRequestPermissionsResult call into that
 * generated class.
 */
@RuntimePermissions
public class PublishWorkActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Stays null until initLocalData gets a successful reply with data. The class picker checks
     * for null, but the subject picker and the 1101 result rely on a class having been chosen from
     * this list first.
     */
    private ArrayList<LessonBean> lessonsBeans;
    /**
     * The same list instance is handed to the adapter, and onActivityResult changes it in place,
     * so this list is what the grid shows and what uploadPhoto reads.
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    private EditText publishContent;
    private RelativeLayout beLeaveSelectImgae;
    private RecyclerView mRecyclerView;
    private BeleavemageAdapter mImageAdapter;
    /**
     * Passed to the album picker as the current selection, and replaced by whatever the picker or
     * preview screen returns.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();
    private TextView bottomCommit, bottomCancel, publishCourse, publishEndTime, publishClass;
    private EditText publishTitle;
    /**
     * -1 means "not chosen yet"; the commit handler checks mClassId and mSubjectId against it.
     * selectorClassIndex is the position in lessonsBeans whose lessons feed the subject picker.
     */
    private int mClassId = -1, mSubjectId = -1, selectorClassIndex = -1;
    /**
     * Set only by the date dialog, in the form year-month-day HH:mm with no seconds; ":00" is
     * appended wherever it is parsed into milliseconds.
     */
    private String endTime;
    private String voicePath;//本地录制的文件地址
    private String serverPath;//上传的服务器地址
    /**
     * -1 when the recorder returned no duration; otherwise it is multiplied by 1000 before
     * formatting, so it is taken as seconds.
     */
    private int voiceSize;//时长
    private View voiceGroup;
    private TextView recordBtn;
    /**
     * True while the toggle shows the stop icon. start and stop set it, and playFinish clears it
     * when a clip ends by itself.
     */
    private boolean isPlayer = false;
    private VoiceManager player;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_publish_work;
    }

    @Override
    protected void initView() {
        setTitle("布置作业");
        beLeaveSelectImgae = (RelativeLayout) findViewById(R.id.be_leave_select_imgae);
        publishContent = (EditText) findViewById(R.id.publish_content);
        publishCourse = (TextView) findViewById(R.id.publish_course);
        publishEndTime = (TextView) findViewById(R.id.publish_endTime);
        publishClass = (TextView) findViewById(R.id.publish_class);
        publishTitle = (EditText) findViewById(R.id.publish_title);
        bottomCommit = (TextView) findViewById(R.id.bottom_commit);
        bottomCommit.setText("发布");
        bottomCancel = (TextView) findViewById(R.id.bottom_cancel);
        bottomCancel.setText("取消");
        player = VoiceManager.getInstance(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four thumbnails per row in the selected-image grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(0, true));
        // The adapter is built over imageItems itself, so later in-place edits to that list reach
        // the grid after a notify.
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);
        initImagePicker();
        voiceGroup = findViewById(R.id.voice_group);
        // Any running playback is stopped before the recorder opens. Its result comes back through
        // onActivityResult under request code 2001.
        findViewById(R.id.be_leave_record).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                startActivityForResult(new Intent(PublishWorkActivity.this, VoiceRecordActivity.class), 2001);
            }
        }));
        recordBtn = (TextView) findViewById(R.id.record_btn);
        // One button toggles playback; isPlayer decides whether this tap stops or starts.
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayer) {
                    stop();
                } else {
                    start();
                }
            }
        });
    }

    /**
     * Plays only when both the local and the server path are set, so after "delete recording"
     * clears them this shows an error instead.
     */
    private void start() {
        if (!StringUtils.isEmpty(voicePath) && !StringUtils.isEmpty(serverPath)) {
            isPlayer = true;
            // The icon switches to "stop" before playback starts; playFinish and stop switch it
            // back.
            recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_stop_icon));
            playRecording();
        } else {
            showErrorTip("请检查音频文件是否存在");
        }
    }

    /**
     * Resets the flag and icon even when nothing is playing; only stopplay checks the player
     * state.
     */
    private void stop() {
        isPlayer = false;
        recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
        stopplay();
    }

    /**
     * Any earlier clip is stopped first. A new listener is set on every play, replacing the
     * previous one on the shared VoiceManager instance.
     */
    private void playRecording() {
        player.stopPlay();
        player.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void playStart() {
            }

            @Override
            public void playPause() {
            }

            // A clip that reaches its end resets the toggle, so the next tap starts playback again
            // instead of calling stop.
            @Override
            public void playFinish() {
                isPlayer = false;
                recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
            }

            @Override
            public void playDoing(long playedTime, String playTimeStr) {

            }

            // Updates the duration label from the player's own length, which may differ from the
            // value the recorder reported.
            @Override
            public void voiceTotalLength(long time, String strTime) {
                LogUtils.d("voiceTotalLength  time = " + time + ",strTime = " + strTime);
                ((TextView) findViewById(R.id.record_size)).setText("语音时长: " + strTime);
            }
        });

        // Playback uses serverPath, the uploaded copy, not the local file at voicePath.
        player.startPlay(serverPath);
    }

    private void stopplay() {
        if (player.isPlaying())
            player.stopPlay();
    }

    /**
     * Configures the shared ImagePicker: no camera tile, no cropping, multi-select up to nine,
     * matching the nine-image check on the add button.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);
    }

    @Override
    protected void initListener() {
        // 取消
        bottomCancel.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both title and body empty there is nothing to lose, so the screen closes at
                // once; otherwise a confirmation dialog is shown.
                if (StringUtils.isEmpty(publishTitle.getText().toString())
                        && StringUtils.isEmpty(publishContent.getText().toString())) {
                    finish();
                } else {
                    CommonTip commonTip = new CommonTip(PublishWorkActivity.this, new CommonTip.NoGpsListener() {
                        @Override
                        public void onConfirm() {
                        }

                        // In this dialog it is onCancel that closes the screen; onConfirm does
                        // nothing and just keeps the user on the form.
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
        // 选择课程
        publishCourse.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClassId is set only by the class picker result, so this check also ensures
                // selectorClassIndex points into a loaded lessonsBeans.
                if (mClassId == -1) {
                    showErrorTip("请先选择班级");
                } else {
                    if (lessonsBeans.get(selectorClassIndex).getLessons() == null
                            || lessonsBeans.get(selectorClassIndex).getLessons().size() < 1) {
                        showErrorTip("所选班级暂无课程");
                    } else {
                        // A class with exactly one lesson had that lesson filled in automatically
                        // when the class was picked, so there is nothing to choose and the tap is
                        // ignored.
                        if (lessonsBeans.get(selectorClassIndex).getLessons().size() == 1)
                            return;
                        // SelectActivity gets the whole class list plus the chosen class index,
                        // and IS=1 selects subject mode; the chosen position returns as
                        // SINGLE_DATA under request code 1101.
                        Intent intent = new Intent(PublishWorkActivity.this, SelectActivity.class);
                        intent.putExtra("SINGLE_SELECTOR", lessonsBeans);
                        intent.putExtra("SINGLE_SELECTOR_INDEX", selectorClassIndex);
                        intent.putExtra("IS", 1);
                        startActivityForResult(intent, 1101);
                    }
                }
            }
        }));
        // 选择班级
        publishClass.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonsBeans == null || lessonsBeans.size() < 1) {
                    showErrorTip("暂无可选班级");
                } else {
                    // IS=0 asks SelectActivity for a class from the same list; the result is
                    // handled under request code 1102.
                    Intent intent = new Intent(PublishWorkActivity.this, SelectActivity.class);
                    intent.putExtra("SINGLE_SELECTOR", lessonsBeans);
                    intent.putExtra("IS", 0);
                    startActivityForResult(intent, 1102);
                }
            }
        }));
        // 孩子管理
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // Shows the user's students and stores the tapped index as the current student in
                // User. This screen's own fields are not changed.
                PopUpMenu popUpMenu = new PopUpMenu(PublishWorkActivity.this, User.getStudents(),
                        User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int s) {
                        User.setCurrentStudents(s);
                    }
                });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });
        // 返回
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        // 选择时间
        publishEndTime.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(PublishWorkActivity.this, new DatePickerDialog.PositiveBtnClick() {
                    @Override
                    public void onPositiveBtnClick(int year, int month, int day, int hour, int min) {
                        // Only hour and minute are zero-padded; year, month and day go in as the
                        // dialog gives them. For example, hour 9 and minute 5 become "09:05". This
                        // text is both shown and parsed later.
                        endTime = year + "-" + month + "-" + day + " "
                                + DatePicker.fillZero(hour) + ":"
                                + DatePicker.fillZero(min);
                        publishEndTime.setText(endTime);
                    }
                });
                dateDialog.show();
            }
        }));
        // 发布作业
        bottomCommit.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the error tip or loading view is not covered.
                KeyboardUtils.hideSoftInput(PublishWorkActivity.this);
                // Checks run in a fixed order and only the first failing one is reported: class,
                // subject, deadline, title, content.
                if (mClassId == -1) {
                    showErrorTip("请选择班级");
                } else if (mSubjectId == -1) {
                    showErrorTip("请选择学科");
                } else if (StringUtils.isEmpty(endTime)) {
                    showErrorTip("请选择截止日期");
                } else if (StringUtils.isEmpty(publishTitle.getText().toString())) {
                    showErrorTip("请填写作业标题");
                } else if (StringUtils.isEmpty(publishContent.getText().toString())) {
                    showErrorTip("请填写作业内容");
                } else {//判断时间的
                    // The appended ":00" supplies the seconds the parse needs. The result is
                    // compared with the current time, so a deadline in the past is rejected before
                    // any upload starts.
                    long end = TimeUtils.string2Millis(endTime + ":00");
                    if (TimeUtils.getNowMills() > end) {
                        showErrorTip("结束时间必须在当前时间之后");
                    } else {
                        // With images, publish is called later from the upload callback once
                        // server URLs exist; without them it is called now with an empty URL
                        // string.
                        if (mImageAdapter.getData().size() > 0) {
                            showLoading();
                            uploadPhoto();
                        } else {
                            showLoading();
                            publish(publishTitle.getText().toString(), publishContent.getText().toString(), end, "");
                        }
                    }
                }
            }
        }));
        // 选择照片
        beLeaveSelectImgae.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter data is the real selection, so nine images blocks further picking
                // before any permission prompt.
                if (mImageAdapter.getData().size() >= 9) {
                    showErrorTip("最多只能选择9张图片");
                } else {
                    // The generated dispatcher checks the four permissions and, once they are
                    // granted, calls initPermission, which opens the album/camera chooser.
                    PublishWorkActivityPermissionsDispatcher.initPermissionWithPermissionCheck(PublishWorkActivity.this);
                }
            }
        }));

        findViewById(R.id.reload_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新录制
                stop();
                // Re-recording uses the same request code as the first recording, so the new
                // result simply overwrites voicePath, serverPath and voiceSize.
                startActivityForResult(new Intent(PublishWorkActivity.this, VoiceRecordActivity.class), 2001);
            }
        });
        //删除录音
        findViewById(R.id.delete_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both paths makes start refuse playback and makes publish send an empty
                // voice path. The local file is not deleted here.
                voicePath = "";
                serverPath = "";
                voiceGroup.setVisibility(View.GONE);
                stop();
            }
        });
    }

    @Override
    protected void initLocalData() {
        showLoading();
        // Loads the class/lesson list for the current role's school and user. It is stored both in
        // User and in lessonsBeans for the pickers.
        new Action().getMyLesson(User.getUserBean().getCurRole().getSchoolId(),
                User.getUserBean().getId(), this).subscribe(new Observer<ServerModel>() {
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
                        lessonsBeans = (ArrayList<LessonBean>) data.getClassLessons();
                    }
                } else {
                    // A 403 code is treated as an expired login: the login screen opens and this
                    // form closes.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(PublishWorkActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a thumbnail opens the preview and delete screen at that position.
        go2ImageEdit(position);
    }

    @OnShowRationale({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    })
    void showRationale(PermissionRequest request) {
        // The request proceeds at once without explaining anything, so the system dialog appears
        // straight away.
        request.proceed();
    }

    /**
     * All four permissions, including audio recording, must be granted before even the album can
     * be opened from this button.
     */
    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    })
    public void initPermission() {
        selectImgs();
    }

    @OnPermissionDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    })
    public void whyPermissions() {
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    })
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    /**
     * Index 0 of the bottom menu opens the album with the current selection; any other index opens
     * the camera.
     */
    private void selectImgs() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");
        BottomSelector selector = new BottomSelector(this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                if (content == 0) {
                    SelectImageUtil.go2Photo(PublishWorkActivity.this, selectImages);
                } else {
                    SelectImageUtil.go2Camera(PublishWorkActivity.this);
                }
            }
        });
        selector.showPopupWindow(getTitleBar());
    }

    // 跳转到图片预览
    private void go2ImageEdit(int position) {
        // The cast assumes the adapter's data is an ArrayList, which holds because it is
        // imageItems.
        ArrayList<ImageItem> data = (ArrayList<ImageItem>) mImageAdapter.getData();
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, data);
        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
        //是否是删除单张图片还是返回
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    /**
     * The branches are chosen mostly by resultCode. Picker, preview and selector results are told
     * apart by their result codes, and the recorder branch is reached only when none of those
     * codes matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(this);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selectImages = images;
                if (selectImages != null) {
                    //去重
                    for (int i = 0; i < images.size(); i++) {
                        if (!imageItems.contains(images.get(i))) {
                            imageItems.add(images.get(i));
                        }
                    }
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //图片删除返回
            if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selectImages = images;
                    // The preview returns the full list left after deletions, so the grid list is
                    // replaced, not merged.
                    imageItems.clear();
                    imageItems.addAll(images);
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 1101) {
            //单选返回
            if (data == null)
                return;
            int singleSelector = data.getIntExtra("SINGLE_DATA", -1);
            if (singleSelector != -1 && lessonsBeans != null && lessonsBeans.size() >= 1) {
                if (requestCode == 1101) {
                    //选择的课程
                    if (selectorClassIndex != -1) {
                        mSubjectId = lessonsBeans.get(selectorClassIndex).getLessons().get(singleSelector).getSubjectId();
                        publishCourse.setText(lessonsBeans.get(selectorClassIndex).getLessons().get(singleSelector).getSubjectName());
                    }
                } else if (requestCode == 1102) {
                    //选择的班级
                    selectorClassIndex = singleSelector;
                    publishClass.setText(lessonsBeans.get(singleSelector).getGradeName() + lessonsBeans.get(singleSelector).getClassName());
                    mClassId = lessonsBeans.get(singleSelector).getId();
                    publishCourse.setText("请选择(必填)");
                    mSubjectId = -1;
                    // A class with exactly one lesson gets that subject filled in at once, which
                    // is why the subject button returns early in that case.
                    if (lessonsBeans.get(selectorClassIndex).getLessons() != null && lessonsBeans.get(selectorClassIndex).getLessons().size() == 1) {
                        publishCourse.setText(lessonsBeans.get(selectorClassIndex).getLessons().get(0).getSubjectName());
                        mSubjectId = lessonsBeans.get(selectorClassIndex).getLessons().get(0).getSubjectId();
                    }
                }
            }
        } else if (requestCode == 2001) {
            //录制语音返回
            if (data != null && resultCode == 2001) {
                voicePath = data.getStringExtra("VOICE_PATH");
                serverPath = data.getStringExtra("VOICE_SERVER");
                voiceSize = data.getIntExtra("VOICE_SIZE", -1);//时长
                voiceGroup.setVisibility(View.VISIBLE);
                if (voiceSize != -1) {
                    ((TextView) findViewById(R.id.record_size)).setText("语音时长: " + com.sollevia.recordkit.util.TimeUtils.formatTime(voiceSize * 1000));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the generated dispatcher, which then calls initPermission,
        // whyPermissions or showNeverAskForCamera.
        PublishWorkActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void uploadPhoto() {
        // Reads the local file paths of every image shown in the grid, in grid order.
        List<ImageItem> data = mImageAdapter.getData();
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem imageItem : data) {
            urls.add(imageItem.path);
        }
        // observeOn(Schedulers.io()) before map makes Luban's blocking compression run off the
        // main thread, and the second observeOn returns to the main thread to start the upload.
        Flowable
                .just(urls)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@io.reactivex.annotations.NonNull List<String> list) throws Exception {
                        return Luban.with(PublishWorkActivity.this).load(list).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<File> files) throws Exception {
                        upload(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // A compression failure ends the flow here. Loading is hidden and nothing
                        // is published.
                        hideLoading(); //图片压缩失败
                        showErrorTip("图片上传出错了");
                    }
                });
    }

    private void upload(List<File> files) {
        // Loading is already shown by the commit handler; calling it again keeps it up during the
        // network upload.
        showLoading();
        try {
            // The task tag joins the file list text and the current time, so each attempt gets a
            // different tag.
            UploadTask uploadTask = new ActionService().upLoads(files, this, new UploadListener<ServerModel<UploadFiles>>(files.toString() + String.valueOf(System.currentTimeMillis())) {
                @Override
                public void onStart(Progress progress) {
                }

                @Override
                public void onProgress(Progress progress) {
                }

                @Override
                public void onError(Progress progress) {
                    hideLoading();
                    showErrorTip("图片上传出错了");
                }

                @Override
                public void onFinish(ServerModel<UploadFiles> uploadFilesServerModel, Progress progress) {
                    // A success reply with URLs leads to publish, and loading stays shown until
                    // publish's callbacks hide it; every other outcome hides it here.
                    if (uploadFilesServerModel.isSuccess()) {
                        UploadFiles data = uploadFilesServerModel.getData();
                        if (data != null) {
                            StringBuilder builder = new StringBuilder();
                            List<String> fileUrls = data.getFileUrls();
                            // Joins the returned URLs with commas and no trailing separator; for
                            // example, ["a","b"] becomes "a,b".
                            for (int i = 0; i < fileUrls.size(); i++) {
                                LogUtils.d("filepath = " + fileUrls.get(i));
                                builder.append(fileUrls.get(i));
                                if (i != fileUrls.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            // The deadline is parsed again from endTime, using the same text and
                            // format as the check in the commit handler.
                            publish(publishTitle.getText().toString(), publishContent.getText().toString(),
                                    TimeUtils.string2Millis(endTime + ":00"), builder.toString());
                        } else {
                            hideLoading();
                            showErrorTip("图片上传出错了");
                        }
                    } else {
                        hideLoading();
                        showErrorTip(uploadFilesServerModel.getMessage());
                    }
                }

                @Override
                public void onRemove(Progress progress) {
                }
            });
            // The task is saved before it is started, so it exists in the upload manager before
            // any callback fires.
            uploadTask.save();
            uploadTask.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    /**
     * Sends the chosen class and subject ids together with the texts, the comma-joined image URLs
     * or "", the uploaded voice path, and the deadline in milliseconds.
     */
    private void publish(final String title, final String content, long millis, final String urls) {
        // serverPath is sent as it is: null if nothing was ever recorded, or empty after the
        // recording was deleted.
        new Action().addHomework(mClassId, mSubjectId, title, content,
                urls, serverPath, millis, PublishWorkActivity.this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                showSuccessTip("发布成功");
                // A successful publish closes the form; every failure leaves it open with its
                // contents, so it can be sent again.
                finish();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                // As in initLocalData, code 403 sends the user to login and closes this screen.
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(PublishWorkActivity.this, LoginActivity.class));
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback on the shared player and then deletes the local recording. The uploaded
        // copy at serverPath is not touched.
        stop();
        FileUtils.deleteFile(voicePath);
    }
}
