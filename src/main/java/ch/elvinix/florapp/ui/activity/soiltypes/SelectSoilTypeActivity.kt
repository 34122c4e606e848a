package ch.elvinix.florapp.ui.activity.soiltypes

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.SoilType
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks a soil type from the master data; the result holds it under "soilType".
 */
class SelectSoilTypeActivity : SelectMasterDataActivity<SoilType>("soilType", SelectTreeAdapter(R.layout.dialog_list_item, 4)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.soilTypeData.hostsList

    override fun text(item: SoilType) = item.code + " " + item.name
}
