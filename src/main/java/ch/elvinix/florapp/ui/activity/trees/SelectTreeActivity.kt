package ch.elvinix.florapp.ui.activity.trees

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks a host tree from the master data; the result holds it under "tree".
 */
class SelectTreeActivity : SelectMasterDataActivity<Tree>("tree", SelectTreeAdapter(R.layout.dialog_list_item, 0)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.treeData.hostsList

    override fun text(item: Tree) = item.name
}
