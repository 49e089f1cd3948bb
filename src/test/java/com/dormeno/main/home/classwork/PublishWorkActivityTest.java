/*
 * Tests of publishing homework as the teacher account. One test fills the form, attaches a gallery
 * picture and a recorded voice note, and commits; it then checks the stored record and that the
 * parent account sees the homework. Other tests check the tip shown when a picture fails to upload
 * and that leaving the recorder stops its timer. One more checks the order of the validation tips
 * for missing fields and a past deadline. Permissions and the media player's durations are set
 * before each test.
 */
package com.dormeno.main.home.classwork;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap.compress write real PNG bytes, which the form then compresses
 * and uploads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture files
public class PublishWorkActivityTest extends HomeworkTest {

    @Before
    public void userAllowsTheDevice() {
        // Granting these up front keeps permission prompts from interrupting the camera, gallery,
        // recorder and phone-state code the screens reach.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // the device's player: every voice note lasts three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void teacherPublishesWithPhotoAndVoiceNoteAndParentsOfTheClassSeeIt() throws Exception {
        picture("blackboard.png");
        MainActivity main = login("13800000002", "abc12345");
        ClassWorkActivity work = openClassWork(main).get();
        click(work, R.id.publish_work);
        PublishWorkActivity publish = next(work);

        // Row 0 picks the first class, where she teaches a single subject, so the course field
        // fills itself.
        choose(publish, R.id.publish_class, 0);
        assertEquals("一年级1班", text(publish, R.id.publish_class));
        assertEquals("语文", text(publish, R.id.publish_course)); // her only subject there
        // A deadline one year ahead stays after now, which the last validation step requires.
        pickDeadline(publish, 1);
        type(publish, R.id.publish_title, "观察日记");
        type(publish, R.id.publish_content, "观察一种植物，写一篇日记。");

        attachNewestPicture(publish);
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        click(publish, R.id.be_leave_record);
        VoiceRecordActivity recorder = next(publish);
        click(recorder, R.id.iv_voice_record);
        // Six seconds of main-looper time run the recorder's timer, so the form later reports
        // 00:06. The player reports its own three seconds from the media info provider.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        click(recorder, R.id.iv_voice_record);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.commit_group).getVisibility());
        // Playback reads the duration from the shadow player, hence 00:03 rather than the six
        // recorded seconds.
        click(recorder, R.id.play_back);
        assertEquals("00:03", text(recorder, R.id.total));
        click(recorder, R.id.record_commit);
        assertEquals("上传成功", toast());
        returnResult(publish, recorder);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_group).getVisibility());
        assertEquals("语音时长: 00:06", text(publish, R.id.record_size));

        // Counting before the commit lets the test prove exactly one homework was added.
        int before = server.store.list("homework").size();
        click(publish, R.id.bottom_commit);
        // Up to 100 rounds of 50 ms, five seconds in all, give the background compression time to
        // finish. Each round drains the main looper so the upload callbacks and finish() can run.
        for (int i = 0; i < 100 && !publish.isFinishing(); i++) { // photos are compressed off the main thread
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("发布成功", toast());
        assertEquals(before + 1, server.store.list("homework").size());
        JsonObject homework = server.store.find("homework", "title", "观察日记");
        assertEquals(101, homework.get("classId").getAsInt());
        // One attached picture yields a single entry in the comma-separated URL list.
        assertEquals(1, homework.get("pictureUrls").getAsString().split(",").length);
        // The file key is the part of the voice URL after "/files/", which indexes the fake
        // server's file map.
        byte[] voice = server.store.files.get(homework.get("voiceUrls").getAsString().replaceAll(".*/files/", ""));
        // A first byte of all ones plus the top three bits of the second byte set is the MP3 frame
        // sync pattern. So the note was encoded as MP3 before upload.
        assertTrue(voice.length > 0 && (voice[0] & 0xFF) == 0xFF && (voice[1] & 0xE0) == 0xE0); // MP3 frames

        // Logging in again as the parent account checks that the new homework reaches the class's
        // parents.
        main = login("13800000001", "abc12345");
        assertTrue(titles(openClassWork(main).get()).contains("观察日记"));
    }

    @Test
    public void aPictureGoneBeforeSendingShowsTheTip() throws Exception {
        File picture = picture("gone.png");
        ClassWorkActivity work = openClassWork(login("13800000002", "abc12345")).get();
        click(work, R.id.publish_work);
        PublishWorkActivity publish = next(work);
        choose(publish, R.id.publish_class, 0);
        pickDeadline(publish, 1);
        type(publish, R.id.publish_title, "观察日记");
        type(publish, R.id.publish_content, "观察一种植物，写一篇日记。");
        attachNewestPicture(publish);
        // Deleting the file after it is attached makes sending fail once the commit starts.
        picture.delete();
        click(publish, R.id.bottom_commit);
        whileLoading(publish);
        assertEquals("图片上传出错了", toast());
        // The loading overlay must close after the failure so the form stays usable.
        assertEquals(View.GONE, publish.findViewById(com.dormeno.common.R.id.base_loading).getVisibility());
    }

    @Test
    public void leavingTheRecorderByTheBackKeyStopsIt() {
        ClassWorkActivity work = openClassWork(login("13800000002", "abc12345")).get();
        click(work, R.id.publish_work);
        PublishWorkActivity publish = next(work);
        click(publish, R.id.be_leave_record);
        // The recorder gets its own controller instead of next(), so the test can drive its
        // lifecycle through to destroy.
        ActivityController<VoiceRecordActivity> recorder =
                Robolectric.buildActivity(VoiceRecordActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        click(recorder.get(), R.id.iv_voice_record);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The back key is pressed first, then pause, stop and destroy follow as they do when the
        // screen is left.
        recorder.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        recorder.pause().stop().destroy();
        ProgressBar seconds = recorder.get().findViewById(R.id.rpb_voice);
        // The progress read after leaving must not move over five more seconds of looper time, so
        // no timer is left running.
        int progress = seconds.getProgress();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(progress, seconds.getProgress());
    }

    @Test
    public void missingFieldsAndAPastDeadlineShowTheTipAndSendNothing() {
        // The extra teaching row gives the second class two subjects. The subject is then not
        // filled in by itself, and its tip can show.
        teachesMathsInClass102();
        MainActivity main = login("13800000002", "abc12345");
        ClassWorkActivity work = openClassWork(main).get();
        click(work, R.id.publish_work);
        PublishWorkActivity publish = next(work);
        int before = server.store.list("homework").size();

        // Each commit shows the tip for the first missing field, in the order class, subject,
        // deadline, title, content. Only after all of these does it check that the deadline is
        // after now.
        click(publish, R.id.bottom_commit);
        assertEquals("请选择班级", toast());
        choose(publish, R.id.publish_class, 1); // 二年级1班: 语文, 数学
        click(publish, R.id.bottom_commit);
        assertEquals("请选择学科", toast());
        choose(publish, R.id.publish_course, 1);
        assertEquals("数学", text(publish, R.id.publish_course));
        click(publish, R.id.bottom_commit);
        assertEquals("请选择截止日期", toast());
        // A deadline one year back passes the presence check but fails the final time check.
        pickDeadline(publish, -1);
        click(publish, R.id.bottom_commit);
        assertEquals("请填写作业标题", toast());
        type(publish, R.id.publish_title, "观察日记");
        click(publish, R.id.bottom_commit);
        assertEquals("请填写作业内容", toast());
        type(publish, R.id.publish_content, "观察一种植物，写一篇日记。");
        click(publish, R.id.bottom_commit);
        assertEquals("结束时间必须在当前时间之后", toast());

        // None of the refused commits stores homework or closes the form.
        assertEquals(before, server.store.list("homework").size());
        assertFalse(publish.isFinishing());
    }

    /** Picks a deadline this many years from now in the date dialog. */
    static void pickDeadline(PublishWorkActivity publish, int years) {
        // Only the year wheel is changed; month and day are left as the dialog shows them. So 1
        // lands safely in the future and -1 safely in the past.
        click(publish, R.id.publish_endTime);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = dialog.findViewById(com.dormeno.common.R.id.date_picker_year);
        // For example, in year Y with years = -1 the wheel is set to Y - 1.
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + years);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
