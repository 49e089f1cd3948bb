/*
 * Tests of editing and deleting homework from its detail screen as the teacher account. Only the
 * publisher's own homework shows the edit and delete buttons. Edits and deletes reach the server
 * store and appear in the list after a resume. Changing the class either takes that class's only
 * subject or offers its subjects. A picture deleted before sending shows the upload tip.
 */
package com.dormeno.main.home.classwork;

import android.Manifest;
import android.view.View;

import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpDateWorkActivityTest extends HomeworkTest {

    @Test
    public void onlyThePublisherEditsAndDeletesHomework() {
        MainActivity main = login("13800000002", "abc12345");
        ActivityController<ClassWorkActivity> controller = openClassWork(main);
        ClassWorkActivity work = controller.get();
        // Homework 2 belongs to another teacher, so the two-button bar stays hidden.
        ClassWorkDetailActivity detail = open(work, "口算练习"); // 赵强's
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_two_button).getVisibility());
        // Opening the detail as a teacher must leave homework 2's readBy list empty.
        assertEquals(0, server.store.find("homework", "homeworkId", 2).getAsJsonArray("readBy").size()); // a teacher isn't a reader

        click(work, R.id.title_bar_right_btn);
        clickRow(popupList(R.id.menu_recycler), 1); // 二年级1班
        detail = open(work, "生字抄写"); // hers
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_two_button).getVisibility());
        assertEquals("修改作业", text(detail, R.id.bottom_cancel));
        click(detail, R.id.bottom_cancel);
        UpDateWorkActivity update = next(detail);
        assertEquals("生字抄写", text(update, R.id.publish_title));
        assertEquals("二年级1班", text(update, R.id.publish_class));
        type(update, R.id.publish_title, "生字抄写两遍");
        click(update, R.id.bottom_commit);
        assertTrue(update.isFinishing());
        assertEquals("生字抄写两遍", server.store.find("homework", "homeworkId", 3).get("title").getAsString());
        // The list reloads on resume, so pausing and resuming makes it show the new title.
        controller.pause().resume();
        assertTrue(titles(work).contains("生字抄写两遍"));

        detail = open(work, "生字抄写两遍");
        assertEquals("删除作业", text(detail, R.id.bottom_commit));
        click(detail, R.id.bottom_commit);
        assertEquals("删除成功", toast());
        assertTrue(detail.isFinishing());
        // The record is gone from the store, so find answers null.
        assertNull(server.store.find("homework", "homeworkId", 3));
        controller.pause().resume();
        assertFalse(titles(work).contains("生字抄写两遍"));
    }

    @Test
    public void aClassWithOneLessonTakesItsSubject() {
        teachesMathsInClass102();
        // copy answers the stored object, so these properties change the record the server serves.
        // The asserts after the edit read that same object.
        JsonObject maths = copy(1, 101);
        maths.addProperty("classId", 102);
        maths.addProperty("subjectId", 2);
        maths.addProperty("title", "数学口算");
        ClassWorkActivity work = openClassWork(login("13800000002", "abc12345")).get();
        click(work, R.id.title_bar_right_btn);
        clickRow(popupList(R.id.menu_recycler), 1); // 二年级1班
        ClassWorkDetailActivity detail = open(work, "数学口算");
        click(detail, R.id.bottom_cancel);
        UpDateWorkActivity update = next(detail);

        // Moving the homework to a class with a single subject replaces its subject with that one.
        choose(update, R.id.publish_class, 0); // 一年级1班: 语文 only
        assertEquals("语文", text(update, R.id.publish_course));
        click(update, R.id.bottom_commit);
        // The asserts read the store's own object, so they see what the update request wrote.
        assertEquals(101, maths.get("classId").getAsInt());
        assertEquals(1, maths.get("subjectId").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture files
    public void aPictureGoneBeforeSendingShowsTheTip() throws Exception {
        // Only camera and storage are granted here, since this test records no voice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A copy of homework 1 under its own title lets open() find it in the list.
        copy(1, 102).addProperty("title", "观察日记");
        File picture = picture("gone.png");
        ClassWorkDetailActivity detail = open(openClassWork(login("13800000002", "abc12345")).get(), "观察日记");
        click(detail, R.id.bottom_cancel);
        UpDateWorkActivity update = next(detail);
        attachNewestPicture(update);
        // The picture is removed after it is attached, so sending fails while the form shows its
        // loading.
        picture.delete();
        click(update, R.id.bottom_commit);
        whileLoading(update);
        assertEquals("图片上传出错了", toast());
        assertEquals(View.GONE, update.findViewById(com.dormeno.common.R.id.base_loading).getVisibility());
    }

    @Test
    public void editingOffersTheSubjectsOfTheChosenClass() {
        teachesMathsInClass102();
        MainActivity main = login("13800000002", "abc12345");
        ClassWorkDetailActivity detail = open(openClassWork(main).get(), "背诵古诗《静夜思》");
        click(detail, R.id.bottom_cancel);
        UpDateWorkActivity update = next(detail);

        // After the second class is chosen, the subject list holds its two subjects. Row 1 is the
        // one the extra teaching row added.
        choose(update, R.id.publish_class, 1); // 二年级1班
        choose(update, R.id.publish_course, 1); // its 数学
        assertEquals("数学", text(update, R.id.publish_course));
        click(update, R.id.bottom_commit);

        // Homework 1 now points at class 102 and subject 2, both written by the update.
        assertEquals(102, server.store.find("homework", "homeworkId", 1).get("classId").getAsInt());
        assertEquals(2, server.store.find("homework", "homeworkId", 1).get("subjectId").getAsInt());
    }
}
