/* Stand-in for XXPermissions (not served): asks the system for permissions. The prompt is the
 * activity's permission request; what is granted is read from the context's permission state, which
 * holds the user's answer. */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor = (activity, permissions, request) -> request.run();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        interceptor.launchPermissionRequest(activity, permissions, () -> {
            // Reads the grant state right after asking, without waiting for the activity's
            // permission result as XXPermissions does.
            activity.requestPermissions(permissions.toArray(new String[0]), 0);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                boolean isGranted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                (isGranted ? granted : denied).add(permission);
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                // Always passes false for never, whereas XXPermissions reports whether a denied
                // permission can no longer be asked for.
                callback.onDenied(denied, false);
            }
        });
    }
}
