package unnamed

/**
 * State of a task on the watch: a file operation (Start, Progress, End) or a watch-face operation
 * (Preparing the file of a kind, Progress 0..100, then Finished, Failed or Stopped).
 */
public abstract class TaskState {
    /**
     * Task has started execution.
     * @property filePath The file path, or null.
     */
    public data class Start(
        val filePath: String?,
    ) : TaskState()

    /**
     * Task has completed execution.
     * @property result The result value.
     */
    public data class End(
        val result: Int,
    ) : TaskState()

    /**
     * Task progress updated.
     * @property progress The progress value.
     */
    public data class Progress(
        val progress: Float,
    ) : TaskState()

    /** The file of this kind is being made ready to send. */
    public data class Preparing(val kind: FileKind) : TaskState()

    /** Ended; success tells whether the watch did it. */
    public data class Finished(val success: Boolean) : TaskState() {
        fun isSuccess(): Boolean = success
    }

    public data class Failed(val error: Exception) : TaskState()

    /** Stopped before it ended. */
    public object Stopped : TaskState()

    companion object {
        fun isFinished(state: TaskState): Boolean = state is Finished || state is Failed || state is Stopped
    }
}

/** The files a watch-face install sends: the face itself or its custom background picture. */
enum class FileKind { WatchFaceFile, BgPicFile }
