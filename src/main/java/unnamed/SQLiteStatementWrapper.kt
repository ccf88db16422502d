/*
 * Adapts an Android SQLiteStatement to SqliteStatement. It also passes the statement to
 * SqliteProgramDelegate and forwards both execute calls unchanged.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

class SQLiteStatementWrapper(internal val delegate: SQLiteStatement) :
    SqliteProgramDelegate(delegate), SqliteStatement {

    override fun executeInsert() = delegate.executeInsert()

    override fun executeUpdateDelete() = delegate.executeUpdateDelete()
}
