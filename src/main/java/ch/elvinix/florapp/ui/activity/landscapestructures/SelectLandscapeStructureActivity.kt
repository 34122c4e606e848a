package ch.elvinix.florapp.ui.activity.landscapestructures

import android.content.Intent
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.LandscapeStructure
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a landscape structure from the master data; the result holds it under "landscapeStructure".
 */
class SelectLandscapeStructureActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private val adapter = SelectTreeAdapter(R.layout.dialog_list_item, 2)
    private var items = emptyList<LandscapeStructure>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("landscapeStructure", adapter.getItem(position) as LandscapeStructure))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                items = masterData.landscapeStructureData.hostsList
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, items) { it.code + " " + it.name })
    }
}
