/*
 * Drives the permission check for VoiceRecordActivity. If all four permissions (phone state,
 * external storage read and write, microphone) are held, it calls initPermission; if a rationale
 * is due, it hands errorPermissions a request object; otherwise it asks the system directly. The
 * activity forwards the system's answer to onRequestPermissionsResult. That method sorts it into
 * granted, denied or never-ask-again, depending on whether a rationale would still be shown.
 */
package com.dormeno.main.home.classwork;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VoiceRecordActivityPermissionsDispatcher {

    /**
     * Request code that ties the system's answer to this permission group; results with other
     * codes fall to the default case and are ignored.
     */
    private static final int REQUEST_INITPERMISSION = 8;

    private static final String[] PERMISSION_INITPERMISSION = new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};

    private VoiceRecordActivityPermissionsDispatcher() {
    }

    static void initPermissionWithPermissionCheck(VoiceRecordActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
            target.initPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
            target.errorPermissions(new VoiceRecordActivityInitPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }
    }

    static void onRequestPermissionsResult(VoiceRecordActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                // Every entry in grantResults must be granted for initPermission to run.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermission();
                } else {
                    // After a denial, the absence of a rationale is taken to mean the user chose
                    // never to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.whyPermissions();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets the rationale handler continue or abandon the request later. It holds the activity
     * weakly so a pending request does not keep a destroyed activity in memory, and both methods
     * do nothing once the activity is gone.
     */
    private static final class VoiceRecordActivityInitPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<VoiceRecordActivity> weakTarget;

        private VoiceRecordActivityInitPermissionPermissionRequest(VoiceRecordActivity target) {
            this.weakTarget = new WeakReference<VoiceRecordActivity>(target);
        }

        @Override
        public void proceed() {
            VoiceRecordActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }

        @Override
        public void cancel() {
            VoiceRecordActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling is reported the same way as a denial.
            target.whyPermissions();
        }
    }
}
