package com.sollevia.recordkit;

import android.os.Environment;

/**
 * 录音组件的全局配置
 */
public class Global {

    /**
     * 录音文件存放目录（以 / 结尾）
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recordkit/";
}
