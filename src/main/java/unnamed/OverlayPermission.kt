/*
 * A permission step for the system alert window permission inside a PermissionBuilder chain.
 * requestOverlayPermission proceeds at once if overlays are not needed, are already allowed, or no
 * rationale handler is set; otherwise it shows the rationale and stops there. When the device or
 * the target SDK is below 23, it marks the permission as granted and not denied, then proceeds. On
 * denial, the step passes itself back to the builder to request the permission again.
 */
package unnamed

import android.os.Build
import android.provider.Settings

class OverlayPermission(permissionBuilder: PermissionBuilder) : PermissionRequest(permissionBuilder) {
    override fun onPermissionsDenied(permissions: List<String>) {
        permissionBuilder.requestSystemAlertWindowPermissionNow(this)
    }

    override fun requestOverlayPermission() {
        var builder = permissionBuilder
        if (!builder.isOverlayNeeded()) {
            proceed()
            return
        }

        // Settings.canDrawOverlays exists only from API 23, and the runtime check applies only
        // when the target SDK is also at least 23.
        if (Build.VERSION.SDK_INT >= 23 && builder.targetSdk >= 23) {
            if (Settings.canDrawOverlays(builder.context)) {
                proceed()
                return
            }
            builder = permissionBuilder
            if (builder.rationaleHandler == null) {
                proceed()
                return
            }

            val permissions: List<String> = listOf("android.permission.SYSTEM_ALERT_WINDOW")
            builder = permissionBuilder
            val handler = builder.rationaleHandler
            // This returns without calling proceed, so the rationale handler decides how the chain
            // continues.
            handler!!.showRationale(requestContext, permissions)
            return
        }

        // Below API 23 the overlay permission is granted implicitly
        builder = permissionBuilder
        builder.grantedPermissions.add("android.permission.SYSTEM_ALERT_WINDOW")
        builder = permissionBuilder
        builder.deniedPermissions.remove("android.permission.SYSTEM_ALERT_WINDOW")
        proceed()
    }
}
