package ch.elvinix.florapp.ui.activity.trees

import android.content.Intent
import android.os.Bundle

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SelectTreeActivityBinding
import ch.elvinix.florapp.domain.model.Tree
import ch.elvinix.florapp.filter.Filter
import ch.elvinix.florapp.ui.common.activity.BaseActivity

/**
 * Picks a host tree from the master data; the result holds it under "tree".
 */
class SelectTreeActivity : BaseActivity() {

    private lateinit var binding: SelectTreeActivityBinding
    private val adapter = SelectTreeAdapter(R.layout.dialog_list_item, 0)
    private var trees = emptyList<Tree>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectTreeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.list.adapter = adapter
        binding.list.emptyView = binding.empty
        binding.filter.onTextChangedListener = { display() }
        binding.list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("tree", adapter.getItem(position) as Tree))
            finish()
        }
        val masterData = DependencyProvider.masterDataRepository(this)
        DependencyProvider.waitForMasterData(this) {
            runOnUiThread {
                trees = masterData.treeData.hostsList
                display()
            }
        }
    }

    private fun display() {
        adapter.updateItems(Filter.match(binding.filter.text, trees) { it.name })
    }
}
