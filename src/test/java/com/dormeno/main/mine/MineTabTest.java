/*
 * Checks what the mine tab shows and changes for parents, teachers and an account holding both
 * roles. It covers header texts and visibilities, the teaching-assignment list, editing nickname,
 * sex and avatar, the three-step phone change, and switching role or school. Tests log in through
 * MineTest.mineTab, walk screens with next() and back(), and check User, ACache and the store's
 * users records, so each change is seen on screen, in memory and on the server. The phone-change
 * and role-switch tests log in again to show the change lasts beyond the session.
 */
package com.dormeno.main.mine;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.bean.User;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.utils.ACache;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.courseinformation.CourseInformationActivity;
import com.dormeno.main.mine.editphone.EditPhoneActivity;
import com.dormeno.main.mine.editphone.EditPhoneActivity1;
import com.dormeno.main.mine.editphone.EditPhoneActivity2;
import com.dormeno.main.mine.setting.NikeNameActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends MineTest {

    @Test
    public void parentSeesNameYunNumberRoleAndChildren() {
        // After mineTab the main index is 2. A parent sees the linked-children count and no class
        // row. The role arrow is invisible here but visible for the two-role account further down.
        MainActivity main = mineTab("13800000001");
        assertEquals(2, BaseMain.getInstance().getMainIndex());
        assertEquals("李华", text(main, R.id.mine_name));
        assertEquals("20000001", text(main, R.id.mine_id));
        assertEquals("家长", text(main, R.id.role_name));
        assertEquals("已关联2个孩子", text(main, R.id.about_child_count));
        assertEquals(View.GONE, main.findViewById(R.id.mine_class_name).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mine_role_arrow).getVisibility());
    }

    @Test
    public void teacherSeesTeachingAssignments() {
        // This test logs in with a value of the form shown as the user's number on the tab. A
        // teacher's role label carries the school name in brackets, and the children entry is
        // gone.
        MainActivity main = mineTab("20000002");
        assertEquals("班主任(云谷实验小学)", text(main, R.id.role_name));
        assertEquals(View.GONE, main.findViewById(R.id.mine_about_child).getVisibility());
        click(main, R.id.mine_class_name);
        CourseInformationActivity courses = next(main);
        RecyclerView list = courses.findViewById(R.id.inform_list_recycle);
        assertEquals(3, list.getAdapter().getItemCount()); // two classes and the footer
        assertEquals("一年级1班", rowText(list, 0, R.id.class_name));
        assertEquals("语文", rowText(list, 0, R.id.course));
        // Only the first class is marked as one this teacher leads; the second keeps the marker
        // invisible.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.is_director).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.is_director).getVisibility());
        assertEquals("已显示全部信息", rowText(list, 2, R.id.list_bottom_text));
    }

    @Test
    public void editsNicknameSexAndAvatar() throws Exception {
        // A real 8×8 PNG is written to the shared Pictures folder, and camera and storage
        // permissions are granted up front. This gives the image picker a file to list and lets it
        // open without a permission request.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "head.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mineTab("13800000004");
        click(main, R.id.mine_info);
        MineDetailActivity detail = next(main);
        assertEquals("陈静", text(detail, R.id.detail_name));
        assertEquals("女", text(detail, R.id.mine_sex_tv));

        // The nickname returns from its own screen through back(). Sex is picked inline from the
        // bottom selector, where row 0 gives the first label.
        click(detail, R.id.mine_info_nikename);
        NikeNameActivity nick = next(detail);
        type(nick, R.id.nikename_et, "静静妈妈");
        click(nick, R.id.nikename_save);
        back(nick, detail);
        assertEquals("静静妈妈", text(detail, R.id.nikename_tv));
        click(detail, R.id.mine_info_sex);
        choose(0);
        assertEquals("男", text(detail, R.id.mine_sex_tv));
        // Avatar row 0 opens the image grid. Clicking its first CheckBox selects the written
        // picture, and back() hands the selection to the detail screen.
        click(detail, R.id.mine_info_head);
        choose(0);
        ImageGridActivity gallery = next(detail);
        click(find(gallery.getWindow().getDecorView(), CheckBox.class));
        back(gallery, detail);

        // Saving finishes the screen and writes the nick, sex stored as 1 for the first option,
        // and an uploaded photo URL to the store. User's bean holds the same URL afterwards.
        click(detail, R.id.mine_save_info);
        assertTrue(detail.isFinishing());
        JsonObject user = server.store.find("users", "id", 20000004);
        assertEquals("静静妈妈", user.get("nick").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        String photoUrl = user.get("photoUrl").getAsString();
        assertTrue(photoUrl.startsWith("http://www.campus-service.example/files/") && photoUrl.endsWith("head.png"));
        assertEquals(photoUrl, User.getUserBean().getPhotoUrl());
        back(detail, main);
    }

    @Test
    public void changesPhoneNumberAfterPasswordAndSmsCode() {
        MainActivity main = mineTab("20000004");
        click(main, R.id.mine_info);
        MineDetailActivity detail = next(main);
        click(detail, R.id.mine_info_phone);
        EditPhoneActivity current = next(detail);
        assertEquals("13800000004", text(current, R.id.phone_num));
        click(current, R.id.edit_phone_next);
        EditPhoneActivity1 password = next(current);
        // A wrong password gives a toast and stays on the step. The right one moves on to the
        // new-number screen.
        type(password, R.id.input_pwd_et, "wrong1234");
        click(password, R.id.input_pwd_next);
        assertEquals("密码错误", toast());
        type(password, R.id.input_pwd_et, "abc12345");
        click(password, R.id.input_pwd_next);

        EditPhoneActivity2 bind = next(password);
        // Asking for a code for a number another account already uses is refused. A free number
        // gets a code, which smsCode reads back for the test.
        type(bind, R.id.et_phone, "13800000001");
        click(bind, R.id.verification);
        assertEquals("该手机号已被绑定", toast());
        type(bind, R.id.et_phone, "13900000004");
        click(bind, R.id.verification);
        String code = smsCode("13900000004");
        // The wrong code is built from the real one so the two can never match: 111111 when the
        // real code is 000000, otherwise 000000.
        type(bind, R.id.et_msg, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.edit_text_save);
        assertEquals("验证码错误", toast());
        type(bind, R.id.et_msg, code);
        click(bind, R.id.edit_text_save);
        assertEquals("更换成功", toast());
        // back() runs step by step so each earlier screen receives its result in turn. The detail
        // screen then shows the new number, which also matches the store.
        back(bind, password);
        back(password, current);
        back(current, detail);
        assertEquals("13900000004", text(detail, R.id.mine_detail_phone_num));
        assertEquals("13900000004", server.store.find("users", "id", 20000004).get("phone").getAsString());

        // A fresh login screen refuses the old number as unknown. login() with the new number then
        // reaches the same user id.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, com.dormeno.account.R.id.et_phone, "13800000004");
        type(login, com.dormeno.account.R.id.et_password, "abc12345");
        click(login, com.dormeno.account.R.id.login);
        assertEquals("账号不存在", toast());
        login("13900000004", "abc12345");
        assertEquals(20000004, User.getUserBean().getId());
    }

    @Test
    public void teacherInTwoSchoolsSwitchesToTheOtherSchoolsClasses() {
        // This teacher works in two schools. Selector row 1 switches to the second school's label
        // and leaves User with one lesson, whose id is 201.
        MainActivity main = mineTab("13800000005");
        click(main, R.id.mine_role);
        choose(1);
        assertEquals("班主任(云谷第二小学)", text(main, R.id.role_name));
        assertEquals(1, User.getLessons().size());
        assertEquals(201, User.getLessons().get(0).getId());
    }

    @Test
    public void backOnAPhoneChangeStepReturnsToTheStepBefore() {
        // Walks to the new-number step, then checks that each back() without a result returns to
        // the step before it without finishing that step.
        MainActivity main = mineTab("20000002");
        click(main, R.id.mine_info);
        MineDetailActivity detail = next(main);
        click(detail, R.id.mine_info_phone);
        EditPhoneActivity current = next(detail);
        click(current, R.id.edit_phone_next);
        EditPhoneActivity1 password = next(current);
        type(password, R.id.input_pwd_et, "abc12345");
        click(password, R.id.input_pwd_next);
        back(next(password), password);
        assertFalse(password.isFinishing());
        back(password, current);
        assertFalse(current.isFinishing());
    }

    @Test
    public void teacherParentSwitchesRole() {
        // This account starts in the parent role, with the role arrow visible because a switch is
        // offered.
        MainActivity main = mineTab("13800000003");
        assertEquals("家长", text(main, R.id.role_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_role_arrow).getVisibility());
        // Row 1 makes the account a class teacher. User leaves parent mode and holds two lessons,
        // ACache keeps ROLE_CLASS_ADMIN, the class row shows, the order row hides, and the store
        // records lastRoleApp as 3.
        click(main, R.id.mine_role);
        choose(1);
        assertEquals("班主任(云谷实验小学)", text(main, R.id.role_name));
        assertFalse(User.isPatriarch());
        assertEquals(2, User.getLessons().size());
        assertEquals("ROLE_CLASS_ADMIN", ACache.get(main).getAsString("ACACHE_ROLE"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_class_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_order).getVisibility());
        assertEquals(3, server.store.find("users", "id", 20000003).get("lastRoleApp").getAsInt());
        click(main, R.id.main_tab_home);
        entry(main, "课堂点名"); // the home tab follows: the teacher's entries

        main = mineTab("13800000003"); // the next log-in starts in the role kept
        assertEquals("班主任(云谷实验小学)", text(main, R.id.role_name));
        click(main, R.id.mine_role);
        // Row 0 returns the account to parent mode and the one-child count, and lastRoleApp
        // becomes 5.
        choose(0);
        assertTrue(User.isPatriarch());
        assertEquals("已关联1个孩子", text(main, R.id.about_child_count));
        assertEquals(5, server.store.find("users", "id", 20000003).get("lastRoleApp").getAsInt());
    }
}
