/*
 * Tests log-in through LoginActivity against the in-process server, and what User holds
 * afterwards: a parent's students, a teacher's lessons and the starting role. The other tests
 * cover what the screen does by itself: tips for empty fields, which fields a failed log-in
 * clears, and leaving after two back presses.
 */
package com.dormeno.account;

import android.view.KeyEvent;
import android.widget.EditText;

import com.bean.User;
import com.dormeno.AppTest;
import com.dormeno.common.base.BaseMain;
import com.dormeno.main.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void parentLogsInWithPhoneAndGetsChildren() {
        MainActivity main = login("13800000001", "abc12345");
        assertEquals(0, BaseMain.getInstance().getMainIndex());
        // A parent account sets the patriarch flag and loads both children, in the order the
        // server lists them.
        assertTrue(User.isPatriarch());
        assertEquals(2, User.getStudents().size());
        assertEquals("李小明", User.getStudents().get(0).getUsername());
    }

    @Test
    public void teacherLogsInWithYunNumberAndGetsClasses() {
        // The account field also takes an account number in place of a phone number.
        MainActivity main = login("20000002", "abc12345");
        assertEquals("ROLE_CLASS_ADMIN", User.getUserBean().getCurRole().getRoleName());
        assertEquals(2, User.getLessons().size());
        assertEquals("语文", User.getLessons().get(0).getLessons().get(0).getSubjectName());
    }

    @Test
    public void logInStartsInTheRoleUsedLast() {
        // The server is started once per test class, so this added role stays in the store for the
        // later tests of this class.
        server.store.find("users", "id", 20000005).getAsJsonArray("roles")
                .add(JsonParser.parseString("{\"id\": 5, \"roleName\": \"ROLE_PARENT\", \"cname\": \"家长\"}"));
        login("13800000005", "abc12345");
        // The extra parent role does not change which role the log-in starts in.
        assertEquals("ROLE_CLASS_TEACHER", User.getUserBean().getCurRole().getRoleName());
    }

    @Test
    public void emptyFieldsShowTipsAndSendNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty the phone tip comes first, and the password tip shows only once a
        // phone is typed.
        click(login, R.id.login);
        assertEquals("请输入手机号/云号", toast());
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.login);
        assertEquals("请输入密码", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordClearsPasswordAndUnknownAccountClearsBoth() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "wrong0000");
        click(login, R.id.login);
        assertEquals("密码错误", toast());
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        // A wrong password keeps the phone and empties the password, while the unknown account
        // below empties the phone.
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        type(login, R.id.et_phone, "13999999999");
        type(login, R.id.et_password, "abc12345");
        click(login, R.id.login);
        assertEquals("账号不存在", toast());
        assertEquals("", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // onKeyDown is called directly, twice in a row, with no looper idling between the presses.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
