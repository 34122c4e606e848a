package ch.elvinix.florapp.data.database

import ch.elvinix.florapp.domain.UnitOfWork

/**
 * Opens the database on first use (creating or migrating it in [open]) and runs units of work in
 * its transactions.
 */
class DatabaseProvider(open: () -> Database) : UnitOfWork {
    val database: Database by lazy(open)

    override fun withTransaction(block: () -> Unit) {
        database.beginTransaction()
        try {
            block()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
