/*
 * Records a voice clip from the microphone into an MP3 file, lets the user play it back, and
 * uploads it, returning the local path, the recorded second count and the server URL to the
 * calling activity. Tapping the record button starts both the recorder and a once-a-second tick on
 * mHandler. The tick count, held in mRoundProgressBar's progress, is the recording length, and the
 * tick ends recording on its own at 180. The screen switches between a record group and a commit
 * group. Re-recording deletes the file and builds a new recorder on a fresh time-stamped path.
 */
package com.dormeno.main.home.classwork;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.UploadFile;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.sollevia.recordkit.Global;
import com.sollevia.recordkit.RecMicToMp3Util;
import com.sollevia.recordkit.player.VoiceManager;
import com.sollevia.recordkit.util.TimeUtils;
import com.sollevia.recordkit.view.EqualImageView;
import com.sollevia.recordkit.view.RoundProgressBarWidthNumber;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.ActionService;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.NoSeekBar;
import com.dormeno.main.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 使用场景：作业中 添加语音
 */
@RuntimePermissions
public class VoiceRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What mHandler sends to itself; the same constant is removed wherever counting has to stop.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private Button iv_voice_record;//录制
    private EqualImageView progressBg;
    private RoundProgressBarWidthNumber mRoundProgressBar;
    private RecMicToMp3Util recMicToMp3Util;
    /**
     * True while a take is running; onClick reads it to choose start or stop and flips it
     * afterwards, while the tick handler and cancleRecord reset it to false.
     */
    private boolean isRecord = false;
    private VoiceManager player;
    /**
     * Time-stamped MP3 path shared by the recorder, playback, deletion and upload; cancleRecord
     * replaces it so each take writes its own file.
     */
    private String filePath;//录音文件路径
    /**
     * Each message adds one to the round bar's progress, so that value doubles as elapsed seconds.
     * The first message is sent at once, so the count is 1 at start and reaches 180 about 179
     * seconds later. At 180 it stops the recorder, sets the playback bar max and the total label
     * (180 * 1000 = 180000 ms), and shows the commit group instead of rescheduling.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int progress = mRoundProgressBar.getProgress(); // 当前进度
            mRoundProgressBar.setProgress(++progress);
            if (progress >= 180) {
                mProgressBar.setMax(mRoundProgressBar.getProgress());
                totalText.setText(TimeUtils.formatTime(mRoundProgressBar.getProgress() * 1000));
                mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                recordGroup.setVisibility(View.GONE);
                commitGroup.setVisibility(View.VISIBLE);
                isRecord = false; //满三分钟自动结束
                iv_voice_record.setText("开始录音");
                recMicToMp3Util.stop();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
            }
        }
    };

    private TextView currentText, totalText;
    private NoSeekBar mProgressBar;
    private View stopPlayer, playBack, seekBarGroup, recordGroup, commitGroup;


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_voice;
    }

    /**
     * Passed to every RecMicToMp3Util; its handleMessage only defers to the base class, so
     * messages from the recorder trigger nothing here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {

        // The current millisecond time keeps the file name distinct for each opening of the
        // screen, under the directory from Global.ROOT_PATH.
        long time = System.currentTimeMillis();
        filePath = Global.ROOT_PATH + "voice" + time + ".mp3";
        player = VoiceManager.getInstance(this);
        recMicToMp3Util = new RecMicToMp3Util(filePath, 11025, handler);
        mRoundProgressBar = (RoundProgressBarWidthNumber) findViewById(R.id.rpb_voice);
        mRoundProgressBar.setProgress(0);
        iv_voice_record = (Button) findViewById(R.id.iv_voice_record);
        commitGroup = findViewById(R.id.commit_group);
        recordGroup = findViewById(R.id.record_group);
        recordGroup.setVisibility(View.VISIBLE);
        commitGroup.setVisibility(View.GONE);
        progressBg = (EqualImageView) findViewById(R.id.progress_bg);
        // The round bar stays hidden until the first record tap, but its progress still serves as
        // the length counter.
        mRoundProgressBar.setVisibility(View.GONE);
        mProgressBar = (NoSeekBar) findViewById(R.id.progress);
        currentText = (TextView) findViewById(R.id.current);
        totalText = (TextView) findViewById(R.id.total);
        stopPlayer = findViewById(R.id.shop_player);
        playBack = findViewById(R.id.play_back);
        seekBarGroup = findViewById(R.id.seekbar_group);
    }

    @Override
    protected void initListener() {
        // Starts the permission check before the click listeners are set; if a system request is
        // needed, the outcome returns through onRequestPermissionsResult.
        VoiceRecordActivityPermissionsDispatcher.initPermissionWithPermissionCheck(this);
        iv_voice_record.setOnClickListener(this);
        findViewById(R.id.re_record).setOnClickListener(this);
        playBack.setOnClickListener(this);
        stopPlayer.setOnClickListener(this);
        findViewById(R.id.record_commit).setOnClickListener(this);
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                // Leaving through the title bar deletes the current take, so an unsubmitted
                // recording is not left on disk.
                FileUtils.deleteFile(filePath);
                finish();
            }
        });

        // All three callbacks are empty, so touching the bar never seeks playback.
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initLocalData() {
        setTitle("添加语音");
    }

    /**
     * Returns the screen to its just-opened state for a new take: it hides playback, zeroes both
     * bars and the time labels, and deletes the current file. It then builds a new recorder on a
     * new path, since each recorder is created with one fixed path.
     */
    private void cancleRecord() {
        stopPlayer.setVisibility(View.GONE);
        playBack.setVisibility(View.VISIBLE);
        seekBarGroup.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        isRecord = false;
        progressBg.setBackground(getResources().getDrawable(R.mipmap.def_circle));
        mRoundProgressBar.setVisibility(View.GONE);
        mRoundProgressBar.setProgress(0);
        currentText.setText(TimeUtils.formatTime(0));
        // Progress was zeroed just above, so this shows formatTime(0).
        totalText.setText(TimeUtils.formatTime(mRoundProgressBar.getProgress() * 1000));
        recordGroup.setVisibility(View.VISIBLE);
        commitGroup.setVisibility(View.GONE);
        FileUtils.deleteFile(filePath);
        long time = System.currentTimeMillis();
        filePath = Global.ROOT_PATH + "voice" + time + ".mp3";
        recMicToMp3Util = new RecMicToMp3Util(filePath, 11025, handler);
    }

    /**
     * Each branch is a separate if, but the ids differ, so one tap runs at most one branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_voice_record) {//录音
            mRoundProgressBar.setVisibility(View.VISIBLE);
            progressBg.setBackground(getResources().getDrawable(R.mipmap.circle_bg));
            // On start, the tick is queued before the recorder starts, so the counter moves to 1
            // right away.
            if (!isRecord) {
                iv_voice_record.setText("结束录音");
                mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                startRecording();
            } else {
                // A stop under 5 ticks is refused: the toast shows and the return skips the
                // isRecord flip, so recording and counting carry on.
                if (mRoundProgressBar.getProgress() < 5) {
                    Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
                    return;
                }
                recordGroup.setVisibility(View.GONE);
                commitGroup.setVisibility(View.VISIBLE);
                iv_voice_record.setText("开始录音");
                mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                stopRecording();
            }
            // Reached only after a start or an accepted stop.
            isRecord = !isRecord;
        }
        if (id == R.id.re_record) {//重录
            recordGroup.setVisibility(View.VISIBLE);
            commitGroup.setVisibility(View.GONE);
            // cancleRecord sets the two groups the same way again, along with resetting everything
            // else.
            cancleRecord();
        }
        if (id == R.id.play_back) {//回放
            seekBarGroup.setVisibility(View.VISIBLE);
            stopPlayer.setVisibility(View.VISIBLE);
            playBack.setVisibility(View.GONE);
            // Any running playback is stopped before a new listener is set and the file is played
            // from the start.
            player.stopPlay();
            player.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                @Override
                public void voiceTotalLength(long time, String strTime) {
                    LogUtils.d("voiceTotalLength  time = " + time + ",strTime = " + strTime);
                    // The player's reported length replaces the tick count that stopRecording set
                    // as max, so the bar follows the player's own time values.
                    mProgressBar.setMax((int) time);
                    totalText.setText(strTime);
                }

                @Override
                public void playDoing(long time, String strTime) {
                    LogUtils.d("playDoing  time = " + time + ",strTime = " + strTime);
                    mProgressBar.setProgress((int) time);
                    currentText.setText(strTime);
                }

                @Override
                public void playPause() {

                }

                @Override
                public void playStart() {

                }

                @Override
                public void playFinish() {
                    stopPlayer.setVisibility(View.GONE);
                    playBack.setVisibility(View.VISIBLE);
                    currentText.setText(TimeUtils.formatTime(0));
                    mProgressBar.setProgress(0);
                }
            });
            player.startPlay(filePath);
        }
        if (id == R.id.shop_player) {//停止播放
            if (player.isPlaying()) {
                player.stopPlay();
            }
            stopPlayer.setVisibility(View.GONE);
            playBack.setVisibility(View.VISIBLE);
            currentText.setText(TimeUtils.formatTime(0));
            mProgressBar.setProgress(0);
        }
        // Playback is stopped and its display reset before the file at filePath is uploaded.
        if (id == R.id.record_commit) {//提交
            if (player.isPlaying()) {
                player.stopPlay();
            }
            stopPlayer.setVisibility(View.GONE);
            playBack.setVisibility(View.VISIBLE);
            currentText.setText(TimeUtils.formatTime(0));
            mProgressBar.setProgress(0);
            commitRecord();
        }
    }




    private void startRecording() {
        recMicToMp3Util.start();

    }

    /**
     * Sets the playback bar max to the tick count and shows the total as ticks * 1000 ms (42 ticks
     * gives formatTime(42000)), then stops the recorder. Under 5 ticks it also zeroes the count,
     * shows the toast and deletes the file.
     */
    private void stopRecording() {
        iv_voice_record.setText("开始录音");
        mProgressBar.setMax(mRoundProgressBar.getProgress());
        if (mRoundProgressBar.getProgress() < 5) {
            mRoundProgressBar.setProgress(0);
            totalText.setText(TimeUtils.formatTime(mRoundProgressBar.getProgress() * 1000));
            Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
            recMicToMp3Util.stop();
            FileUtils.deleteFile(filePath);
        } else {
            totalText.setText(TimeUtils.formatTime(mRoundProgressBar.getProgress() * 1000));
            recMicToMp3Util.stop();
        }

    }
    /**
     * Uploads filePath through ActionService and handles the answer in the listener. The loading
     * indicator shown here is hidden on error, on finish, or when building or starting the task
     * throws.
     */
    private void commitRecord() {
        showLoading();
        try {
            UploadTask<ServerModel<UploadFile>> task = new ActionService()
                    .upLoad(filePath, this, new UploadListener<ServerModel<UploadFile>>(filePath + String.valueOf(System.currentTimeMillis())) {
                        @Override
                        public void onStart(Progress progress) {

                        }

                        @Override
                        public void onProgress(Progress progress) {

                        }

                        @Override
                        public void onError(Progress progress) {
                            hideLoading();
                            showErrorTip("请重试, 若仍旧失败建议采用文本输入作业");
                        }

                        @Override
                        public void onFinish(ServerModel<UploadFile> uploadFileServerModel, Progress progress) {
                            hideLoading();
                            // On success with data, result code 2001 carries the local path, the
                            // tick count as VOICE_SIZE and the server URL, and the screen closes.
                            // Success with null data shows the tip but leaves the screen open.
                            if (uploadFileServerModel.isSuccess()) {
                                showSuccessTip("上传成功");
                                UploadFile uploadFile = uploadFileServerModel.getData();
                                if (uploadFile != null) {
                                   setResult(2001,new Intent()
                                           .putExtra("VOICE_PATH",filePath)
                                           .putExtra("VOICE_SIZE",mRoundProgressBar.getProgress())
                                           .putExtra("VOICE_SERVER",uploadFile.getFileUrl()));
                                   finish();
                                }
                            } else {
                                showErrorTip("上传失败");
                            }
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }
                    });
            task.save();
            task.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("录音上传出错了");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_PROGRESS_UPDATE); //录音中离开: 停止计时并释放麦克风
        // Called whether or not a take is running, so leaving mid-recording also ends the
        // recorder.
        recMicToMp3Util.stop();
        if (player.isPlaying()) {
            player.stopPlay();
        }
    }

    // 开启对应的权限
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})
    public void initPermission() {

    }
    // 需要向用户说明申请原因时调用
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})
    public void errorPermissions(PermissionRequest request){
        request.proceed();//继续申请
    }
    // 用户拒绝权限时调用
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})
    public void whyPermissions(){
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }
    // 用户选择不再询问时调用
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})
    void showNeverAskForCamera(){
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    /**
     * Forwards the system's answer to the dispatcher, which matches the request code and calls one
     * of the annotated methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VoiceRecordActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }
}
