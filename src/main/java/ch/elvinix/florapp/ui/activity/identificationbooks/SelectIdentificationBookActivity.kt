package ch.elvinix.florapp.ui.activity.identificationbooks

import android.content.Intent
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.IdentificationBook
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks an identification book from the master data; the result holds it under "identificationBook".
 */
class SelectIdentificationBookActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private val adapter = IdentificationBookAdapter(R.layout.dialog_list_item, R.id.empty)
    private var books = emptyList<IdentificationBook>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("identificationBook", adapter.getItem(position) as IdentificationBook))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                books = masterData.identificationBookData.hostsList
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, books) { it.name })
    }
}
