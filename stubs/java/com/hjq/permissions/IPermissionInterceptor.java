/* Stand-in for XXPermissions (not served): runs before the system prompt; it calls request to go on. */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request);
}
