/*
 * Application start-up: initializes the utility library with this context and installs
 * CustomNotificationHandler for clicks on push notifications.
 */
package com.dormeno.common.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.umeng.message.PushAgent;

/**
 * 应用入口：初始化工具库，注册推送通知的点击处理
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new CustomNotificationHandler());
    }
}
