/*
 * Guards image picking in BeLeaveActivity behind the camera and storage permissions. If all are
 * held it calls initPermission at once; otherwise it shows the rationale or asks the system, then
 * routes the answer back to the activity's callbacks.
 */
package com.dormeno.main.home.attendance;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BeLeaveActivityPermissionsDispatcher {
  private static final int REQUEST_INITPERMISSION = 0;

  private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private BeLeaveActivityPermissionsDispatcher() {
  }

  /**
   * A rationale is shown only when the system asks for one; otherwise the request is sent directly
   * with REQUEST_INITPERMISSION.
   */
  static void initPermissionWithPermissionCheck(BeLeaveActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
        target.showRationale(new BeLeaveActivityInitPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(BeLeaveActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initPermission();
      } else {
        // Denied with no rationale due means the user chose not to be asked again, so a different
        // message is shown.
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
   * Holds the activity weakly so that a pending rationale does not keep a closed screen alive;
   * once the activity is collected, proceed and cancel do nothing.
   */
  private static final class BeLeaveActivityInitPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<BeLeaveActivity> weakTarget;

    private BeLeaveActivityInitPermissionPermissionRequest(BeLeaveActivity target) {
      this.weakTarget = new WeakReference<BeLeaveActivity>(target);
    }

    @Override
    public void proceed() {
      BeLeaveActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, 0);
    }

    @Override
    public void cancel() {
      BeLeaveActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
