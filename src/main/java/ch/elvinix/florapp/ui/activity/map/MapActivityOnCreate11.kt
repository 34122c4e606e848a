package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.activity.sectoroccurrences.SectorOccurrencesActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MapActivityOnCreate11(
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
     * Opens the occurrences of a sector through showSectorOccurrencesAction, so the map gets the
     * result back.
     */
    override fun invoke(sectorId: OccurrenceSectorId) {
        with(receiver as MapActivity) {
            val intent = Intent(this, SectorOccurrencesActivity::class.java)
            intent.putExtra(
                "sectorId",
                sectorId
            )

            // With no active mission, this is null and "targetSpecies" is still put, as a null
            // extra.
            val species = getViewModel().activeMission?.species
            intent.putExtra("targetSpecies", species)

            showSectorOccurrencesAction.launch(intent)
        }
    }
}
