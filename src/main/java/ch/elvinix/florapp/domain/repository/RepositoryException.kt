package ch.elvinix.florapp.domain.repository

/**
 * A store refused a change, for example a second mission report for the same mission and day.
 */
class RepositoryException(message: String) : Exception(message)
