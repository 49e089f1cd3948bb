package com.dormeno.common.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * 应用入口：初始化工具库
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
