package ch.elvinix.florapp.ui.activity.substrates

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.SpeciesGroupId
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.domain.model.SubstrateId
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity
import ch.elvinix.florapp.util.Compat

/**
 * Picks a substrate of the species group "speciesGroupId" (any group when absent) under the
 * substrate "parentSubstrateId" (the major substrates when absent); the result holds it under
 * "substrate".
 */
class SelectSubstrateActivity : SelectMasterDataActivity<Substrate>("substrate", SelectTreeAdapter(R.layout.dialog_list_item, 5)) {
    override fun items(masterData: CsvMasterDataRepository): List<Substrate> {
        val speciesGroupId = Compat.getSerializableOrNull(intent, "speciesGroupId", SpeciesGroupId::class.java)
        val parentId = Compat.getSerializableOrNull(intent, "parentSubstrateId", SubstrateId::class.java)
        return masterData.substrateData.hostsList.filter {
            it.parentId == parentId && (speciesGroupId == null || it.speciesGroup.id == speciesGroupId)
        }
    }

    override fun text(item: Substrate) = item.code + " " + item.name
}
