/*
 * Runs the camera and storage permission flow for the image picker.
 * initPermissionWithPermissionCheck calls initPermission at once when all three permissions are
 * granted. If any is missing, it goes through the activity's rationale hook when the system asks
 * for a rationale, and otherwise requests the permissions with code 4. The activity forwards the
 * system's answer to onRequestPermissionsResult. That method proceeds, reports that the user chose
 * never to be asked again, or reports a denial.
 */
package com.dormeno.main.playground;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReleasePostsActivityPermissionsDispatcher {
  /**
   * Identifies this request in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_INITPERMISSION = 4;

  private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private ReleasePostsActivityPermissionsDispatcher() {
  }

  static void initPermissionWithPermissionCheck(ReleasePostsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
      target.showRationale(new ReleasePostsActivityInitPermissionPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }
  }

  static void onRequestPermissionsResult(ReleasePostsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
          target.showNeverAskForCamera();
        } else {
          target.whyPermissions();
        }
        break;
      default:
        break;
    }
  }

  private static final class ReleasePostsActivityInitPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive. proceed and cancel do
     * nothing once it is gone.
     */
    private final WeakReference<ReleasePostsActivity> weakTarget;

    private ReleasePostsActivityInitPermissionPermissionRequest(ReleasePostsActivity target) {
      this.weakTarget = new WeakReference<ReleasePostsActivity>(target);
    }

    @Override
    public void proceed() {
      ReleasePostsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }

    @Override
    public void cancel() {
      ReleasePostsActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
