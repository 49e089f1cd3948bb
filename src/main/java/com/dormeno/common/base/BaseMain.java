/*
 * Process-wide singleton that opens the main screen by class name and keeps the requested tab
 * index for later reads.
 */
package com.dormeno.common.base;

import android.content.Context;
import android.content.Intent;

/**
 * 主页入口：打开主页并切到指定的标签（0 首页，1 操场，2 我的）
 */
public class BaseMain {

    public static final String MAIN_INDEX = "MAIN_INDEX";
    private static final String MAIN_ACTIVITY = "com.dormeno.main.MainActivity";

    private static final BaseMain INSTANCE = new BaseMain();

    private int mainIndex;

    public static BaseMain getInstance() {
        return INSTANCE;
    }

    public void go2Main(Context context, int index) {
        try {
            mainIndex = index;
            // The class is resolved by name at run time. If it is absent, the exception is only
            // printed and nothing starts, but mainIndex has already been changed.
            Intent intent = new Intent(context, Class.forName(MAIN_ACTIVITY));
            intent.putExtra(MAIN_INDEX, index);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
            // task's existing activities first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }
}
