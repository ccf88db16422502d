/*
 * Base fragment for a capture screen: it requests the camera permission, sends system back presses
 * to the subclass, and lists the photos and videos saved under the app's DCIM subfolder. listMedia
 * picks the listing by API level: a MediaStore query matched on relativePath from Android Q, or
 * below it a direct scan of the public DCIM subfolder through FileProvider. Both listings return
 * items newest first. On any exception they log it and return whatever was collected before the
 * failure. Subclasses supply binding and onBackPressed and may override onPermissionsGranted.
 */
package unnamed

import android.Manifest
import android.content.ContentUris
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import java.io.File

abstract class MediaCaptureFragment<Binding : ViewBinding>(val layoutRes: Int) : BaseFragment5() {

    abstract val binding: Binding

    /**
     * Deferred because resolveBasePath calls requireContext, which throws until the fragment is
     * attached; the path is computed once on first access and then reused.
     */
    val relativePathLazy = lazy { resolveBasePath() }
    val relativePath get() = relativePathLazy.value

    val requiredPermissions = listOf(Manifest.permission.CAMERA)

    // MediaStore relative path on Q and above, app-specific absolute path below
    private fun resolveBasePath(): String {
        val folderName = getSubfolderName()
        // From API 29 the result uses MediaStore's relative form with a trailing slash, e.g.
        // DCIM/<folder>/, so it can be compared with the RELATIVE_PATH column; below that it is an
        // absolute path inside app-specific external storage.
        return if (Build.VERSION.SDK_INT >= 29) {
            "${Environment.DIRECTORY_DCIM}/$folderName/"
        } else {
            "${requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)}/$folderName/"
        }
    }

    abstract fun onBackPressed()

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * result API requires. An empty result, such as a cancelled request, does nothing; any denied
     * permission shows an indefinite snackbar whose action opens app settings; otherwise
     * onPermissionsGranted runs.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.isNotEmpty() && result.any { !it.value }) {
            view?.also {
                Snackbar.make(
                    it,
                    "无权限",
                    Snackbar.LENGTH_INDEFINITE
                ).setAction("OK") {
                    AppSettingsOpener.open(requireActivity())
                }.show()
            }
        } else if (result.isNotEmpty()) {
            onPermissionsGranted()
        }
    }

    open fun onPermissionsGranted() {
    }

    fun hasPermissions(): Boolean {
        // True only when each entry of requiredPermissions is currently granted.
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bound to viewLifecycleOwner so the callback is removed with the view; being enabled, it
        // consumes back presses while the view exists, so the default back handling does not run
        // for them.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })
        // The view comes from the subclass's binding, which must be usable by the time
        // onCreateView runs.
        return binding.root
    }

    fun getMediaQPlus(): List<MediaItem> {
        val mediaList = mutableListOf<MediaItem>()

        try {
            val contentResolver = requireContext().applicationContext.contentResolver

            // Videos are read first, then images; rows are kept only when RELATIVE_PATH equals
            // relativePath exactly, trailing slash included, and the second MediaItem argument
            // marks them as video.
            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.RELATIVE_PATH,
                    MediaStore.MediaColumns.DATE_TAKEN
                ),
                null,
                null,
                "${MediaStore.Video.Media.DISPLAY_NAME} ASC"
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val relativePathColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
                val dateTakenColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val rl = cursor.getString(relativePathColumn)
                    val dateTaken = cursor.getLong(dateTakenColumn)
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    if (rl == relativePath) {
                        mediaList.add(MediaItem(contentUri, true, dateTaken))
                    }
                }
            }

            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Video.Media.RELATIVE_PATH,
                    MediaStore.MediaColumns.DATE_TAKEN
                ),
                null,
                null,
                "${MediaStore.Images.Media.DISPLAY_NAME} ASC"
            )?.use { cursor ->
                val idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val relativePathColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
                val dateTakenColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val rl = cursor.getString(relativePathColumn)
                    val dateTaken = cursor.getLong(dateTakenColumn)
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    if (rl == relativePath) {
                        mediaList.add(MediaItem(contentUri, false, dateTaken))
                    }
                }
            }

            if (mediaList.size > 1) {
                mediaList.sortWith(MediaStoreDateComparator<MediaItem>())
            }

        } catch (ex: Exception) {
            Logger.tag("Capture").log(6, "getMediaQPlus exception", ex)
        }

        return mediaList
    }

    fun getMediaQMinus(): List<MediaItem> {
        val mediaList = mutableListOf<MediaItem>()
        try {
            val rootFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

            val subfolderName = getSubfolderName()
            val subfolderPath = File(rootFolderPath, subfolderName)
            // A missing or unreadable subfolder makes listFiles return null, which leaves the list
            // empty.
            val files = subfolderPath.listFiles()
            if (files != null) {
                // Every entry gets a FileProvider URI, whatever its type; only a lowercase mp4
                // extension marks a video, and lastModified supplies the date.
                for (file in files) {
                    val authority = "${requireContext().applicationContext.packageName}.fileprovider"
                    // getUriForFile throws when the file lies outside the provider's configured
                    // paths; the catch then returns the items added so far.
                    val contentUri = FileProvider.getUriForFile(requireContext(), authority, file)
                    mediaList.add(MediaItem(contentUri, file.extension == "mp4", file.lastModified()))
                }
            }
            if (mediaList.size > 1) {
                mediaList.sortWith(FileDateComparator<MediaItem>())
            }
        } catch (ex: Exception) {
            Logger.tag("Capture").log(6, "getMediaQMinus exception", ex)
        }

        return mediaList
    }

    fun getSubfolderName(): String {
        return requireContext().getString(R.string.folder_name).replace("""\s""", "")
    }

    /**
     * Both comparators order by dateTaken descending: compare(a=100, b=200) returns
     * 200.compareTo(100) = 1, so the item dated 200 sorts first.
     */
    private class FileDateComparator<T> : Comparator<MediaItem> {
        override fun compare(a: MediaItem, b: MediaItem): Int {
            return b.dateTaken.compareTo(a.dateTaken)
        }
    }
    private class MediaStoreDateComparator<T> : Comparator<MediaItem> {
        override fun compare(a: MediaItem, b: MediaItem): Int {
            return b.dateTaken.compareTo(a.dateTaken)
        }
    }

    fun listMedia(): List<MediaItem> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getMediaQPlus()
        } else {
            getMediaQMinus()
        }
    }
}
