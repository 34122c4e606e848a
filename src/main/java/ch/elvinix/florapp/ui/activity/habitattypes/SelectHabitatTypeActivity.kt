/*
 * Lists the habitat types from master data as "displayId name" lines, filtered by the text field,
 * and returns the tapped one under "habitatType". The list stays empty until the master data is
 * ready. items holds every type and shown holds the filtered subset, whose order matches the
 * adapter rows.
 */
package ch.elvinix.florapp.ui.activity.habitattypes

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter

import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.HabitatType
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a habitat type from the master data; the result holds it under "habitatType".
 */
class SelectHabitatTypeActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private lateinit var adapter: ArrayAdapter<String>
    private var items = emptyList<HabitatType>()
    /**
     * Kept in the same order as the adapter's rows, so a clicked position indexes straight into
     * it.
     */
    private var shown = emptyList<HabitatType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        // The position counts rows after filtering, so it has to be read from shown and not from
        // items.
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("habitatType", shown[position]))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        // items is filled and the list redrawn on the UI thread; a filter typed earlier runs
        // against the empty list.
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                items = masterData.habitatTypeData.hostsList
                display()
            }
        }
    }

    private fun display() {
        // The filter matches the same "displayId name" text that the row shows, so both number and
        // name can be searched.
        shown = Filter.match(binding.filter.text, items) { it.displayId + " " + it.name }
        adapter.clear()
        adapter.addAll(shown.map { it.displayId + " " + it.name })
    }
}
