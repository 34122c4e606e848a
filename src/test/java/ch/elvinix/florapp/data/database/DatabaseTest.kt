/*
 * Checks the Database wrapper on in-memory SQLite databases. columns lists every table with its
 * sorted column names, taken from sqlite_master and table_info, so two schemas compare as plain
 * maps. The migration test builds the full schema, strips out what version 18 lacked, adds a row,
 * then runs migrations 19 and 20. It expects the same schema as a fresh database, with the row
 * kept. The second test checks how named parameters are written into the SQL text.
 */
package ch.elvinix.florapp.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun columns(db: Database): Map<String, List<String>> {
        val tables = db.query("select name from sqlite_master where type = 'table' order by name").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        return tables.associateWith { table ->
            db.query("pragma table_info($table)").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList().sorted()
            }
        }
    }

    @Test
    fun migratedDatabaseMatchesNewOne() {
        // SQLiteDatabase.create(null) gives a database held in memory, so nothing is left over
        // between runs.
        val fresh = Database(SQLiteDatabase.create(null))
        fresh.migrate(context, 0)

        // a database at version 18: before mission reports, favourites, events and post recordings
        val old = Database(SQLiteDatabase.create(null))
        old.migrate(context, 0)
        old.executeBatch("""
            drop table missionReports; drop table topics; drop table missionFavorites; drop table events;
            alter table observations drop column postRecording;
        """)
        // Param takes the value first and the placeholder name second.
        old.execute("insert into observations (id, species, time) values (:id, :species, :time)",
            Param(1, "id"), Param(42, "species"), Param("2024-05-01T10:00:00", "time"))
        // Each version is applied one at a time; after 20, the dropped tables and the
        // postRecording column must exist again.
        for (version in 19..20) old.migrate(context, version)

        assertEquals(columns(fresh), columns(old))
        assertTrue(columns(fresh).getValue("observations").contains("postRecording"))
        old.query("select species, postRecording from observations").use {
            assertTrue(it.moveToFirst())
            assertEquals(42, it.getInt(0))
            // The row that existed before the migration gets 0 in the added postRecording column.
            assertEquals(0, it.getInt(1))
        }
    }

    @Test
    fun paramsAreQuotedAndLongerNamesGoFirst() {
        val db = Database(SQLiteDatabase.create(null))
        // Worked example: :idx and :ids are replaced before :id and :i, otherwise :i would match
        // the start of :idx and leave dx behind. Strings are quoted with the apostrophe doubled, a
        // list becomes (1, 2), and null is written as null.
        assertEquals("a = 5 and b = 'it''s' and c in (1, 2) and d = null",
            db.expandParams("a = :idx and b = :id and c in :ids and d = :i",
                Param(5, "idx"), Param("it's", "id"), Param(listOf(1, 2), "ids"), Param(null, "i")))
        // a value is inlined as it is, even when it holds another placeholder
        assertEquals("a = 'see :b' and b = 2", db.expandParams("a = :a and b = :b", Param("see :b", "a"), Param(2, "b")))
    }
}
