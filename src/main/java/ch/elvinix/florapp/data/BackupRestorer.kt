/*
 * Restores the survey database and picture files from a backup zip, reading its entries in a
 * single pass. The metadata entry adds the picture count to the progress steps. The database entry
 * is extracted to a temporary file, and its schema version is checked. Picture entries are written
 * straight into the pictures repository. The live database is overwritten, and its side files
 * removed, only after every entry is read and a non-empty database was found. In every case the
 * cleanup step then removes picture files the database does not list and deletes the temporary
 * file.
 */
package ch.elvinix.florapp.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log

import ch.elvinix.florapp.data.repository.DatabaseSurveysRepository
import ch.elvinix.florapp.domain.model.Picture

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Restores the survey database and pictures from a backup zip file.
 */
class BackupRestorer(private val context: Context) {
    /**
     * Picture entries are written as soon as they are read, so they are on disk even if a later
     * check throws.
     */
    fun restore(
        backupStream: InputStream,
        progressCallback: (progress: Int, total: Int) -> Unit
    ) {
        val restoredDatabaseFile = File.createTempFile("restored-database", ".db")
        val language = DependencyProvider.cachedLanguage
        val databaseProvider = DependencyProvider.databaseProvider(context)
        val currentDatabaseFile = File(databaseProvider.database.database.path)
        val picturesRepository = DependencyProvider.picturesRepository(context)

        // Starts with two steps, one for the metadata entry and one for the database entry, and
        // the metadata entry adds one step per picture. Every value is passed on with a fixed
        // total of 100.
        val progress = Progress(2) { progressCallback(it, 100) }

        try {
            // Closed before anything is read, so the live file is not in use when it is replaced
            // below.
            databaseProvider.database.close()

            val zip = ZipInputStream(backupStream)
            zip.use {
                while (true) {
                    val zipEntry: ZipEntry = zip.nextEntry ?: break
                    val name = zipEntry.name
                    when {
                        name == "meta.txt" -> {
                            val meta = zip.fromStream()
                            progress.steps += meta.numPictures
                            progress.next()
                        }
                        // Matched against the live database's file name, so a database stored in
                        // the backup under another name is skipped.
                        name == currentDatabaseFile.name -> {
                            FileOutputStream(restoredDatabaseFile).use {
                                zip.copyTo(it)
                                progress.next()
                            }

                            // Check version
                            val version = try {
                                SQLiteDatabase.openDatabase(
                                    restoredDatabaseFile.path,
                                    null,
                                    SQLiteDatabase.OPEN_READONLY,
                                    null
                                ).use { it.version }
                            } catch (e: SQLiteException) {
                                // An unreadable file gives a null version, which is rejected the
                                // same way as a version that is too new.
                                null
                            }
                            // For example, version 21 throws and version 20 proceeds.
                            if (version == null || version > 20) {
                                throw IllegalArgumentException("The backup is not compatible with the current app version")
                            }
                        }
                        name.startsWith("pictures/") -> {
                            // For example, "pictures/sub/abc.jpg" gives "sub/abc.jpg", then
                            // "abc.jpg" once directories are dropped, then "abc". A name without a
                            // dot, such as "pictures/abc", stays "abc".
                            val filename = name.substring("pictures/".length)
                            val plainFilename = File(filename).name
                            val pictureName = if (plainFilename.contains(".")) {
                                plainFilename.substringBeforeLast(".")
                            } else {
                                plainFilename
                            }
                            val picture = Picture(pictureName, null, false)

                            val pictureFile = picturesRepository.pictureFile(picture)

                            FileOutputStream(pictureFile).use {
                                zip.copyTo(it)
                                progress.next()
                            }
                        }
                    }
                }

                // The temporary file starts empty, so a zero length means no entry matched the
                // database name, or the matching entry was empty.
                if (restoredDatabaseFile.length() == 0L) {
                    throw IllegalArgumentException("Database missing from backup file")
                }

                // Everything's read, can now safely start overwriting current data
                restoredDatabaseFile.copyTo(currentDatabaseFile, overwrite = true)
                // Removes the old database's write-ahead log and shared-memory files so SQLite
                // does not apply them to the restored file.
                File(currentDatabaseFile.path + "-wal").delete()
                File(currentDatabaseFile.path + "-shm").delete()
            }
        } finally {
            // Runs after both success and failure, so pictures extracted by a failed restore are
            // also removed unless the database lists them.
            val picturesInDatabase = DatabaseSurveysRepository(
                databaseProvider,
                DependencyProvider.masterDataRepository(context),
                1
            ).allPictures()
            picturesRepository.deleteOrphanedPictureFiles(picturesInDatabase)

            restoredDatabaseFile.delete()
        }
    }

    companion object {
        private val TAG = BackupRestorer::class.java.simpleName

        /**
         * Scans entries until "meta.txt" and returns its parsed content. Returns null when no such
         * entry exists or when any exception occurs, and logs the exception. The stream is closed
         * on every path.
         */
        fun metaData(backupStream: InputStream): BackupMetaData? {
            try {
                val zip = ZipInputStream(backupStream)
                zip.use {
                    do {
                        val zipEntry = zip.nextEntry
                        if (zipEntry == null) {
                            return null
                        } else if (zipEntry.name == "meta.txt") {
                            return zip.fromStream()
                        }
                    } while (true)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Cannot read metadata", e)
                return null
            }
        }
    }
}
