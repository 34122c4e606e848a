/*
 * Function object that takes a sector id and is bound to the map screen. It opens the sector
 * statistics screen with that id as the "sectorId" extra. It uses plain startActivity, so unlike
 * the occurrences click no result returns to the map.
 */
package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.activity.sectorstatistics.SectorStatisticsActivity

internal class MapActivityStatisticsClickFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : Function1<OccurrenceSectorId, Unit> {

    // The bound receiver of the function reference: the map screen.
    private val receiver: Any? = boundReceiver


    override fun invoke(sectorId: OccurrenceSectorId) {
        val activity = receiver as MapActivity
        activity.startActivity(Intent(
            activity,
            SectorStatisticsActivity::class.java
        ).also {
            it.putExtra(
                "sectorId",
                sectorId
            )
        })
    }
}
