/*
 * Keeps the update view model for subclasses, which must implement install(), and passes APK file
 * deletion to DensityUtil.delete.
 */
package unnamed

import java.io.File

abstract class AboutPageBase(val aboutViewModel: AppUpdateViewModel) {

    abstract fun install()

    fun deleteApk(apkFile: File) {
        DensityUtil.delete(apkFile)
    }
}
