/*
 * Declares a closeable SQL database abstraction covering attached databases, transactions, lock
 * and state checks, cursor queries (one variant takes a cancellation signal), compiled statements
 * and raw SQL execution.
 */
package unnamed

import android.database.Cursor
import android.os.CancellationSignal
import android.util.Pair
import java.io.Closeable

interface SupportDatabase : Closeable {
    val attachedDbs: List<Pair<String, String>>
    val path: String

    val isOpen: Boolean

    fun beginTransaction()

    fun endTransaction()

    fun setTransactionSuccessful()

    fun inTransaction(): Boolean

    fun isDbLockedByCurrentThread(): Boolean

    fun disableWriteAheadLogging()

    fun query(query: SqlQuery): Cursor

    fun queryWithSignal(query: SqlQuery, cancellationSignal: CancellationSignal): Cursor

    fun rawQuery(query: String): Cursor

    fun compileStatement(sql: String): SqlStatement
    fun execSQL(sql: String)
}
