/*
 * Opens the confirmation dialog at once over a transparent activity. Cancel, the back key or a tap
 * outside all just finish the activity. Only the delete button runs the deletion and sets
 * RESULT_OK before finishing.
 */
package ch.elvinix.florapp.ui.activity.settings

import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.ui.common.activity.BaseTransparentActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder

/**
 * Asks, then deletes from the device the observations and surveys that are synchronised (nothing
 * that is not on the server yet) and their picture files, and returns RESULT_OK.
 */
class DeleteObservationsActivity : BaseTransparentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialogBuilder(this)
            .setTitle(R.string.delete_observations_title)
            .setMessage(R.string.delete_observations_text)
            .setPositiveButton(R.string.delete) {
                deleteSynchronized()
                setResult(RESULT_OK)
                finish()
            }
            .setNegativeButton(R.string.cancel) { finish() }
            .setOnCancelListener { finish() }
            .show()
    }

    /**
     * The row deletions run inside withTransaction, and their order matters. Pictures are removed
     * once their observation is gone. A synchronised survey is removed only when no remaining
     * observation points to it. Last, the picture files not listed in allPictures() are deleted.
     */
    private fun deleteSynchronized() {
        val provider = DependencyProvider.databaseProvider(this)
        provider.withTransaction {
            val database = provider.database.database
            database.delete("observations", "synchronized = 1", null)
            database.delete("pictures", "observation not in (select id from observations)", null)
            database.delete("surveys", "synchronized = 1 and id not in (select survey from observations where survey is not null)", null)
            val service = DependencyProvider.domainService(this)
            service.picturesRepository.deleteOrphanedPictureFiles(service.observationsRepository.allPictures())
        }
    }
}
