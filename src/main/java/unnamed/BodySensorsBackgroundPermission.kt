/*
 * Handles the background body-sensor permission as one step in a chain of permission requests that
 * share the builder pb. Below Android 13 it moves the permission from the skipped set to the
 * required set and ends the step. From Android 13 it ends the step if the permission is already
 * granted or if foreground body sensors are not granted. Otherwise it offers the rationale
 * callback a one-item list, or with no callback passes control on through onRequestResult.
 */
package unnamed

import android.os.Build

internal class BodySensorsBackgroundPermission(
    permissionBuilder: PermissionBuilder
) : PermissionRequest(permissionBuilder) {

    override fun request() {
        if (pb.isBackgroundSensorNeeded()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                pb.skippedPermissions.remove(BODY_SENSORS_BACKGROUND)
                pb.requiredPermissions.add(BODY_SENSORS_BACKGROUND)
                finishRequest()
                return
            }
            if (PermissionHelper.isGranted(pb.activity, BODY_SENSORS_BACKGROUND)) {
                finishRequest()
                return
            }
            // The background permission is only pursued once the foreground BODY_SENSORS
            // permission is held.
            if (PermissionHelper.isGranted(pb.activity, BODY_SENSORS)) {
                if (pb.rationaleCallback != null) {
                    val permissions: MutableList<String> = mutableListOf()
                    permissions.add(BODY_SENSORS_BACKGROUND)
                    pb.rationaleCallback!!.onExplainRequestReason(requestContext, permissions)
                } else {
                    onRequestResult(emptyList())
                }
            } else {
                finishRequest()
            }
        } else {
            finishRequest()
        }
    }

    override fun onRequestResult(permissions: List<String>) {
        // 交给下一个权限请求继续处理
        pb.requestNext(this)
    }

    companion object {
        const val BODY_SENSORS = "android.permission.BODY_SENSORS"
        const val BODY_SENSORS_BACKGROUND = "android.permission.BODY_SENSORS_BACKGROUND"
    }
}
