/*
 * Notification permission step: if the builder says the permission is needed, it grants at once
 * when notifications are already enabled, otherwise passes POST_NOTIFICATIONS and the request code
 * to the rationale handler and stops.
 */
package unnamed

class NotificationPermissionRequest(permissionBuilder: PermissionBuilder) : PermissionRequest(permissionBuilder) {

    override fun requestPermission() {
        if (builder.needsPermission()) {
            //已授予
            if (NotificationUtils.isEnabled(builder.activity)) {
                onGranted()
                return
            }

            //处理弹框
            if (builder.rationaleHandler != null) {
                val list: List<String> = mutableListOf("android.permission.POST_NOTIFICATIONS")
                builder.rationaleHandler!!.showRequestReasoning(getRequestCode(), list)
                return
            }
        }
        // Reached when the permission isn't needed or no rationale handler is set.
        onGranted()
    }

    override fun onDenied(permissions: List<String>) {
        builder.notifyPermissionDenied(this)
    }

}
