package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.activity.sectorstatistics.SectorStatisticsActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MapActivityOnCreate12(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : FunctionReferenceImpl(
    arity,
    boundReceiver,
    owner,
    name,
    signature,
    flags
), Function1<OccurrenceSectorId, Unit> {

    /**
     * Uses startActivity instead of a launcher, so no result returns to the map. Only the sector
     * id is passed to the statistics screen.
     */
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
