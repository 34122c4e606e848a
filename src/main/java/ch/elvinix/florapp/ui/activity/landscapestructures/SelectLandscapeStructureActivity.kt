/*
 * Supplies the landscape structures from master data to the shared picker, which returns the
 * chosen one under "landscapeStructure" and shows each row as "code name".
 */
package ch.elvinix.florapp.ui.activity.landscapestructures

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks a landscape structure from the master data; the result holds it under "landscapeStructure".
 */
class SelectLandscapeStructureActivity : SelectMasterDataActivity<LandscapeStructure>("landscapeStructure", SelectTreeAdapter(R.layout.dialog_list_item, 2)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.landscapeStructureData.hostsList

    override fun text(item: LandscapeStructure) = item.code + " " + item.name
}
