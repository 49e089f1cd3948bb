/*
 * Tests of sending a class notice: a teacher opens the sending screen from the class notice list,
 * picks a class in the class chooser, types a title and content, may attach a gallery picture, and
 * then commits. The chooser and the gallery run as real activities. Their results are handed back
 * to the sending screen by hand, through receiveResult and the intent that started them. The
 * server's store is then checked for the sent notice, or for an unchanged notice count when a tip
 * or an error stops the sending.
 */
package com.dormeno.main.home.inform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormeno.AppTest;
import com.dormeno.common.view.shoping.ShopOneToManyActivity;
import com.dormeno.main.R;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendInformActivityTest extends AppTest {

    /** From a teacher's class notices, "发通知". */
    private static SendInformActivity openSend() {
        Activity main = login("13800000002", "abc12345");
        InformListActivity inform = InformListActivityTest.open(main, InformListAdapter.CLASS_INFORM).get();
        click(inform, R.id.send_inform);
        // next() gives the activity that the 发通知 click started.
        return next(inform);
    }

    /** Picks the class of the given row in the class chooser and hands the choice back. */
    private static void chooseClass(SendInformActivity send, int row) {
        click(send, R.id.inform_body);
        // The intent is peeked, not taken, so next() can still build the chooser from it and
        // receiveResult can pair the result with it.
        Intent request = shadowOf(send).peekNextStartedActivity();
        ShopOneToManyActivity shop = next(send);
        RecyclerView rows = shop.findViewById(com.dormeno.common.R.id.rv_list);
        // Laid out so the chooser's rows exist as child views.
        layout(rows);
        click(rows.getChildAt(row));
        click(shop, com.dormeno.common.R.id.bottom_commit);
        ShadowActivity shadow = shadowOf(shop);
        // Robolectric does not pass a finished activity's result back by itself, so the chooser's
        // result code and intent are delivered to the sending screen here.
        shadowOf(send).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Puts a picture into the device's gallery, then picks it there for the notice; answers its file. */
    private static File pickPicture(SendInformActivity send) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File file = new File(pictures, "blackboard.png");
        // A 16 by 16 RGB PNG written with ImageIO gives the gallery a real file to list.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        // Granted before the click so the picture chooser does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(send, R.id.be_leave_select_imgae);
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.dormeno.common.R.id.bottom_recycleV);
        layout(choices);
        click(choices.getChildAt(0)); // 从手机相册选择
        Intent request = shadowOf(send).peekNextStartedActivity();
        ImageGridActivity gallery = next(send);
        // The gallery's content view is walked by position: its first child, then that child's
        // first child, whose child 1 is the picture's check box and child 0 the done button.
        ViewGroup items = (ViewGroup) ((ViewGroup) gallery.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        items = (ViewGroup) items.getChildAt(0);
        CheckBox picture = (CheckBox) items.getChildAt(1);
        assertEquals("blackboard.png", picture.getText().toString());
        click(picture);
        click(items.getChildAt(0)); // 完成
        shadowOf(send).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // After the result arrives, the sending screen's picture list holds exactly the one picked
        // picture.
        assertEquals(1, ((RecyclerView) send.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        return file;
    }

    @Test
    public void teacherSendsClassNoticeWithPhotoSeenOnlyByThatClassesParents() throws Exception {
        SendInformActivity send = openSend();
        chooseClass(send, 0);
        assertTrue(((TextView) send.findViewById(R.id.inform_body)).getText().toString().startsWith("一年级1班"));
        type(send, R.id.inform_title, "美术课带彩笔");
        type(send, R.id.be_leave_content, "明天美术课请带好彩笔。");
        pickPicture(send);

        click(send, R.id.bottom_commit);
        // the photo is compressed off the main thread, then uploaded and the notice sent
        for (int i = 0; i < 200 && !send.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("发送成功", toast());
        JsonObject sent = server.store.find("notices", "title", "美术课带彩笔");
        // Only class 101 is stored, the class at row 0 of the chooser.
        assertEquals("[101]", sent.get("classIds").toString());
        assertEquals("王老师", sent.get("publisherName").getAsString());
        String photo = sent.get("picUrl").getAsString();
        assertTrue(photo.startsWith("http://www.campus-service.example/files/"));
        // A single photo URL, with no comma joining several.
        assertFalse(photo.contains(","));

        // a parent of class 101 sees it with its photo; a parent of class 102 only does not
        Activity main = login("13800000001", "abc12345");
        InformListActivity inform = InformListActivityTest.open(main, InformListAdapter.CLASS_INFORM).get();
        assertEquals("美术课带彩笔", InformListActivityTest.rows(inform).get(0).getTitle());
        click(InformListActivityTest.list(inform).getChildAt(0));
        InformDetailActivity detail = next(inform);
        assertEquals("明天美术课请带好彩笔。", ((TextView) detail.findViewById(R.id.inform_detail_content)).getText().toString().trim());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.inform_detail_recycler)).getAdapter().getItemCount());

        main = login("13800000003", "abc12345");
        inform = InformListActivityTest.open(main, InformListAdapter.CLASS_INFORM).get();
        // The other parent's list still has only its 2 notices, without the new one on top.
        assertEquals(2, InformListActivityTest.rows(inform).size());
        assertEquals("语文朗诵比赛", InformListActivityTest.rows(inform).get(0).getTitle());
    }

    @Test
    public void noClassNoTitleOrNoContentShowsTipAndSendsNothing() {
        // Counted first so every failure case can check that no notice was added.
        int notices = server.store.list("notices").size();
        SendInformActivity send = openSend();
        type(send, R.id.inform_title, "标题");
        type(send, R.id.be_leave_content, "内容");
        click(send, R.id.bottom_commit);
        // With no class chosen, this tip comes before the title and content are checked.
        assertEquals("请选择通知对象", toast());

        chooseClass(send, 1);
        assertEquals("二年级1班", ((TextView) send.findViewById(R.id.inform_body)).getText().toString());
        // Typing an empty string clears the title.
        type(send, R.id.inform_title, "");
        click(send, R.id.bottom_commit);
        assertEquals("请填写通知标题", toast());

        type(send, R.id.inform_title, "标题");
        type(send, R.id.be_leave_content, "");
        click(send, R.id.bottom_commit);
        assertEquals("请填写通知内容", toast());
        // After all three tips the screen is still open.
        assertFalse(send.isFinishing());
        assertEquals(notices, server.store.list("notices").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture files: a missing one does not decode
    public void aPictureGoneBeforeSendingShowsAnErrorAndSendsNothing() throws Exception {
        int notices = server.store.list("notices").size();
        SendInformActivity send = openSend();
        chooseClass(send, 0);
        type(send, R.id.inform_title, "标题");
        type(send, R.id.be_leave_content, "内容");
        // The file is deleted after being picked, so the sending screen holds a path that no
        // longer exists when it processes the picture.
        assertTrue(pickPicture(send).delete());
        click(send, R.id.bottom_commit);
        View loading = send.findViewById(R.id.base_loading);
        // Waits up to about 4 seconds for the loading view to leave the VISIBLE state, which
        // happens once the upload fails.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("图片上传出错了", toast());
        assertEquals(notices, server.store.list("notices").size());
    }
}
