/*
 * Collects the string ids that the watch-face install page uses, covering its confirm and progress
 * texts and its error messages, as static fields read by name. The fields are not final, so reads
 * happen at run time, and the private constructor keeps the class from being instantiated.
 */
package unnamed;

/**
 * String resource ids the watch-face install page reads by name.
 */
public final class Strings {
    private Strings() {
    }

    public static int confirm = R.string.confirm;
    public static int replaceWatchFace = R.string.watch_face_replace;
    public static int installingWatchFace = R.string.watch_face_installing;
    public static int installWatchFaceStatus = R.string.watch_face_install_status;
    public static int deletingWatchFace = R.string.watch_face_deleting_title;
    public static int operationFailed = R.string.watch_face_operation_failed;
    public static int cannotInstall = R.string.watch_face_cannot_install;
    public static int unsupportedWatchFace = R.string.watch_face_unsupported;
    public static int freeSpaceRequired = R.string.watch_face_free_space_required;
    /**
     * genericError and each error after it point at a separate resource id; which one a failure
     * shows is chosen where these fields are used.
     */
    public static int genericError = R.string.watch_face_error_generic;
    public static int errorDirectoryOpenFailed = R.string.watch_face_error_dir;
    public static int errorOpsStatusAdapter = R.string.watch_face_error_ops_status;
    public static int errorFileOpenFailed = R.string.watch_face_error_file;
    public static int errorLowMemory = R.string.watch_face_error_memory;
    public static int errorLowSpace = R.string.watch_face_error_space;
    public static int errorIo = R.string.watch_face_error_io;
}
