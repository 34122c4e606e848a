package ch.elvinix.florapp.domain.repository

/**
 * A change that the stored data refuses, such as a duplicate.
 */
class RepositoryException(message: String) : Exception(message)
