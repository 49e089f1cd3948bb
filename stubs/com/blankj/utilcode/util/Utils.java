/*
 * Stand-in for utilcode (com.blankj.utilcode); the served 1.30.7 needs AndroidX and lacks FileUtils.deleteFile(String).
 * Only the members the app calls. Utils holds the Application that the other helpers use.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) throw new NullPointerException("u should init first");
        return app;
    }
}
