/*
 * Drives the home fragment's startup permission request for five runtime permissions. If all are
 * held, initPermission runs at once; otherwise the fragment either gets a rationale callback with
 * a request object it can proceed or cancel, or the system dialog opens directly. The fragment
 * must pass its permission result to onRequestPermissionsResult, which matches the request code
 * and calls initPermission, whyPermissions or showNeverAskForCamera.
 */
package com.dormeno.main.home;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    /**
     * Request code linking the system result back to this permission set; results carrying any
     * other code fall to the default branch and are ignored.
     */
    private static final int REQUEST_INITPERMISSION = 1;

    private static final String[] PERMISSION_INITPERMISSION = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    private HomeFragmentPermissionsDispatcher() {
    }

    static void initPermissionWithPermissionCheck(HomeFragment target) {
        // Every listed permission must already be granted; one missing permission sends the flow
        // to the rationale or request branch.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITPERMISSION)) {
            target.initPermission();
        } else {
            // A true rationale check means the user has denied before without blocking future
            // prompts, so the fragment explains first and resumes through proceed or cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                target.errorPermissions(new HomeFragmentPermissionsDispatcher.HomeFragmentInitPermissionPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
            }

        }
    }

    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITPERMISSION:
                // verifyPermissions passes only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initPermission();
                } else {
                    // A denial with no rationale to show means the system will not prompt again,
                    // so the fragment is told so; otherwise it explains why the permissions are
                    // needed.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITPERMISSION)) {
                        target.showNeverAskForCamera();
                    }else {
                        target.whyPermissions();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class HomeFragmentInitPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the fragment alive; once it is
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<HomeFragment> weakTarget;

        private HomeFragmentInitPermissionPermissionRequest(HomeFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSION_INITPERMISSION, REQUEST_INITPERMISSION);
            }

        }

        @Override
        public void cancel() {
            HomeFragment target = this.weakTarget.get();
            if (target != null) {
                target.whyPermissions();
            }

        }
    }
}
