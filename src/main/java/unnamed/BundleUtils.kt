/*
 * Reads a typed Serializable or Parcelable from a bundle the same way on every API level.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Typed reads of bundle values. A missing key or a value of another class gives null.
 */
object BundleUtils {

    fun <T : Serializable> getSerializableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? {
        // From API 33 the typed getter does the class check itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(key, clazz)
        }
        @Suppress("DEPRECATION")
        val value = bundle.getSerializable(key)
        // Below API 33 the untyped read is checked here; isInstance is false for null, so a
        // missing key also gives null.
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }

    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getParcelable(key, clazz)
        }
        @Suppress("DEPRECATION")
        val value = bundle.getParcelable<Parcelable>(key)
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }
}
