package ch.elvinix.florapp.ui.activity.observation

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.AccompanyingTree
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks an accompanying tree from the master data; the result holds it under "tree", where
 * AccompanyingTreesFragment reads it.
 */
class SelectAccompanyingTreeActivity : SelectMasterDataActivity<AccompanyingTree>("tree", AccompanyingTreeAdapter(R.layout.dialog_list_item, R.id.empty)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.accompanyingTreeData.hostsList

    override fun text(item: AccompanyingTree) = item.name
}
