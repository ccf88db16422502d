package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * An open helper factory implementation that provides databases that are copied from a provided
 * source.
 *
 *
 * The source can be provided as a `file` or `stream`.
 */
class CopyingOpenHelperFactory(
    private val databaseName: String?,
    private val copyFromFile: File?,
    private val copyFromInputStream: Callable<InputStream>?,
    mDelegate: SupportSQLiteOpenHelper.Factory
) : SupportSQLiteOpenHelper.Factory {

    private val delegate: SupportSQLiteOpenHelper.Factory = mDelegate

    /**
     * Every helper this factory creates shares the same name and copy sources; the version comes
     * from this configuration's callback.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return CopyingOpenHelper(
            configuration.context,
            databaseName,
            copyFromFile,
            copyFromInputStream,
            configuration.callback.version,
            delegate.create(configuration)
        )
    }
}
