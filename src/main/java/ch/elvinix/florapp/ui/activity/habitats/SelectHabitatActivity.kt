package ch.elvinix.florapp.ui.activity.habitats

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks a habitat from the master data; the result holds it under "habitat".
 */
class SelectHabitatActivity : SelectMasterDataActivity<Habitat>("habitat", SelectTreeAdapter(R.layout.dialog_list_item, 1)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.habitatData.hostsList

    override fun text(item: Habitat) = item.code + " " + item.name
}
