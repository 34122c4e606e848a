/*
 * Lists the hosts from master data, filtered by name through the text field, and returns the
 * tapped one under "host". A loader stays visible until the master data is ready. Then the hosts
 * are stored and the filtered list is handed to HostAdapter.
 */
package ch.elvinix.florapp.ui.activity.hosts

import android.content.Intent
import android.os.Bundle
import android.view.View

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectHostActivityBinding
import ch.elvinix.florapp.domain.model.Host
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a host from the master data; the result holds it under "host".
 */
class SelectHostActivity : BaseActivity() {

    private lateinit var binding: SelectHostActivityBinding
    /**
     * Built when the activity is constructed, so it exists before onCreate attaches it to the
     * list.
     */
    private val adapter = HostAdapter(R.layout.dialog_list_item, R.id.empty)
    private var hosts = emptyList<Host>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectHostActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        // The host is read back from the adapter, which holds only the filtered items, so the
        // position matches what was tapped.
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("host", adapter.getItem(position) as Host))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                hosts = masterData.hostData.hostsList
                // The loader is hidden only once the hosts are in place, and the same UI-thread
                // block then draws them.
                binding.loader.visibility = View.GONE
                display()
            }
        }
    }

    private fun display() {
        // Matching uses the host name only.
        adapter.updateItems(Filter.match(binding.filter.text, hosts) { it.name })
    }
}
