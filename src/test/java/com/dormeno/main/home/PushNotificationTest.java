/*
 * Simulates taps on push notifications. tap builds a message whose extra carries nType and hands
 * it to the push agent's clickNotification, and opened reads the activity the application started
 * next. The tests check which screen each type opens for the logged-in role. They also check that
 * a type meant for the other role shows a tip and starts nothing.
 */
package com.dormeno.main.home;

import android.app.Application;
import android.content.Intent;

import com.dormeno.AppTest;
import com.dormeno.main.home.inform.InformListActivity;
import com.dormeno.main.home.rollcall.RollCallActivity;
import com.dormeno.main.home.statistics.student.StudentStatisticalActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationTest extends AppTest {

    /** The user taps the notification of a push message of the type: the push service hands it to the app. */
    private static void tap(String nType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The queue is cleared before each tap, so opened returns the activity this tap started,
        // not one from login or an earlier tap.
        shadowOf(app).clearNextStartedActivities();
        // Only extra.nType changes between taps; the body is the same for every message.
        JSONObject raw = new JSONObject("{\"body\": {\"after_open\": \"go_app\", \"title\": \"请假提醒\"}, "
                + "\"extra\": {\"nType\": \"" + nType + "\"}}");
        PushAgent.getInstance(app).clickNotification(app, new UMessage(raw));
    }

    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        login("13800000001", "abc12345");
        // These are parallel arrays. Types 1 to 4 open the notice list with the same INFORM_TYPE,
        // and type 9 opens it with 0. getIntExtra also returns 0 when the extra is absent, so that
        // case cannot tell the two apart.
        String[] types = {"1", "2", "3", "4", "9"};
        int[] informTypes = {1, 2, 3, 4, 0};
        for (int i = 0; i < types.length; i++) {
            tap(types[i]);
            Intent intent = opened();
            assertEquals(InformListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(informTypes[i], intent.getIntExtra("INFORM_TYPE", 0));
        }
        // For the parent, type 6 opens the student statistics. Type 5 opens roll call, but only
        // after the teacher logs in.
        tap("6");
        assertEquals(StudentStatisticalActivity.class.getName(), opened().getComponent().getClassName());

        login("13800000002", "abc12345");
        tap("5");
        assertEquals(RollCallActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aParentTypeReceivedAsTeacherShowsTheTip() throws Exception {
        login("13800000002", "abc12345");
        tap("4");
        assertEquals("您当前的角色不是家长, 请先切换角色", toast());
        // A null next activity shows that the wrong-role tap started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTeacherTypeReceivedAsParentShowsTheTip() throws Exception {
        login("13800000001", "abc12345");
        tap("5");
        assertEquals("您当前的角色不是教师, 请先切换角色", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
