package ch.elvinix.florapp.domain

/**
 * Runs changes to several objects as one: all of them are kept, or none.
 */
interface UnitOfWork {
    fun withTransaction(block: () -> Unit)
}
