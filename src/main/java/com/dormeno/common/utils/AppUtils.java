/*
 * Checks whether an app with a given package name is installed, in two ways. One asks the package
 * manager for that single package and treats the not-found exception as absent; the other scans
 * the full installed list.
 */
package com.dormeno.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 查询手机上是否装了某个应用（如百度地图、高德地图）
 */
public class AppUtils {

    /**
     * 按包名取包信息，取得到即已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在已安装应用的列表中找包名
     */
    public static boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            // A null packageName never equals a real name, so the scan ends and returns false.
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
