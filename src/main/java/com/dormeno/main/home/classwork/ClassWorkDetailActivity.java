/*
 * Shows one homework record, passed in the intent under "HomeworkBean", as text fields, a
 * four-column thumbnail grid and an optional voice clip, with edit and delete buttons for its
 * publisher. initView reads the record, then init() looks up the views and builds the image
 * adapter. initLocalData fills those views, so it relies on init() having run. The record button
 * toggles playback through a VoiceManager; start(), stop() and the playFinish callback keep
 * isPlayer and the button icon in step. Loading the record also sends a read notice to the server,
 * and the reply is ignored.
 */
package com.dormeno.main.home.classwork;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.HomeworkBean;
import com.bean.User;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.sollevia.recordkit.player.VoiceManager;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.BeleavemageAdapter;
import com.dormeno.main.playground.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's item click so that a tapped thumbnail opens the full-screen image
 * pager.
 */
public class ClassWorkDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {


    /**
     * Record taken from the intent. If it is null, initLocalData fills nothing but still sets the
     * voice group's visibility and calls read().
     */
    private HomeworkBean mHomework;
    /**
     * Voice clip location copied from the record. When it is empty or null, the voice group is
     * hidden and start() refuses to play.
     */
    private String voicePath;
    private BeleavemageAdapter mImageAdapter;
    /**
     * Backing list shared with mImageAdapter. initLocalData clears it and refills it from the
     * comma-separated picture URLs.
     */
    private ArrayList<ImageItem> imageItems;

    /**
     * Generic bottom buttons. bottomCancel opens the edit screen and bottomCommit deletes the
     * homework.
     */
    private TextView bottomCancel, bottomCommit;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_class_work_detail;
    }

    @Override
    protected void initView() {
        setTitle("作业详情");
        // The record is stored before init() builds the views. The cast assumes the extra is a
        // HomeworkBean.
        mHomework = (HomeworkBean) this.getIntent().getSerializableExtra("HomeworkBean");
        init();
    }

    @Override
    protected void initListener() {
        // The player is obtained here and then used by playRecording, stopplay and onDestroy, so
        // all three depend on this method having run.
        player = VoiceManager.getInstance(this);
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPlayer mirrors whether playback was started from this screen, so each tap
                // flips between start and stop.
                if (isPlayer) {
                    stop();
                } else {
                    start();
                }
            }
        });
    }

    /**
     * True from start() until stop() or the playFinish callback sets it back to false.
     */
    private boolean isPlayer = false;

    private void start() {
        // Without a path there is nothing to play, so the flag and the icon are left unchanged.
        if (StringUtils.isEmpty(voicePath)) {
            showErrorTip("请检查音频文件是否存在");
            return;
        }
        // The flag and the stop icon are set before playback begins, so a second tap goes to
        // stop().
        isPlayer = true;
        recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_stop_icon));
        playRecording();
    }

    private void stop() {
        isPlayer = false;
        recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
        stopplay();
    }


    private VoiceManager player;

    private void playRecording() {
        // Any earlier playback is stopped before the listener is replaced and the new clip is
        // started.
        player.stopPlay();
        player.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
            @Override
            public void voiceTotalLength(long totalLength, String totalLengthString) {
                LogUtils.d("voiceTotalLength  time = " + totalLength + ",strTime = " + totalLengthString);
                // The player's formatted duration replaces the text of record_size as soon as it
                // is reported.
                TextView recordSize = (TextView) findViewById(R.id.record_size);
                recordSize.setText("语音时长: " + totalLengthString);
            }

            @Override
            public void playDoing(long playTime, String playTimeString) {

            }

            @Override
            public void playPause() {

            }

            @Override
            public void playStart() {

            }

            @Override
            public void playFinish() {
                // When the clip ends on its own, the flag and the icon return to the idle state,
                // so the next tap starts playback again.
                isPlayer = false;
                recordBtn.setBackground(getResources().getDrawable(R.mipmap.be_start_icon));
            }
        });
        player.startPlay(voicePath);
    }

    private void read() {
        // Tells the server that the homework was opened. All three callbacks are empty, so neither
        // success nor failure has any visible effect.
        if (mHomework != null)
            new Action().readHomework(mHomework.getHomeworkId(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {

                }

                @Override
                public void onError(ServerModel serverModel) {
                }

                @Override
                public void onFail() {

                }
            });
    }

    private void stopplay() {
        // Guarded by isPlaying, so an idle player is left alone, for example after a clip has
        // already finished.
        if (player.isPlaying()) {
            player.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the listener cleared so that player callbacks no longer touch
        // this activity's views after it is destroyed.
        stopplay();
        player.setVoicePlayListener(null);
    }

    @Override
    protected void initLocalData() {
        // Everything in this block needs a record and uses the views and the adapter created in
        // init().
        if (mHomework != null) {
            voicePath = mHomework.getVoiceUrls();
            TextView release_date = (TextView) findViewById(R.id.worl_release_date);
            // The creation time is shown as a span relative to now, followed by the published
            // suffix.
            release_date.setText(StringUtli.getFriendlyTimeSpanByNow(mHomework.getCreateTime()) + "发布");
            TextView work_content = (TextView) findViewById(R.id.work_content);
            work_content.setText(mHomework.getContent());
            TextView work_title = (TextView) findViewById(R.id.work_title);
            work_title.setText(mHomework.getTitle());
            TextView sibject = (TextView) findViewById(R.id.sibject);
            sibject.setText(mHomework.getSubjectName());
            TextView work_school = (TextView) findViewById(R.id.work_school);
            work_school.setText(mHomework.getSchoolName());
            TextView work_creater = (TextView) findViewById(R.id.work_creater);
            work_creater.setText(mHomework.getPublisherName());
            TextView endTime = (TextView) findViewById(R.id.work_end_time);
            // The deadline in milliseconds is formatted as yyyy-MM-dd HH:mm in the device locale.
            endTime.setText(TimeUtils.millis2String(mHomework.getDeadline(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
            String pictrueUrls = mHomework.getPictureUrls();
            // A comma list gives one ImageItem per entry, so "a.jpg,b.jpg" yields two thumbnails.
            // String.split drops trailing empty pieces, so "a.jpg," yields one.
            if (!StringUtils.isEmpty(pictrueUrls) && pictrueUrls.contains(",")) {
                String[] split = pictrueUrls.split(",");
                imageItems.clear();
                for (String aSplit : split) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = aSplit;
                    imageItems.add(imageItem);
                }
            } else if (!StringUtils.isEmpty(pictrueUrls)) {
                imageItems.clear();
                ImageItem imageItem = new ImageItem();
                imageItem.path = pictrueUrls;
                imageItems.add(imageItem);
            }
            // The same list object is handed back to the adapter and refreshed. With no URLs it
            // stays as built in init(), so the grid is empty.
            mImageAdapter.setNewData(imageItems);
            mImageAdapter.notifyDataSetChanged();

            // Status 2 greys out the text and swaps in the done artwork through done().
            if (mHomework.getStatus() == 2) {
                done();
            }
            // The edit and delete row appears only when User.isPatriarch() is false and the
            // logged-in user's id equals the publisher id.
            findViewById(R.id.bottom_two_button).
                    setVisibility(!User.isPatriarch() && User.getUserBean().getId() == mHomework.getPublisherId() ? View.VISIBLE : View.GONE);
            bottomCommit.setOnClickListener(new Click(new Click.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The publisher check is repeated on click; a user who is not the publisher
                    // only gets a toast.
                    if (User.getUserBean().getId() == mHomework.getPublisherId()) {
                        showLoading();
                        new Action().deleteHomework(mHomework.getHomeworkId(), ClassWorkDetailActivity.this, new OnResponseListener() {
                            @Override
                            public void onSuccess(ServerModel serverModel) {
                                hideLoading();
                                showSuccessTip("删除成功");
                                finish();
                            }

                            @Override
                            public void onError(ServerModel serverModel) {
                                hideLoading();
                                // Code 403 is treated as an expired login, so the user is sent to
                                // LoginActivity and this screen closes. Any other error shows the
                                // server's message.
                                if (serverModel.getCode() == 403) {
                                    showErrorTip("登录过期");
                                    startActivity(new Intent(ClassWorkDetailActivity.this, LoginActivity.class));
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
                    } else {
                        ToastUtils.showShort("只能删除自己发布的作业");
                    }
                }
            }));

            bottomCancel.setOnClickListener(new Click(new Click.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The publisher opens UpDateWorkActivity with the whole record under
                    // "UPDATEWORK".
                    if (User.getUserBean().getId() == mHomework.getPublisherId()) {
                        startActivity(new Intent(ClassWorkDetailActivity.this, UpDateWorkActivity.class)
                                .putExtra("UPDATEWORK", mHomework));
                    } else {
                        ToastUtils.showShort("只能修改自己发布的作业");
                    }
                }
            }));
        }
        // This runs even without a record; voicePath then stays null and the voice group is
        // hidden.
        voiceGroup.setVisibility(StringUtils.isEmpty(voicePath) ? View.GONE : View.VISIBLE);
        // read() itself skips the request when there is no record.
        read();
    }

    /**
     * Looks up the views and builds the grid. It must run before initLocalData and before any
     * playback touches recordBtn.
     */
    private void init() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.work_recycler);
        // Thumbnails are laid out four per row with a divider decoration.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new DivItemDecoration(2, true));
        imageItems = new ArrayList<>();
        // The adapter is bound to imageItems, the list that initLocalData later refills.
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        rv.setAdapter(mImageAdapter);
        bottomCancel = (TextView) findViewById(R.id.bottom_cancel);
        bottomCommit = (TextView) findViewById(R.id.bottom_commit);
        // The generic bottom buttons are relabelled here as edit homework and delete homework.
        bottomCancel.setText("修改作业");
        bottomCommit.setText("删除作业");
        recordBtn = (TextView) findViewById(R.id.record_btn);
        voiceGroup = findViewById(R.id.voice_group);
    }

    private TextView recordBtn;
    private View voiceGroup;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped thumbnail's measured size goes to the pager along with every URL in adapter
        // order, so position indexes that same list.
        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
        List<String> photoUrls = new ArrayList<>();
        for (ImageItem imageItem : mImageAdapter.getData()) {
            photoUrls.add(imageItem.path);
        }
        ImagePagerActivity.startImagePagerActivity(ClassWorkDetailActivity.this, photoUrls,
                position, imageSize);
    }

    /**
     * Greys the title, content and deadline, and swaps the type and course icons to their done
     * images.
     */
    private void done() {
        ((TextView) findViewById(R.id.work_content)).setTextColor(getResources().getColor(R.color.color_99));
        ((TextView) findViewById(R.id.work_end_time)).setTextColor(getResources().getColor(R.color.color_99));
        ((TextView) findViewById(R.id.work_title)).setTextColor(getResources().getColor(R.color.color_99));
        findViewById(R.id.work_type).setBackgroundResource(R.mipmap.work_done);
        findViewById(R.id.work_course_icon).setBackgroundResource(R.mipmap.work_done_icon);
    }
}
