/*
 * Exercises the settings screen reached from the mine tab: password change, feedback, the version
 * check, clearing the cache and logging out. Each test opens the screen through settings() and
 * acts on the screens it starts. It checks toasts together with the store's users, feedbacks and
 * versions records, User's bean, and the Authorization entry in ACache.
 */
package com.dormeno.main.mine;

import android.app.AlertDialog;

import com.bean.User;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.utils.ACache;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.setting.AboutMeActivity;
import com.dormeno.main.mine.setting.EdItPwdActivity;
import com.dormeno.main.mine.setting.FeedbackActivity;
import com.dormeno.main.mine.setting.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import campus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends MineTest {

    /**
     * Logs in, taps the mine tab's settings entry and returns the activity that tap starts.
     */
    private static SettingActivity settings(String phone) {
        MainActivity main = mineTab(phone);
        click(main, R.id.mine_setting);
        return next(main);
    }

    @Test
    public void changesPasswordAndTheOldOneIsRefused() {
        // A wrong old password gives a toast. The correct one, with two matching new entries,
        // finishes the screen and stores Store.md5 of the new password.
        SettingActivity setting = settings("13800000005");
        click(setting, R.id.setting_edit_pwd);
        EdItPwdActivity pwd = next(setting);
        type(pwd, R.id.odl_pwd, "abc99999");
        type(pwd, R.id.new_pwd, "new12345");
        type(pwd, R.id.new_pwd_2, "new12345");
        click(pwd, R.id.edit_pwd_ok);
        assertEquals("原密码错误", toast());
        type(pwd, R.id.odl_pwd, "abc12345");
        click(pwd, R.id.edit_pwd_ok);
        assertEquals("密码修改成功", toast());
        assertTrue(pwd.isFinishing());
        assertEquals(Store.md5("new12345"), server.store.find("users", "id", 20000005).get("password").getAsString());

        // A fresh login screen refuses the old password. login() with the new one reaches the same
        // user id.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, com.dormeno.account.R.id.et_phone, "13800000005");
        type(login, com.dormeno.account.R.id.et_password, "abc12345");
        click(login, com.dormeno.account.R.id.login);
        assertEquals("密码错误", toast());
        login("13800000005", "new12345");
        assertEquals(20000005, User.getUserBean().getId());
    }

    @Test
    public void sendsFeedbackWithThePhoneAsContact() {
        SettingActivity setting = settings("13800000001");
        click(setting, R.id.setting_report);
        FeedbackActivity feedback = next(setting);
        // An empty submit gives a toast and stores nothing. A filled one stores the content with
        // the account's phone as contact and its user id.
        click(feedback, R.id.feedback_commit);
        assertEquals("请输入意见与反馈", toast());
        assertEquals(0, server.store.list("feedbacks").size());
        type(feedback, R.id.feedback_content, "希望增加作业提醒");
        click(feedback, R.id.feedback_commit);
        assertEquals("反馈成功", toast());
        assertTrue(feedback.isFinishing());
        JsonObject stored = server.store.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加作业提醒", stored.get("content").getAsString());
        assertEquals("13800000001", stored.get("contact").getAsString());
        assertEquals(20000001, stored.get("userId").getAsLong());
    }

    @Test
    public void aboutPageOffersANewerVersionOnly() {
        SettingActivity setting = settings("13800000001");
        click(setting, R.id.setting_about_me);
        AboutMeActivity about = next(setting);
        assertEquals("版本1.0.0", text(about, R.id.v_name));
        // While a newer record exists in versions, the button opens a dialog titled with that
        // version and showing its notes.
        click(about, R.id.about_me_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有最新版本:1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新增孩子GPS服务续费", shadowOf(dialog).getMessage().toString());

        server.store.list("versions").remove(1); // the version the app runs is the newest now
        click(about, R.id.about_me_update);
        assertEquals("暂无新版本", toast());
    }

    @Test
    public void clearsTheCacheButStaysLoggedIn() throws Exception {
        SettingActivity setting = settings("13800000001");
        // A file is created inside the image disk-cache folder under the cache dir, so the clear
        // has something to delete.
        File cached = new File(setting.getCacheDir(), "image_manager_disk_cache/head.0");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        click(setting, R.id.setting_clear);
        // Clearing reports back from off the main thread, so waitFor polls until the success toast
        // appears. The Authorization entry must survive the clear, which keeps the user logged in.
        waitFor(() -> "清除缓存成功！".equals(toast()));
        assertFalse(cached.exists());
        assertNotNull(ACache.get(setting).getAsString("Authorization"));
    }

    @Test
    public void logsOutToTheLogInScreenAndTheTokenStopsWorking() {
        // The cached token is valid on the server before logout. Logout finishes the screen,
        // starts the login screen, invalidates the token on the server, and clears both User's
        // bean and the cached token.
        SettingActivity setting = settings("13800000002");
        String token = ACache.get(setting).getAsString("Authorization");
        assertNotNull(server.store.userByToken(token));
        click(setting, R.id.logout);
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.store.userByToken(token));
        assertNull(User.getUserBean());
        assertNull(ACache.get(setting).getAsString("Authorization"));
    }
}
