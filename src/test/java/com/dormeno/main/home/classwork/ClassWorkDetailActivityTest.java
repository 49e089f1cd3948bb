package com.dormeno.main.home.classwork;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.playground.ImagePagerActivity;
import com.google.gson.JsonPrimitive;
import com.sollevia.recordkit.player.VoiceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reading a homework as a parent: its fields, photos, voice note and the unread count on the home
 * grid.
 */
public class ClassWorkDetailActivityTest extends HomeworkTest {

    @Test
    public void parentReadsHomeworkWithPhotosAndVoiceNote() {
        // the device's player: every voice note lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = login("13800000001", "abc12345");
        // Read before opening the detail; after going back it must be one lower.
        int unread = entryCount(main, "班级作业");
        ClassWorkDetailActivity detail = open(openClassWork(main).get(), "背诵古诗《静夜思》");

        assertEquals("熟读并背诵《静夜思》，明天课上抽查。", text(detail, R.id.work_content));
        assertEquals("语文", text(detail, R.id.sibject));
        assertEquals("云谷实验小学", text(detail, R.id.work_school));
        assertEquals("王芳", text(detail, R.id.work_creater));
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_two_button).getVisibility());
        // Opening the detail records the reader in the homework's readBy.
        assertTrue(server.store.find("homework", "homeworkId", 1).getAsJsonArray("readBy").contains(new JsonPrimitive(20000001)));

        RecyclerView photos = detail.findViewById(R.id.work_recycler);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Row 1 is the second of the two photos, so the pager opens on 2/2.
        clickRow(photos, 1);
        ImagePagerActivity pager = next(detail);
        assertEquals("2/2", text(pager, R.id.image_pager_indicator));

        click(detail, R.id.record);
        assertEquals("语音时长: 00:01", text(detail, R.id.record_size));
        assertTrue(VoiceManager.getInstance(detail).isPlaying());
        // Two seconds is past the one-second length set above, so playback has ended by then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(VoiceManager.getInstance(detail).isPlaying());

        backTo(main);
        assertEquals(unread - 1, entryCount(main, "班级作业"));
    }
}
