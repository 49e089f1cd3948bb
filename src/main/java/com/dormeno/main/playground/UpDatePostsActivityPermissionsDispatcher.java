/*
 * Guards initPermission behind the camera and two storage permissions.
 * initPermissionWithPermissionCheck runs it at once if all are granted, otherwise shows the
 * rationale or asks the system using request code 6. onRequestPermissionsResult handles the reply
 * for that code and picks between running initPermission, the denial message and the
 * never-ask-again message.
 */
package com.dormeno.main.playground;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpDatePostsActivityPermissionsDispatcher {
  /**
   * Request code that ties the system reply back to this permission set; other codes are ignored.
   */
  private static final int REQUEST_INITPERMISSION = 6;

  private static final String[] PERMISSION_INITPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private UpDatePostsActivityPermissionsDispatcher() {
  }

  static void initPermissionWithPermissionCheck(UpDatePostsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else {
      // When a rationale is due, the request waits in a PermissionRequest object until the
      // activity calls proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
        target.showRationale(new UpDatePostsActivityInitPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(UpDatePostsActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
      // Every entry in grantResults must be granted for initPermission to run.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initPermission();
      } else {
        // If no rationale would be shown after a denial, the denial is treated as permanent and
        // showNeverAskForCamera runs; otherwise whyPermissions runs.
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

  private static final class UpDatePostsActivityInitPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference lets the activity be collected while the request waits; proceed and cancel
     * then do nothing.
     */
    private final WeakReference<UpDatePostsActivity> weakTarget;

    private UpDatePostsActivityInitPermissionPermissionRequest(UpDatePostsActivity target) {
      this.weakTarget = new WeakReference<UpDatePostsActivity>(target);
    }

    @Override
    public void proceed() {
      UpDatePostsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }

    @Override
    public void cancel() {
      UpDatePostsActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
