package ch.elvinix.florapp.sync

import android.content.ContentValues
import android.content.Context

import ch.elvinix.florapp.data.DependencyProvider

/**
 * The synchronisation state of the stored data.
 */
object SyncService {

    /**
     * Marks every survey, observation, picture and tracklog as not synchronised, so that the next
     * synchronisation sends them all again; unless [keepRemoteIds], they also forget their server
     * ids and are sent as new.
     */
    @JvmStatic
    fun resetSync(context: Context, keepRemoteIds: Boolean) {
        val provider = DependencyProvider.databaseProvider(context)
        provider.withTransaction {
            val database = provider.database.database
            for (table in listOf("surveys", "observations", "pictures", "tracklogs")) {
                val values = ContentValues()
                values.put("synchronized", 0)
                if (!keepRemoteIds && table != "tracklogs") values.putNull("remoteId")
                database.update(table, values, null, null)
            }
        }
    }
}
