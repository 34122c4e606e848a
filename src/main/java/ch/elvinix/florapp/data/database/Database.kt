package ch.elvinix.florapp.data.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import ch.elvinix.florapp.R
import java.io.Closeable

/**
 * Exposes a reduced set of methods of the real database implementation.
 */
class Database(@JvmField val database: SQLiteDatabase) : Closeable {
    /**
     * Executes the statements contained in @sql.
     */
    fun executeBatch(sql: String) {
        // Remove all line comments first
        var sql = sql.replace(lineCommentPattern, "")

        // Remove all multiline comments
        sql = sql.replace(multilineCommentPattern, "")

        // Split all statements
        val statements = sql.split(";")

        // Execute all statements
        statements.forEach { statement ->
            val s = statement.trim()

            // Skips the empty piece after the final semicolon and any blank pieces between
            // consecutive semicolons.
            if (s.isNotEmpty()) {
                execute(s)
            }
        }
    }

    /**
     * Callers pair this with setTransactionSuccessful and endTransaction; the work is committed
     * only if setTransactionSuccessful was called before endTransaction.
     */
    fun beginTransaction() {
        database.beginTransaction()
    }

    /**
     * Closes the database connection
     */
    override fun close() {
        database.close()
    }

    /**
     * Without a prior setTransactionSuccessful this rolls back every change made since
     * beginTransaction.
     */
    fun endTransaction() {
        database.endTransaction()
    }

    /**
     * Executes an SQL statement
     */
    fun execute(sql: String, vararg params: Param): Int {
        val query = expandParams(sql, *params)
        val statement = database.compileStatement(query)

        // Returns the number of rows changed.
        return statement.use { it.executeUpdateDelete() }
    }

    /**
     * Replaces the :name placeholders in the SQL query with the quoted parameter values.
     */
    fun expandParams(sql: String, vararg params: Param): String {
        // Sort parameters longest first to ensure they replace x variables before x
        var sortedParams = if (params.isNotEmpty()) {
            // Sorts a copy so the caller's array order is left unchanged.
            val parameters = params.copyOf()
            if (parameters.size > 1) {
                parameters.sortWith(ParamComparator())
            }
            parameters
        } else {
            params
        }

        // Every occurrence of each placeholder is replaced, and values are inlined as literals.
        // For example, ":idx" must be matched before ":id", or it would become "5x". All
        // placeholders are replaced in one pass, so an inlined value that contains ":id" stays as
        // it is.
        if (sortedParams.isEmpty()) return sql
        val placeholders = Regex(sortedParams.joinToString("|") { Regex.escape(":${it.name}") })
        return placeholders.replace(sql) { match ->
            quoteValue(sortedParams.first { ":${it.name}" == match.value }.value)
        }
    }

    /**
     * Inserts values into a database table.
     */
    fun insert(table: String, values: ContentValues): Long {
        // Throws on failure instead of returning -1.
        return database.insertOrThrow(table, null, values)
    }

    /**
     * Performs a query on the database
     * @note The returned cursor must be closed to free up memory.
     */
    fun query(sql: String, vararg params: Param): Cursor {
        val query = expandParams(sql, *params)

        // No selection args are passed because the values are already inlined by expandParams.
        return database.rawQuery(query, null)
    }

    /**
     * Null becomes SQL NULL and booleans become 1/0. A list becomes "(1, 'a')" for IN clauses.
     * Anything else is quoted with inner quotes doubled, so it's becomes 'it''s'.
     */
    private fun quoteValue(value: Any?): String = when (value) {
        null -> "null"
        is Number -> value.toString()
        is Boolean -> if (value) "1" else "0"
        is List<*> -> value.joinToString(", ", prefix = "(", postfix = ")") { quoteValue(it) }
        else -> DatabaseUtils.sqlEscapeString(value.toString())
    }

    /**
     * Brings the schema to [version]: 0 makes a new database at the current version in one step,
     * any other version runs the script of that step, if the step has one.
     */
    fun migrate(context: Context, version: Int) {
        val script = when (version) {
            0 -> R.raw.schema
            19 -> R.raw.migration_19
            20 -> R.raw.migration_20
            else -> return
        }
        executeBatch(context.resources.openRawResource(script).bufferedReader().use { it.readText() })
    }

    fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    /**
     * Inserts or replaces values into a database table
     */
    fun upsert(table: String, values: ContentValues): Int {
        // Without an id there is nothing to match, so the row is inserted and its row id is
        // returned as an Int.
        val id = values["id"] ?: return insert(table, values).toInt()
        // If the values do not have ID we cannot update them
        if (id !is Int) return insert(table, values).toInt()

        val whereClause = expandParams("id = :id", Param(id, "id"))
        // Zero updated rows means no row has this id yet, so it is inserted. Otherwise the
        // existing id is returned.
        return if (database.update(table, values, whereClause, null) == 0) insert(table, values).toInt() else id
    }

    companion object {
        /**
         * "." stops at a newline, so only the rest of the line is removed.
         */
        private val lineCommentPattern = Regex("--.*")
        /**
         * (?s) lets block comments span lines, and the lazy match stops at the first closing
         * marker so text between two comments survives.
         */
        private val multilineCommentPattern = Regex("(?s)\\/\\*.*?\\*\\/")
    }
}
