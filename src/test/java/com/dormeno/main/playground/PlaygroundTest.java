/*
 * Tests the playground tab's two lists (the school album and the user's own posts) and switching
 * class, child and school. It also covers how posts display, likes, the share menu, publishing
 * with pictures, and editing or deleting one's own posts. Helpers reach each page's RecyclerView
 * through the ViewPager adapter, lay lists out at a fixed large size so far rows can be found, and
 * drive popup menus, pull-to-refresh and the image picker by hand. Assertions compare
 * CircleAdapter's data and rendered rows with the store's posts records, so each action is checked
 * both on screen and on the server.
 */
package com.dormeno.main.playground;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bean.CirclePostsRes;
import com.bean.User;
import com.dormeno.AppTest;
import com.dormeno.common.view.tagedit.TagEditText;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.playground.adapter.CircleAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaygroundTest extends AppTest {

    /** Logs in and opens the playground tab. */
    private static MainActivity playground(String phone) {
        MainActivity main = login(phone, "abc12345");
        click(main, R.id.main_tab_playground);
        return main;
    }

    /** The list of a page: 0 学校相册, 1 我发布的. */
    private static RecyclerView list(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview);
    }

    private static List<CirclePostsRes.ContentsBean> posts(RecyclerView list) {
        return ((CircleAdapter) list.getAdapter()).getDatas();
    }

    /**
     * Linear search of the adapter's data by writingId. It returns -1 when the id is absent, which
     * the delete test asserts; row() given such an id fails on a null holder.
     */
    private static int indexOf(RecyclerView list, String writingId) {
        List<CirclePostsRes.ContentsBean> posts = posts(list);
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getWritingId().equals(writingId)) return i;
        }
        return -1;
    }

    /** The view of a list's item, with every item laid out. */
    private static View item(RecyclerView list, int position) {
        // Measuring at 1080 by 30000 px and laying out makes the list bind holders for every
        // position that fits in that height. Without this, findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, String writingId) {
        return item(list, indexOf(list, writingId));
    }

    /** A drag on the refresh layout around the list (down: dy > 0). */
    private static void drag(RecyclerView list, float dy) {
        // Only DOWN and UP are sent to the list's parent, 100 ms apart at x 100 and starting at y
        // 1000, with no MOVE in between. The looper is idled afterwards so the layout's reaction
        // runs before the caller asserts.
        View layout = (View) list.getParent();
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the item of the popup menu shown last (its list has the given id). */
    private static void choose(int listId, int position) {
        // Idling first lets pending main-thread work run before the latest popup is looked up.
        // isShowing guards against picking up a popup left from an earlier step.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(item((RecyclerView) popup.getContentView().findViewById(listId), position));
    }

    /** Puts a picture into the device's Pictures folder, the app allowed to read it; answers its file. */
    private static File galleryPicture(String name) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, name);
        // The picture is 64×48, and the publishing test later asserts the stored photo's width of
        // 64.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return picture;
    }

    /** Picks the picture of the device's Pictures folder with the name in the release screen's gallery. */
    private static void pickPicture(ReleasePostsActivity release, String name) {
        RecyclerView images = release.findViewById(R.id.recycler_view);
        click(item(images, 0)); // 加图
        choose(R.id.bottom_recycleV, 0);
        // The intent is peeked before next() takes it from the queue, because receiveResult needs
        // that same intent to route the gallery's result back to the release screen.
        Intent started = shadowOf(release).peekNextStartedActivity();
        ImageGridActivity gallery = next(release);
        // Goes two levels into the gallery's content view and clicks every CheckBox whose text is
        // the file name. It then clicks that container's first child, and finally hands the
        // gallery's result code and intent to the release screen.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof CheckBox && ((CheckBox) rows.getChildAt(i)).getText().toString().equals(name)) {
                click(rows.getChildAt(i));
            }
        }
        click(rows.getChildAt(0));
        shadowOf(release).receiveResult(started, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static JsonObject post(String writingId) {
        return server.store.find("posts", "writingId", writingId);
    }

    /** How many posts of the server have the given value. */
    private static int count(String key, long value) {
        int n = 0;
        for (JsonElement e : server.store.list("posts")) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) n++;
        }
        return n;
    }

    @Test
    public void parentBrowsesSchoolAlbumAndOwnPostsPagedAndRefreshed() {
        MainActivity main = playground("13800000001");
        RecyclerView album = list(main, 0);
        // The first page holds 10 posts, each strictly newer than the next.
        assertEquals(10, album.getAdapter().getItemCount());
        for (int i = 1; i < 10; i++) {
            assertTrue(posts(album).get(i - 1).getCreateTime() > posts(album).get(i).getCreateTime());
        }

        // After scrolling far down, the list grows to every post of school 1, with the oldest post
        // last.
        album.scrollBy(0, 100000); // 滑到底加载下一页
        ShadowLooper.idleMainLooper();
        int total = count("schoolId", 1);
        assertEquals(total, album.getAdapter().getItemCount());
        assertEquals("开学第一天，孩子们精神饱满！", posts(album).get(total - 1).getContent());
        // A post by a parent is labelled with the child it belongs to; a teacher's post gets the
        // teacher label.
        assertEquals("赵强", text(row(album, "10"), R.id.nameTv));
        assertEquals("赵小刚的爸爸", text(row(album, "10"), R.id.classTv));
        assertEquals("老师", text(row(album, "12"), R.id.classTv));

        // A post is added straight to the store with a createTime beyond all others, so it must
        // come first after the refresh. The refresh also cuts the list back to one page of 10.
        server.store.list("posts").add(JsonParser.parseString("{\"writingId\": \"90\", \"schoolId\": 1, \"authorId\": 20000002,"
                + " \"roleId\": 3, \"content\": \"新到的帖子\", \"photos\": [], \"likeList\": [], \"createTime\": 4102444800000}"));
        album.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        drag(album, 600); // 下拉刷新
        assertEquals(10, album.getAdapter().getItemCount());
        assertEquals("新到的帖子", posts(album).get(0).getContent());

        // The own-posts page holds exactly this author's store posts, and every one is flagged as
        // self.
        RecyclerView mine = list(main, 1);
        assertEquals(count("authorId", 20000001), mine.getAdapter().getItemCount());
        for (CirclePostsRes.ContentsBean post : posts(mine)) {
            assertTrue(post.isSelf());
        }
    }

    @Test
    public void parentSwitchesChildAndSchool() {
        // For the first child the title and the name label follow that child, and the school
        // switcher is hidden. Menu row 1 moves to the second child, stores index 1 in User, and
        // shows the switcher; picking its row 1 loads a second school whose album has two posts.
        MainActivity main = playground("13800000001");
        assertEquals("李小明", ((TextView) main.findViewById(R.id.tv_titile_bar_left)).getText().toString());
        assertEquals("李小明的爸爸", ((TextView) main.findViewById(R.id.playground_name)).getText().toString());
        assertEquals("云谷实验小学", ((TextView) main.findViewById(R.id.playground_school)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.more_school).getVisibility());

        click(main, R.id.btn_titile_bar_right);
        choose(R.id.menu_recycler, 1);
        assertEquals("李小红", ((TextView) main.findViewById(R.id.tv_titile_bar_left)).getText().toString());
        assertEquals("李小红的爸爸", ((TextView) main.findViewById(R.id.playground_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_school).getVisibility());
        assertEquals(1, User.getCurrentStudents());

        click(main, R.id.more_school_group);
        choose(R.id.menu_recycler, 1);
        assertEquals("云谷第二小学", ((TextView) main.findViewById(R.id.playground_school)).getText().toString());
        RecyclerView album = list(main, 0);
        assertEquals(2, album.getAdapter().getItemCount());
        assertEquals("小红在二小的第一次升旗仪式。", posts(album).get(0).getContent());
    }

    @Test
    public void teacherSwitchesClass() {
        // A teacher's title is the class and the school label is hidden. Menu row 1 sets the
        // current lesson index to 1 and loads a full first page for that class.
        MainActivity main = playground("13800000005");
        TextView title = main.findViewById(R.id.tv_titile_bar_left);
        assertEquals("一年级1班", title.getText().toString());
        assertEquals("孙丽", ((TextView) main.findViewById(R.id.playground_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.playground_school).getVisibility());
        click(main, R.id.btn_titile_bar_right);
        choose(R.id.menu_recycler, 1);
        assertEquals("二年级1班", title.getText().toString());
        assertEquals(1, User.getCurrentLessons());
        assertEquals(10, list(main, 0).getAdapter().getItemCount());
    }

    @Test
    public void longTextExpandsAndPhotoOpensFullScreen() {
        MainActivity main = playground("13800000002");
        RecyclerView album = list(main, 0);
        // contentTv holds the text at child 0 and the toggle at child 1. A long post starts at 3
        // lines with the toggle shown. The row is looked up again after the click rather than
        // reusing the old views; then the text has no line limit and the bean's expand flag is
        // set. A short post keeps the toggle gone.
        ViewGroup content = row(album, "5").findViewById(R.id.contentTv);
        TextView text = (TextView) content.getChildAt(0);
        TextView plus = (TextView) content.getChildAt(1);
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals("全文", plus.getText().toString());
        assertEquals(3, text.getMaxLines());
        click(plus);
        content = row(album, "5").findViewById(R.id.contentTv);
        assertEquals("收起", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals(Integer.MAX_VALUE, ((TextView) content.getChildAt(0)).getMaxLines());
        assertTrue(posts(album).get(indexOf(album, "5")).isExpand());
        assertEquals(View.GONE, ((ViewGroup) row(album, "12").findViewById(R.id.contentTv)).getChildAt(1).getVisibility());

        // Clicking the second photo in the first group of post 6 opens the full-screen pager at
        // index 1, and its indicator counts 4 photos.
        ViewGroup photos = row(album, "6").findViewById(R.id.multiImagView);
        click(((ViewGroup) photos.getChildAt(0)).getChildAt(1));
        ImagePagerActivity pager = next(main);
        assertEquals("2/4", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager)).getCurrentItem());
    }

    @Test
    public void likeAndUnlikeFollowOnTheServer() {
        MainActivity main = playground("13800000002");
        RecyclerView album = list(main, 0);
        // The row is looked up again after each click. The count, the icon, the bean's like list
        // and the store's likeList all follow the first click and return to empty after the
        // second.
        View row = row(album, "9");
        assertEquals("0", text(row, R.id.liskTV));
        click(row.findViewById(R.id.btn_good_up));
        row = row(album, "9");
        assertEquals("1", text(row, R.id.liskTV));
        assertEquals(View.VISIBLE, row.findViewById(R.id.good_up_praised).getVisibility());
        assertTrue(posts(album).get(indexOf(album, "9")).getLikeList().contains(20000002));
        assertEquals(20000002, post("9").getAsJsonArray("likeList").get(0).getAsLong());

        click(row.findViewById(R.id.btn_good_up));
        row = row(album, "9");
        assertEquals("0", text(row, R.id.liskTV));
        assertEquals(View.VISIBLE, row.findViewById(R.id.good_up_normal).getVisibility());
        assertTrue(posts(album).get(indexOf(album, "9")).getLikeList().isEmpty());
        assertEquals(0, post("9").getAsJsonArray("likeList").size());
    }

    @Test
    public void shareMenuGetsTheServersLink() {
        MainActivity main = playground("13800000002");
        RecyclerView album = list(main, 0);
        // The share popup must be showing, and its URL field is compared with a fixed link ending
        // in the post's id.
        click(row(album, "7").findViewById(R.id.circle_share));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("http://www.campus.example/share/playground/7",
                ((TextView) popup.getContentView().findViewById(R.id.share_url)).getText().toString());
    }

    @Test
    public void parentPublishesTextTagAndPhotos() throws Exception {
        galleryPicture("sports.png");

        MainActivity main = playground("13800000003");
        click(main, R.id.release_post);
        ReleasePostsActivity release = next(main);
        TagEditText input = release.findViewById(R.id.et_content);
        // One #...# segment yields exactly one TagSpan. The emoji panel's first cell then appends
        // its emoji at the end of the text.
        input.setText("运动会 #跑步# 第一名");
        assertEquals(1, input.getText().getSpans(0, input.length(), TagEditText.TagSpan.class).length);
        click(release, R.id.leave_info_what);
        assertEquals(View.VISIBLE, release.findViewById(R.id.emojicons_rl).getVisibility());
        GridView emojis = find(release.findViewById(R.id.emojicons_rl), GridView.class);
        emojis.performItemClick(null, 0, 0);
        assertEquals("运动会 #跑步# 第一名\uD83D\uDE00", input.getText().toString());

        RecyclerView images = release.findViewById(R.id.recycler_view);
        pickPicture(release, "sports.png");
        assertEquals(2, images.getAdapter().getItemCount());

        // Main is paused before publishing so that resuming it later reloads both lists.
        // Publishing finishes off the main thread, so the loop sleeps and idles up to 100 times,
        // 50 ms each, until the release screen finishes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        click(release, R.id.release_post);
        for (int i = 0; i < 100 && !release.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("发布成功", toast());
        // The last store record is the new post. It carries the typed text, this parent's student
        // and school, and one uploaded photo re-encoded as .jpg that keeps the source width of 64.
        JsonObject post = server.store.list("posts").get(server.store.list("posts").size() - 1).getAsJsonObject();
        assertEquals("运动会 #跑步# 第一名\uD83D\uDE00", post.get("content").getAsString());
        assertEquals(10000003, post.get("studentId").getAsLong());
        assertEquals(1, post.get("schoolId").getAsInt());
        JsonObject photo = post.getAsJsonArray("photos").get(0).getAsJsonObject();
        assertTrue(photo.get("url").getAsString().startsWith("http://www.campus-service.example/files/"));
        assertTrue(photo.get("url").getAsString().endsWith(".jpg")); // 压缩后的 JPEG
        assertEquals(64, photo.get("width").getAsInt());

        // After the resume, the new post heads both the album and the own-posts list, labelled as
        // a parent's post.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        String id = post.get("writingId").getAsString();
        assertEquals(id, posts(list(main, 0)).get(0).getWritingId());
        assertEquals(id, posts(list(main, 1)).get(0).getWritingId());
        assertEquals("赵小刚的爸爸", text(row(list(main, 0), id), R.id.classTv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a picture file that is gone does not decode
    public void aPictureGoneBeforePublishingIsToldAndNothingPosted() throws Exception {
        // The picked file is deleted before publishing, so the upload fails. The loop waits for
        // the error toast, and the store's post count must stay where it was.
        File gone = galleryPicture("gone.png");
        MainActivity main = playground("13800000003");
        click(main, R.id.release_post);
        ReleasePostsActivity release = next(main);
        ((TagEditText) release.findViewById(R.id.et_content)).setText("运动会");
        pickPicture(release, "gone.png");
        gone.delete();
        int before = server.store.list("posts").size();
        click(release, R.id.release_post);
        for (int i = 0; i < 100 && !"图片上传出错了".equals(toast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("图片上传出错了", toast());
        assertEquals(before, server.store.list("posts").size());
    }

    @Test
    public void aFailedLoadMoreKeepsThePostsShown() {
        MainActivity main = playground("13800000002");
        RecyclerView album = list(main, 0);
        // Emptying the teacher's userSchools in the store makes the next-page request fail. The
        // entry is restored right after the scroll so nothing else sees the change. The failure
        // gives a toast, while the 10 loaded posts stay shown and the list stays visible.
        JsonObject teacher = server.store.find("users", "id", 20000002);
        JsonElement schools = teacher.remove("userSchools");
        teacher.add("userSchools", new JsonArray()); // the next page is refused
        album.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        teacher.add("userSchools", schools);
        assertEquals("学校信息错误", toast());
        assertEquals(10, album.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, album.getVisibility());
    }

    @Test
    public void parentWithoutChildGetsTipInsteadOfPublishing() {
        // A parent with no child sees the page's no-result view. Tapping publish gives a toast and
        // starts no screen.
        MainActivity main = playground("13800000004");
        assertEquals(View.VISIBLE, ((View) list(main, 0).getParent().getParent()).findViewById(R.id.def_no_res).getVisibility());
        shadowOf(main).clearNextStartedActivities(); // the home tab's permission request
        click(main, R.id.release_post);
        assertEquals("请先绑定孩子才可以发表", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void authorEditsAndDeletesOwnPostsOthersOfferNeither() {
        MainActivity main = playground("13800000001");
        RecyclerView album = list(main, 0);
        // Posts by others hide the more menu, while the user's own posts show it.
        assertEquals(View.GONE, row(album, "12").findViewById(R.id.circle_more_menu).getVisibility());

        RecyclerView mine = list(main, 1);
        View row = row(mine, "6");
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_more_menu).getVisibility());
        // Menu row 0 opens the editor filled with the post's text. Saving changes only the
        // content; the post keeps all 4 photos.
        click(row.findViewById(R.id.circle_more_menu));
        choose(R.id.bottom_recycleV, 0);
        UpDatePostsActivity update = next(main);
        TagEditText input = update.findViewById(R.id.et_content);
        assertEquals("小红的手工作品：纸做的小房子。", input.getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_tip).getVisibility());
        input.setText("小红的手工作品：#纸房子#");
        click(update, R.id.release_post);
        assertTrue(update.isFinishing());
        assertEquals("小红的手工作品：#纸房子#", post("6").get("content").getAsString());
        assertEquals(4, post("6").getAsJsonArray("photos").size());

        // Menu row 1 asks for confirmation. The positive button removes the post from the store
        // and drops exactly one row from the list.
        int before = mine.getAdapter().getItemCount();
        click(row(mine, "2").findViewById(R.id.circle_more_menu));
        choose(R.id.bottom_recycleV, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(post("2"));
        assertEquals(before - 1, mine.getAdapter().getItemCount());
        assertEquals(-1, indexOf(mine, "2"));
    }
}
