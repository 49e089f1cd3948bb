/*
 * Gates PublishWorkActivity.initPermission() behind camera, external-storage read/write and
 * audio-recording runtime permissions, using the PermissionsDispatcher helpers.
 * initPermissionWithPermissionCheck does one of three things: it calls initPermission() at once,
 * passes a request object to the activity's rationale, or asks the system directly. The activity
 * must forward its permission result to onRequestPermissionsResult, which matches it by request
 * code.
 */
package com.dormeno.main.home.classwork;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * This class supports runtime permission requests in a backwards-compatible fashion.
 */
final class PublishWorkActivityPermissionsDispatcher {
  private static final String[] PERMISSION_INITPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  /**
   * Request code that identifies this dispatcher's result; any other code falls to the default
   * branch and is ignored.
   */
  private static final int REQUEST_INITPERMISSION = 3;

  private PublishWorkActivityPermissionsDispatcher() {
  }

  static void initPermissionWithPermissionCheck(PublishWorkActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITPERMISSION)) {
      target.initPermission();
    } else {
      // When the system says a rationale should be shown, showRationale receives a request object,
      // and its proceed() or cancel() continues the flow.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
        target.showRationale(new PublishWorkActivityInitPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(PublishWorkActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initPermission();
      } else {
        // After a denial, a cleared rationale flag means the system will no longer prompt, so
        // showNeverAskForCamera() is called; otherwise whyPermissions() runs.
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

  private static final class PublishWorkActivityInitPermissionPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding the activity alive; both callbacks
     * return quietly if the activity has been collected.
     */
    private final WeakReference<PublishWorkActivity> weakTarget;

    private PublishWorkActivityInitPermissionPermissionRequest(PublishWorkActivity target) {
      this.weakTarget = new WeakReference<PublishWorkActivity>(target);
    }

    @Override
    public void proceed() {
      PublishWorkActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
    }

    @Override
    public void cancel() {
      PublishWorkActivity target = weakTarget.get();
      if (target == null) return;
      target.whyPermissions();
    }
  }
}
