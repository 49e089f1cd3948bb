/*
 * Runs the nested Screen test through JUnitCore, so it gets the Robolectric runner, with the
 * in-process server already started and proxied. Screen.start builds the log-in screen, prints and
 * renders it, and can then log in and do the same for the screen that opens. main prints every
 * failure trace, stops the server and exits with 0 on success and 1 otherwise.
 */
package com.dormeno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormeno.account.LoginActivity;
import com.dormeno.account.R;
import com.dormeno.common.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import campus.server.CampusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start. It does the host's part: a device can't be had here, so Robolectric hosts the app.
 * It starts the server stand-in, points the app's URLs at it with the JVM proxy setting, starts the launcher
 * activity (LoginActivity), prints the texts the screen shows and writes a PNG of it to target/start-screen.png.
 * With -Dphone=... -Dpassword=... it then logs in as a user would and shows the next screen the same way
 * (target/next-screen.png).
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        CampusServer server = new CampusServer(0);
        server.start();
        server.proxyThisJvm();
        // Set before runClasses, so the property is already in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        // JUnitCore.runClasses prints nothing itself, so failures would otherwise go unseen.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics is what makes root.draw in show put real pixels into the Bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void start() throws Exception {
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            show(login, "start-screen.png");
            String phone = System.getProperty("phone");
            if (phone == null) return;
            ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            // Resets the app's double-click guard; otherwise performClick could be ignored as a
            // repeat.
            NoDoubleClickUtils.initLastClickTime();
            login.findViewById(R.id.login).performClick();
            // Runs what the click posted to the main thread before looking for a started activity.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(login).getNextStartedActivity();
            // No started activity means the log-in did not move on, and the latest toast is
            // printed alongside.
            if (next == null) {
                System.out.println("still on the log-in screen: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            show(Robolectric.buildActivity(type, next).setup().get(), "next-screen.png");
        }

        private static void show(Activity activity, String png) throws Exception {
            System.out.println("== " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The exact 1080×1920 specs match the bitmap, so the laid-out tree fills the PNG.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", png);
            // Creates target if it is missing.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file.getPath());
        }

        private static void printTexts(View view) {
            // A hidden or gone view is skipped together with everything inside it.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // Empty text falls back to the hint in brackets, and a view with neither prints
                // nothing.
                if (text.getText().length() > 0) {
                    System.out.println(text.getText());
                } else if (text.getHint() != null) {
                    System.out.println("[" + text.getHint() + "]");
                }
            }
            // Recurses into children in index order, so texts print depth first.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
