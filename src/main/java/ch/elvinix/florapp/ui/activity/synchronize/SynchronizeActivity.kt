/*
 * Lists the observations not yet synchronised from ObservationsViewModel in a multi-select
 * ListView, which is the only page of a one-tab ViewPager, and starts ObservationsUploaderService
 * for the ticked rows. The service's state flow drives the progress bar and the buttons through
 * display. When an upload started here ends, its ids are queued in refreshing and handed to
 * viewModel.updateItem one per view-model state, so each update works on the list the previous one
 * produced. A logged-out user is sent to login first, and the upload is retried on RESULT_OK.
 * Every new view-model state clears the ticks.
 */
package ch.elvinix.florapp.ui.activity.synchronize

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.SynchronizeActivityBinding
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.net.service.ObservationsUploaderService
import ch.elvinix.florapp.net.service.State
import ch.elvinix.florapp.ui.activity.observations.ObservationsAdapter
import ch.elvinix.florapp.ui.activity.observations.ObservationsViewModel
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.SynchronizationErrorDialog

import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

/**
 * The observations not yet synchronised, to select and upload through [ObservationsUploaderService].
 */
class SynchronizeActivity : BaseActivity() {

    private lateinit var binding: SynchronizeActivityBinding
    private lateinit var viewModel: ObservationsViewModel
    /**
     * Holds the filtered items; the ListView reads it through the wrapper adapter set in onCreate.
     */
    private val adapter = ObservationsAdapter()
    private lateinit var list: ListView
    /**
     * The ids of the last upload started here. Non-empty means this screen is waiting for that
     * upload to end.
     */
    private var uploading = emptyList<ObservationId>()
    /** Rows still to refresh: each update builds on the list the view model posted last, so one at a time. */
    private val refreshing = ArrayDeque<ObservationId>()

    /** Logged out, the upload waits for the login; once logged in it goes on. */
    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // synchronize reads the ticked rows again, which are still set unless a new view-model
        // state arrived meanwhile. On cancel nothing is uploaded.
        if (it.resultCode == RESULT_OK) synchronize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SynchronizeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.synchronize_title)

        list = ListView(this).apply {
            // A view needs an id for the framework to save and restore its state, such as the
            // ticked rows.
            id = R.id.list
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
            // The rows of the observations list, with a background that shows which are selected.
            adapter = object : BaseAdapter() {
                override fun getCount() = this@SynchronizeActivity.adapter.count
                override fun getItem(position: Int) = this@SynchronizeActivity.adapter.getItem(position)
                override fun getItemId(position: Int) = position.toLong()
                // The background is set on each bind, recycled views included.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    this@SynchronizeActivity.adapter.getView(position, convertView, parent)
                        .apply { setBackgroundResource(R.drawable.synchronize_row) }
            }
        }
        // A single page whose holder wraps the one ListView instance. A second item would need a
        // second view, since a view can have only one parent.
        binding.pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(list) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        TabLayoutMediator(binding.tabs, binding.pager) { tab, _ -> tab.setText(R.string.synchronize_observations) }.attach()

        viewModel = getViewModel(ObservationsViewModel::class.java) {
            ObservationsViewModel(application, SavedStateHandle(), null)
        }
        // Any state other than Ready empties the list; Loading also shows the loader.
        viewModel.state.observe(this) { state ->
            binding.loader.visibility = if (state is ObservationsViewModel.State.Loading) View.VISIBLE else View.GONE
            adapter.items = ((state as? ObservationsViewModel.State.Ready)?.items ?: emptyList())
                .filter { it.synchronization != ObservationsViewModel.Synchronization.SYNCHRONIZED }
            // After a refresh a position may point at another observation, so the ticks are
            // cleared; any selection made while loading is lost.
            list.clearChoices()
            (list.adapter as BaseAdapter).notifyDataSetChanged()
            // Chains the queued refreshes. For ids [3, 7, 9], display starts 3, the state it
            // yields starts 7, the next starts 9, and the state after that finds the queue empty.
            refreshing.removeFirstOrNull()?.let { viewModel.updateItem(it) }
        }

        binding.selectAll.setOnClickListener { setAllChecked(true) }
        binding.unselectAll.setOnClickListener { setAllChecked(false) }
        binding.synchronize.setOnClickListener { synchronize() }
        binding.abort.setOnClickListener {
            startService(Intent(this, ObservationsUploaderService::class.java).setAction(ObservationsUploaderService.ACTION_CANCEL))
        }
        // Collects for the whole lifetime of lifecycleScope and passes each service state to
        // display.
        lifecycleScope.launch { ObservationsUploaderService.state.collect { display(it) } }
    }

    private fun setAllChecked(checked: Boolean) {
        for (position in 0 until adapter.count) list.setItemChecked(position, checked)
    }

    private fun synchronize() {
        // Positions never ticked read as false.
        val checked = list.checkedItemPositions
        val selected = (0 until adapter.count).filter { checked[it] }
            .map { (adapter.getItem(it) as ObservationsViewModel.InternalListItem).id }
        // With nothing ticked there is no login and no start.
        if (selected.isEmpty()) return
        if (!DependencyProvider.userManager(application).isAuthenticated) {
            login.launch(DependencyProvider.loginActivity(this))
            return
        }
        // Set only after the login check, so a cancelled login leaves nothing waiting.
        uploading = selected
        val intent = Intent(this, ObservationsUploaderService::class.java)
            .setAction(ObservationsUploaderService.ACTION_START)
            .putExtra(ObservationsUploaderService.EXTRA_IDS, uploading.map { it.value }.toIntArray())
        // From Android O on, a service started this way must call startForeground soon after it
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
    }

    private fun display(state: State) {
        // Only Progress counts as running; every other state enables the buttons again.
        val running = state is State.Progress
        binding.progress.visibility = if (running) View.VISIBLE else View.GONE
        binding.abort.visibility = if (running) View.VISIBLE else View.GONE
        binding.synchronize.isEnabled = !running
        binding.selectAll.isEnabled = !running
        binding.unselectAll.isEnabled = !running
        if (state is State.Progress) {
            binding.progress.isIndeterminate = false
            binding.progress.max = 100
            // state.progress is scaled to the 0..100 range: 0.425 gives 42, since toInt truncates.
            binding.progress.progress = (state.progress * 100).toInt()
        } else if (uploading.isNotEmpty()) {
            // Once the upload this screen started ends, the list drops what it synchronised.
            refreshing.addAll(uploading)
            // Starts the first refresh; the observer starts each later one.
            refreshing.removeFirstOrNull()?.let { viewModel.updateItem(it) }
            // Emptied so that only the first end state after a start queues refreshes.
            uploading = emptyList()
            // A failed upload still refreshes its rows, and the filter keeps those still not
            // SYNCHRONIZED; the dialog then shows the service's message.
            if (state is State.Error) {
                SynchronizationErrorDialog().apply { arguments = bundleOf("message" to state.message) }
                    .show(supportFragmentManager, "synchronizationError")
            }
        }
    }
}
