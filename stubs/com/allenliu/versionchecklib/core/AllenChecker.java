/*
 * Stand-in for versionchecklib 2.x's AllenChecker. With onlyDownload (the app's only use) the library asks no
 * server and shows its update dialog at once: the title, the update message, and a button that downloads the
 * APK. The stand-in shows that dialog; its button hands the download URL to the device (ACTION_VIEW).
 */
package com.allenliu.versionchecklib.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AllenChecker {

    public static void startVersionCheck(final Context context, final VersionParams params) {
        new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.updateMsg)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
