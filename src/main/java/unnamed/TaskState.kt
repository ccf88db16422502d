package unnamed

/**
 * Sealed, so a when over Start, Progress and End can be exhaustive without an else branch.
 */
public sealed class TaskState {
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
}
