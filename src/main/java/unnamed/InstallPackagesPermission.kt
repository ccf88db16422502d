/*
 * Runs the install-packages step of a permission request. The step completes at once unless the
 * builder asks for the check, OS and target SDK are both 26 or above, the app cannot yet request
 * package installs, and a rationale handler exists. Only then is the rationale shown.
 */
package unnamed

import android.os.Build

internal class InstallPackagesPermission : PermissionRequest {

    constructor(permissionBuilder: PermissionBuilder) : super(permissionBuilder) {
    }

    override fun onPermissionsGranted(permissions: List<String>) {
        permissionBuilder.request(this)
    }

    override fun requestInstallPermission() {
        if (!permissionBuilder.requiresInstallCheck() || Build.VERSION.SDK_INT < 26) {
            completeRequest()
            return
        }

        if (permissionBuilder.targetSdkVersion < 26) {
            completeRequest()
            return
        }

        if (permissionBuilder.context.packageManager.canRequestPackageInstalls()) {
            completeRequest()
            return
        }

        val handler = permissionBuilder.rationaleHandler
        // Without a rationale handler the step completes without asking.
        if (handler == null) {
            completeRequest()
            return
        }

        val permissions = listOf("android.permission.REQUEST_INSTALL_PACKAGES")
        handler.showRationale(rationaleScope, permissions)
    }

    companion object
}
