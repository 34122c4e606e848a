package ch.elvinix.florapp.ui.activity.microhabitats

import android.content.Intent
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.MicroHabitat
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.activity.trees.SelectTreeAdapter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a microhabitat from the master data; the result holds it under "microHabitat".
 */
class SelectMicroHabitatActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private val adapter = SelectTreeAdapter(R.layout.dialog_list_item, 3)
    private var items = emptyList<MicroHabitat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("microHabitat", adapter.getItem(position) as MicroHabitat))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                items = masterData.microHabitatData.hostsList
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, items) { it.code + " " + it.name })
    }
}
