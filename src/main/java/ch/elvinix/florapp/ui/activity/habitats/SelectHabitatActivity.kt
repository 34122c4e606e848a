package ch.elvinix.florapp.ui.activity.habitats

import android.content.Intent
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.Habitat
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a habitat from the master data; the result holds it under "habitat".
 */
class SelectHabitatActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private val adapter = SelectTreeAdapter(R.layout.dialog_list_item, 1)
    private var items = emptyList<Habitat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("habitat", adapter.getItem(position) as Habitat))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                items = masterData.habitatData.hostsList
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, items) { it.code + " " + it.name })
    }
}
