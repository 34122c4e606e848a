package ch.elvinix.florapp.data.database

import ch.elvinix.florapp.domain.UnitOfWork

/**
 * Opens the database on first use (creating or migrating it in [open]) and runs units of work in
 * its transactions. A database closed for a backup or a restore is opened again on next use.
 */
class DatabaseProvider(private val open: () -> Database) : UnitOfWork {
    private var opened: Database? = null

    val database: Database
        @Synchronized get() = opened?.takeIf { it.database.isOpen } ?: open().also { opened = it }

    override fun withTransaction(block: () -> Unit) {
        val database = database
        database.beginTransaction()
        try {
            block()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
