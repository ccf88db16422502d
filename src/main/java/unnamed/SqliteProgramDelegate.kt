/*
 * Adapts a platform SQLiteProgram to the SupportSQLiteProgram interface by passing each bind,
 * clear and close call straight to it with the same arguments. Being open, it can be extended with
 * statement-specific operations.
 */
package unnamed

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

internal open class SqliteProgramDelegate(private val delegate: SQLiteProgram) : SupportSQLiteProgram {

    /**
     * Indexes follow SQLite's parameter numbering, which starts at 1.
     */
    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    override fun clearBindings() {
        delegate.clearBindings()
    }

    override fun close() {
        delegate.close()
    }

    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }
}
