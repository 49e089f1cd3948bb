/*
 * Tests the password-reset flow from the log-in screen against the in-process server. sendCode
 * walks through the log-in, phone entry and code screens and taps send, and each test then reads
 * the sent code straight from the server's store. One test completes a reset and logs in with the
 * new password. The other checks that a wrong code and unequal passwords are refused and leave the
 * stored password unchanged.
 */
package com.dormeno.account;

import com.dormeno.AppTest;
import com.dormeno.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import campus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswordActivityTest extends AppTest {

    /** From log-in's "forget_pwd" to the code screen, the code sent. */
    private static FindPasswordActivity sendCode(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forget_pwd);
        InputPhoneActivity input = next(login);
        type(input, R.id.et_phone, phone);
        click(input, R.id.find_pwd_next);
        FindPasswordActivity find = next(input);
        // This tap makes the server store the code, so smsCode can only be called after sendCode
        // returns.
        click(find, R.id.verification);
        return find;
    }

    @Test
    public void parentResetsForgottenPassword() {
        FindPasswordActivity find = sendCode("13800000004");
        type(find, R.id.et_msg, smsCode("13800000004"));
        click(find, R.id.find_pwd_next);
        AffirmPwdActivity affirm = next(find);
        type(affirm, R.id.pwd1, "newpass99");
        type(affirm, R.id.pwd2, "newpass99");
        click(affirm, R.id.affirm);
        assertEquals("重置密码成功", toast());
        assertTrue(affirm.isFinishing());
        // After a successful reset, no reset token remains for that user in the store.
        assertNull(server.store.find("resetTokens", "userId", 20000004));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_phone, "13800000004");
        // The old password is refused now, and the new one below reaches MainActivity.
        type(login, R.id.et_password, "abc12345");
        click(login, R.id.login);
        assertEquals("密码错误", toast());
        MainActivity main = login("13800000004", "newpass99");
        assertNotNull(main);
    }

    @Test
    public void wrongCodeAndDifferentPasswordsShowTips() {
        FindPasswordActivity find = sendCode("13800000001");
        String code = smsCode("13800000001");
        // Picks a code sure to differ from the sent one: "111111" if the sent code is "000000",
        // else "000000".
        type(find, R.id.et_msg, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.find_pwd_next);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(find).getNextStartedActivity());

        type(find, R.id.et_msg, code);
        click(find, R.id.find_pwd_next);
        AffirmPwdActivity affirm = next(find);
        type(affirm, R.id.pwd1, "newpass99");
        type(affirm, R.id.pwd2, "newpass98");
        click(affirm, R.id.affirm);
        assertEquals("两次密码输入不一致,请重新输入", toast());
        // The stored hash is still that of the old password.
        assertEquals(Store.md5("abc12345"), server.store.find("users", "phone", "13800000001").get("password").getAsString());
    }
}
