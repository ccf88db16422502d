/*
 * Handles the all-files storage permission step. The step finishes at once if the builder doesn't
 * ask for it, if the device runs below Android R, if access is already granted, or if no rationale
 * handler exists. Otherwise the handler is asked to explain MANAGE_EXTERNAL_STORAGE.
 */
package unnamed

import android.os.Build
import android.os.Environment

internal class ExternalStoragePermissionRequest(
    permissionBuilder: PermissionBuilder
) : PermissionRequest(permissionBuilder) {

    companion object

    override fun request() {
        if (!permissionBuilder.requiresManageExternalStorage() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            finish()
            return
        }

        if (Environment.isExternalStorageManager()) {
            finish()
            return
        }

        if (permissionBuilder.rationaleHandler == null) {
            finish()
        } else {
            val explainReasons = mutableListOf("android.permission.MANAGE_EXTERNAL_STORAGE")
            permissionBuilder.rationaleHandler!!.onExplainReason(explainScope(), explainReasons)
        }
    }

    /**
     * The permission list is ignored, and the builder is asked to request manage-storage access
     * immediately.
     */
    override fun requestAgain(permissions: List<String>) {
        permissionBuilder.requestManageExternalStorageNow(this)
    }
}
