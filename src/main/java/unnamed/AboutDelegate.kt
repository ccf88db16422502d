/*
 * Installs an update by having the view model check for and download the APK.
 */
package unnamed

class AboutDelegate(aboutViewModel:AppUpdateViewModel) :AboutPageBase(aboutViewModel) {
    override fun install() {
        aboutViewModel.checkAndDownloadApk()
    }

}
