/*
 * Runtime-permission gate for image picking in SendInformActivity.
 * initPermissionWithPermissionCheck calls initPermission at once when camera and both storage
 * permissions are held. Otherwise it hands showRationale a request object or asks the system
 * directly with request code 5. The activity must forward onRequestPermissionsResult here to
 * finish the flow.
 */
package com.dormeno.main.home.inform;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SendInformActivityPermissionsDispatcher {
  private static final int REQUEST_INITPERMISSION = 5;

  private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};

  private SendInformActivityPermissionsDispatcher() {
  }

  static void initPermissionWithPermissionCheck(SendInformActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
        // The request object calls requestPermissions on proceed and whyPermissions on cancel.
        target.showRationale(new SendInformActivityInitPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(SendInformActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
      // On a full grant the original action runs as if it had been allowed from the start.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initPermission();
      } else {
        // After a refusal, a false rationale flag means further prompts were disabled, so
        // showNeverAskForCamera runs instead of whyPermissions.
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

  private static final class SendInformActivityInitPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a request kept by rationale UI does not keep a finished activity alive;
     * proceed and cancel do nothing once it is gone.
     */
    private final WeakReference<SendInformActivity> weakTarget;

    private SendInformActivityInitPermissionPermissionRequest(SendInformActivity target) {
      this.weakTarget = new WeakReference<SendInformActivity>(target);
    }

    @Override
    public void proceed() {
      SendInformActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }

    @Override
    public void cancel() {
      SendInformActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
