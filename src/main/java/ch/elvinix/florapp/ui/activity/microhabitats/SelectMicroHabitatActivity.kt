/*
 * Plugs microhabitats into the shared master-data selection screen, giving it the list to offer
 * and the text of each row.
 */
package ch.elvinix.florapp.ui.activity.microhabitats

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks a microhabitat from the master data; the result holds it under "microHabitat".
 */
class SelectMicroHabitatActivity : SelectMasterDataActivity<MicroHabitat>("microHabitat", SelectTreeAdapter(R.layout.dialog_list_item, 3)) {
    /**
     * The offered items are the hostsList of the microhabitat master data.
     */
    override fun items(masterData: CsvMasterDataRepository) = masterData.microHabitatData.hostsList

    /**
     * A row shows the code, one space and the name, e.g. code "A1" and name "Moss" give "A1 Moss".
     */
    override fun text(item: MicroHabitat) = item.code + " " + item.name
}
