package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Permission and network checks.
 */
object PermissionUtil {

    @JvmStatic
    fun isGranted(context: Context?, permission: String): Boolean {
        if (context == null) return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Read and write access to external storage.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context?): Boolean =
        isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * What finding and connecting the watch needs: location, and from Android 12 on the
     * Bluetooth scan and connect permissions.
     */
    @JvmStatic
    fun hasPermissions(context: Context?): Boolean {
        val location = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return location
        return location && isGranted(context, Manifest.permission.BLUETOOTH_SCAN) &&
                isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /**
     * Reading the phone's photos and videos: from Android 13 the media permissions, before it
     * storage.
     */
    @JvmStatic
    fun hasMediaPermission(): Boolean {
        val context = AppContextHolder.appContext
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return hasStoragePermission(context)
        return isGranted(context, Manifest.permission.READ_MEDIA_IMAGES) &&
                isGranted(context, Manifest.permission.READ_MEDIA_VIDEO)
    }

    /**
     * Scanning a QR code for a watch: the camera plus what finding the watch needs.
     */
    @JvmStatic
    fun hasScanPermission(context: Context?): Boolean =
        isGranted(context, Manifest.permission.CAMERA) && hasPermissions(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
