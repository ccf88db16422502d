/*
 * Sorts requested permissions into normal and special sets for a PermissionBuilder. The builder is
 * bound to the activity or the fragment, depending on which constructor was used. Membership in
 * allSpecialPermissions decides the set first. Background location and notification permissions
 * then move to the normal set on certain pairs of device SDK and the app's target SDK.
 */
package unnamed

import android.Manifest
import android.os.Build
import com.permissionx.guolindev.dialog.allSpecialPermissions
import com.permissionx.guolindev.request.PermissionBuilder

class PermissionRequester {

    private var activity: BaseActivity? = null
    private var fragment: BaseFragment5? = null

    constructor(activity: BaseActivity) {
        this.activity = activity
    }

    constructor(fragment: BaseFragment5) {
        this.fragment = fragment
    }

    fun createRequest(permissions: List<String>): PermissionBuilder {
        // LinkedHashSet keeps the caller's order and drops duplicate permissions.
        val normalPermissions: MutableSet<String> = LinkedHashSet()
        val specialPermissions: MutableSet<String> = LinkedHashSet()
        val sdkVer = Build.VERSION.SDK_INT
        val requestSdk = if (activity != null) {
            activity!!.applicationInfo.targetSdkVersion
        } else fragment!!.requireContext().applicationInfo.targetSdkVersion
        for (permission in permissions) {
            if (allSpecialPermissions.contains(permission)) {
                specialPermissions.add(permission)
            } else {
                normalPermissions.add(permission)
            }
        }
        if (specialPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // For example, on an API 30 device with target 29, or on any API 29 device, background
            // location is requested as a normal permission.
            if (sdkVer == Build.VERSION_CODES.Q ||
                sdkVer == Build.VERSION_CODES.R && requestSdk < Build.VERSION_CODES.R
            ) {
                specialPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                normalPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
        // Notification permission becomes normal only when both the device and the target SDK are
        // at least API 33.
        if (specialPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)
            && sdkVer >= Build.VERSION_CODES.TIRAMISU && requestSdk >= Build.VERSION_CODES.TIRAMISU
        ) {
            specialPermissions.remove(Manifest.permission.POST_NOTIFICATIONS)
            normalPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return PermissionBuilder(activity, fragment, normalPermissions, specialPermissions)
    }

    fun createRequestFor(vararg permissions: String): PermissionBuilder {
        return createRequest(listOf(*permissions))
    }
}
