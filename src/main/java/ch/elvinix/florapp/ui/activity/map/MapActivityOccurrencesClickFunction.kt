/*
 * Function object that takes a sector id and is bound to the map screen. It opens the sector
 * occurrences screen for that sector and hands over the active mission's species. It launches
 * through the screen's result launcher rather than startActivity, so a result can come back to the
 * map.
 */
package ch.elvinix.florapp.ui.activity.map

import android.content.Intent
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.ui.activity.sectoroccurrences.SectorOccurrencesActivity

internal class MapActivityOccurrencesClickFunction(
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
        with(receiver as MapActivity) {
            val intent = Intent(this, SectorOccurrencesActivity::class.java)
            intent.putExtra(
                "sectorId",
                sectorId
            )

            // With no active mission the species is null, and the "targetSpecies" extra then
            // carries null.
            val species = viewModel.activeMission?.species
            intent.putExtra("targetSpecies", species)

            showSectorOccurrencesAction.launch(intent)
        }
    }
}
