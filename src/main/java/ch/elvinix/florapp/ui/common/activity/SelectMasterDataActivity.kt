/*
 * Shows master-data items filtered by the text in the filter field and returns the one the user
 * taps. The list stays empty until the master data has loaded. The load callback then fills the
 * items on the main thread. Each text change, and the load itself, runs the filter over all items
 * again and hands the matches to the adapter. A tap finishes with RESULT_OK and the item under the
 * subclass's result key.
 */
package ch.elvinix.florapp.ui.common.activity

import android.content.Intent
import android.os.Bundle
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.csv.CsvMasterDataRepository
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.common.adapter.BaseAdapter
import java.io.Serializable

/**
 * Picks one master-data item from a list with a text filter; the result holds it under [resultKey].
 */
abstract class SelectMasterDataActivity<T : Serializable>(
    private val resultKey: String,
    private val adapter: BaseAdapter,
) : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    /**
     * Empty until the master data is loaded, so filtering before then shows the empty view.
     */
    private var items = emptyList<T>()

    /** The items to pick from, once the master data is loaded. */
    abstract fun items(masterData: CsvMasterDataRepository): List<T>

    /** The text that the filter matches. */
    abstract fun text(item: T): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra(resultKey, adapter.getItem(position) as Serializable))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                items = items(masterData)
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, items) { text(it) })
    }
}
