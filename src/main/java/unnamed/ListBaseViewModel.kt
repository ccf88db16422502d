/*
 * Abstract base typed as a callback over nullable DownloadInfo values.
 */
package unnamed

abstract class ListBaseViewModel : TypeCallback<DownloadInfo?>()
