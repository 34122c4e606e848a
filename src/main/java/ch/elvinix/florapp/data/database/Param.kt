package ch.elvinix.florapp.data.database

/**
 * A named value for a `:name` placeholder in the SQL that [Database] runs.
 */
class Param(val value: Any?, val name: String)
