/*
 * Tests RegisterActivity, opened from the log-in screen's register button, against the in-process
 * server. fill types the name, phone and password, and the verification button has the server
 * store an SMS code, which smsCode reads back. The tests cover a registration followed by log-in,
 * the order of the screen's own checks, refusals the server sends back, and the agreement link.
 */
package com.dormeno.account;

import android.webkit.WebView;
import android.widget.EditText;

import com.bean.User;
import com.dormeno.AppTest;
import com.dormeno.common.base.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import campus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    private static RegisterActivity open() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Starts from a fresh LoginActivity each time, so every call gives a new RegisterActivity.
        click(login, R.id.register);
        return next(login);
    }

    private static void fill(RegisterActivity reg, String name, String phone, String pwd) {
        type(reg, R.id.reg_name, name);
        type(reg, R.id.reg_phone, phone);
        type(reg, R.id.reg_pwd, pwd);
    }

    @Test
    public void parentRegistersAndLogsIn() {
        RegisterActivity reg = open();
        fill(reg, "刘洋", "13800000009", "pass1234");
        click(reg, R.id.verification);
        assertEquals("手机验证码已发送，请注意查看手机", toast());
        type(reg, R.id.reg_msg, smsCode("13800000009"));
        click(reg, R.id.register);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());

        JsonObject user = server.store.find("users", "phone", "13800000009");
        // This is the next id after the seeded users, and the other tests in this class end
        // without adding a user.
        assertEquals(20000006, user.get("id").getAsLong());
        assertEquals(Store.md5("pass1234"), user.get("password").getAsString());
        login("13800000009", "pass1234");
        assertTrue(User.isPatriarch());
        assertEquals("刘洋", User.getUserBean().getUsername());
        // A new parent account starts with no students.
        assertEquals(0, User.getStudents().size());
    }

    @Test
    public void mistakesShowTipsAndSendNothing() {
        RegisterActivity reg = open();
        // The checks run in a fixed order: name, name characters, phone, password, requested code,
        // entered code.
        click(reg, R.id.register);
        assertEquals("请输入姓名", toast());
        fill(reg, "A刘", "1380000", "12345678");
        // The name field drops the Latin letter as it is typed, and the one character left still
        // fails the real-name check.
        assertEquals("刘", ((EditText) reg.findViewById(R.id.reg_name)).getText().toString());
        click(reg, R.id.register);
        assertEquals("请输入真实姓名，请勿输入特殊符号", toast());
        type(reg, R.id.reg_name, "刘洋");
        click(reg, R.id.register);
        assertEquals("请输入正确的手机号", toast());
        // Requesting a code checks the phone first too.
        click(reg, R.id.verification);
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.reg_phone, "13800000008");
        click(reg, R.id.register);
        assertEquals("密码为8-20位数字字母组合", toast());
        // Seven characters fail the same way as an empty password.
        type(reg, R.id.reg_pwd, "abc1234");
        click(reg, R.id.register);
        assertEquals("密码为8-20位数字字母组合", toast());
        type(reg, R.id.reg_pwd, "abc12345");
        click(reg, R.id.register);
        assertEquals("请先获取短信验证码", toast());
        // No code is stored for the phone, so the server was never asked for one.
        assertNull(server.store.find("smsCodes", "phone", "13800000008"));

        click(reg, R.id.verification);
        click(reg, R.id.register);
        assertEquals("请输入验证码", toast());
        // With a code requested but not typed, nothing is registered.
        assertNull(server.store.find("users", "phone", "13800000008"));
    }

    @Test
    public void wrongCodeOrRegisteredPhoneShowsServersMessage() {
        RegisterActivity reg = open();
        fill(reg, "刘洋", "13800000007", "pass1234");
        click(reg, R.id.verification);
        type(reg, R.id.reg_msg, smsCode("13800000007").equals("000000") ? "111111" : "000000");
        click(reg, R.id.register);
        // showedToast matches any toast shown with this text, not only the latest one.
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertFalse(reg.isFinishing());
        assertNull(server.store.find("users", "phone", "13800000007"));

        reg = open();
        // An already registered phone is refused even with the right code.
        fill(reg, "李华", "13800000001", "pass1234");
        click(reg, R.id.verification);
        type(reg, R.id.reg_msg, smsCode("13800000001"));
        click(reg, R.id.register);
        assertTrue(ShadowToast.showedToast("该手机号已注册"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void agreementOpensFromRegister() {
        RegisterActivity reg = open();
        click(reg, R.id.user_agreement);
        WebViewActivity web = next(reg);
        WebView view = web.findViewById(com.dormeno.common.R.id.web_view);
        assertEquals("http://www.app-site.example/Agreement/agreement.html", shadowOf(view).getLastLoadedUrl());
    }
}
