/*
 * Empties the app's internal and external cache directories by recursive deletion, keeping any
 * directory named ACache, at any depth, together with its contents.
 */
package com.dormeno.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：删掉应用内外缓存目录下的文件（图片缓存等）；ACache 目录存着登录信息，留给 ACache.clear()
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    private static void deleteFiles(File dir) {
        // A null dir, such as a missing external cache, or an unreadable one gives a null listing,
        // and nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!"ACache".equals(file.getName())) {
                    deleteFiles(file);
                    // Children are removed first because File.delete() fails on a non-empty
                    // directory.
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }
}
