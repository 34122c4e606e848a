package ch.elvinix.florapp.ui.activity.identificationbooks

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.ui.common.activity.SelectMasterDataActivity

/**
 * Picks an identification book from the master data; the result holds it under "identificationBook".
 */
class SelectIdentificationBookActivity : SelectMasterDataActivity<IdentificationBook>("identificationBook", IdentificationBookAdapter(R.layout.dialog_list_item, R.id.empty)) {
    override fun items(masterData: CsvMasterDataRepository) = masterData.identificationBookData.hostsList

    override fun text(item: IdentificationBook) = item.name
}
