/*
 * Handles the WRITE_SETTINGS step of a permission request built by PermissionBuilder. On API 23+
 * with a target of 23+, it finishes at once if writing is already allowed. Otherwise it passes the
 * permission to the explain callback, or finishes when none is set. On older setups the permission
 * is counted as granted.
 */
package unnamed

import android.Manifest
import android.os.Build
import android.provider.Settings

class WriteSettingsPermission(
    permissionBuilder: PermissionBuilder
) : PermissionRequestBase(permissionBuilder) {

    override fun request() {
        if (builder.shouldRequestWriteSettings()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && builder.targetSdkVersion() >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(builder.context())) {
                    finish()
                    return
                }
                val actionCallback = builder.explainCallback
                if (actionCallback == null) {
                    finish()
                } else {
                    val permissions: MutableList<String> = mutableListOf(Manifest.permission.WRITE_SETTINGS)
                    actionCallback.onExplain(scope(), permissions)
                }
            } else {
                // Below API 23 no special grant applies, so the permission moves from the special
                // list to the granted list.
                builder.grantedPermissions.add(Manifest.permission.WRITE_SETTINGS)
                builder.specialPermissions.remove(Manifest.permission.WRITE_SETTINGS)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * A denial sends the flow straight to requestWriteSettingsNow with this step as its owner.
     */
    override fun onDenied(permissions: List<String>) {
        builder.requestWriteSettingsNow(this)
    }
}
