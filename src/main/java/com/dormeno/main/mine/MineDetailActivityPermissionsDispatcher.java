/*
 * Runs the permission check that gates the avatar picker in MineDetailActivity.
 * initPermissionWithPermissionCheck opens the picker at once when all three permissions are held,
 * otherwise it shows the rationale or asks the system with request code 2. The activity forwards
 * results to onRequestPermissionsResult, which opens the picker on full grant or calls the
 * never-ask or denied handler. The pending request object holds the activity through a weak
 * reference.
 */
package com.dormeno.main.mine;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MineDetailActivityPermissionsDispatcher {
    /**
     * This code must match the case in onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private static final int REQUEST_INITPERMISSION = 2;

    private static final String[] PERMISSION_INITPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private MineDetailActivityPermissionsDispatcher() {
    }

    static void initPermissionWithPermissionCheck(MineDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
                target.initPermission();
        } else {
            // The rationale path defers the system request to PermissionRequest.proceed, which the
            // activity calls at once.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                target.showRationale(new MineDetailActivityInitPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(MineDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                // Passes only when every entry in grantResults is granted; one refusal among the
                // three counts as denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.initPermission();
                } else {

                    // After a denial, a rationale that the system no longer offers is taken to
                    // mean "never ask again".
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
     * Holds the activity weakly so a pending request does not keep it alive; proceed and cancel do
     * nothing once it has been collected.
     */
    private static final class MineDetailActivityInitPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<MineDetailActivity> weakTarget;

        private MineDetailActivityInitPermissionPermissionRequest(MineDetailActivity target) {
            this.weakTarget = new WeakReference<MineDetailActivity>(target);
        }

        @Override
        public void proceed() {
            MineDetailActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
        }

        @Override
        public void cancel() {
            MineDetailActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling is handled like a denial that can still be asked again.
            target.whyPermissions();
        }
    }
}
