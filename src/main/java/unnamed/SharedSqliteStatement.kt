package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A helper class that can be used to perform thread safe access to a database statement.
 *
 * Provides a statement that can be in use by only 1 client at a given time.
 * If the statement is acquired by someone else, it will create a new one for the client instead
 * of waiting.
 */
abstract class SharedSqliteStatement
/**
 * Creates an SQLite statement object, which can then be shared across threads.
 *
 * @param  database The database where the statement will be created.
 */
constructor(private val database: SqliteDatabase) {
    // True while the shared stmt is handed out.
    private val lock = AtomicBoolean(false)
    // Compiled on first use, not at construction.
    private val stmt: SqliteStatement by lazy { createNewStatement() }

    /**
     * Returns the SQL for creating the prepared statement.
     *
     * @return The SQL for creating the prepared statement.
     */
    abstract fun createQuery(): String

    /**
     * Create the statement.
     */
    private fun createNewStatement(): SqliteStatement {
        val query = createQuery()
        return database.compileStatement(query)
    }

    /**
     * Acquires the statement, creating a copy if it is in use at the moment.
     */
    open fun acquire(): SqliteStatement {
        assertNotMainThread()
        // At most one caller wins the compareAndSet and gets the shared statement. Others never
        // wait and get a freshly compiled copy each time.
        return getStmt(lock.compareAndSet(false, true))
    }

    open fun assertNotMainThread() {
        database.assertNotMainThread()
    }

    /**
     * Must call this after you are done with the object.
     */
    open fun release(statement: SqliteStatement) {
        // Compared by identity: only releasing the shared instance frees the lock. Copies are not
        // closed here.
        if (statement === stmt) {
            lock.set(false)
        }
    }

    /**
     * Provides the statement creating a new one if the provided one is not available to use.
     */
    private fun getStmt(canUseProvided: Boolean): SqliteStatement {
        return if (canUseProvided) {
            stmt
        } else {
            createNewStatement()
        }
    }
}
