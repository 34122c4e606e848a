/*
 * Lists missions selected by a MissionsSource, which the companion encodes into the intent extras
 * and decodes back from them. The view model is built with that source. Each Ready state it emits
 * rebuilds the adapter, the header texts and the menu, while other states leave the screen as it
 * was. The three launched screens all lead back to a reload: download and filter reset the list. A
 * closed mission screen either reloads or, if it names a mission to show, passes its result on and
 * ends this screen.
 */
package ch.elvinix.florapp.ui.activity.missions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MissionsFragmentBinding
import ch.elvinix.florapp.databinding.MissionsListItemBinding
import ch.elvinix.florapp.domain.model.missions.MissionGroupId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.TopicId
import ch.elvinix.florapp.ui.activity.downloadmissions.DownloadMissionsActivity
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.missionfilter.MissionFilterActivity
import ch.elvinix.florapp.ui.activity.missions.MissionsViewModel.MissionStatusViewModel
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.extension.viewModels

/**
 * The list of missions (all, one group, one topic or given missions) with a text filter; the
 * missions are downloaded from its menu.
 */
class MissionsActivity : BaseActivity() {

    private lateinit var binding: MissionsFragmentBinding
    /**
     * Created on first use with the source decoded from the launching intent, so the source stays
     * fixed for the life of this screen.
     */
    private val viewModel by viewModels { MissionsViewModel(application, it, source(intent)) }
    /**
     * Decides whether the download item is added. It is false until the first Ready state, so the
     * menu first holds only the filter item, and invalidateOptionsMenu rebuilds it after each
     * state.
     */
    private var canUpdate = false

    /**
     * Reloads with a reset whatever the download screen returns, a cancel included.
     */
    private val download = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.reload(resetList = true)
    }

    // A favourite or a report may have changed. A mission to show on the map ends the list with
    // it, for the screen that opened the list.
    private val showMission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Both checks must pass; a RESULT_OK without a mission id, or any other result, falls
        // through to a plain reload.
        if (it.resultCode == RESULT_OK && it.data?.let { data -> MissionActivity.missionId(data) } != null) {
            setResult(RESULT_OK, it.data)
            finish()
            return@registerForActivityResult
        }
        viewModel.reload()
    }

    private val editFilter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        MissionFilterActivity.filter(result.data)?.let {
            // A null filter, e.g. when the filter screen returns no data, leaves the current
            // filter and the list untouched.
            viewModel.filter = it
            viewModel.reload(resetList = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MissionsFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Every text change is passed on; the view model decides how the list follows it.
        binding.filter.setOnTextChangedListener { viewModel.setFilterText(it) }
        binding.list.setOnItemClickListener { list, _, position, _ ->
            val mission = list.adapter.getItem(position) as MissionsViewModel.MissionVM
            // Each adapter item is a MissionVM, so the cast holds as long as MissionsAdapter is
            // the only adapter set on the list.
            showMission.launch(Intent(this, MissionActivity::class.java).putExtra("missionId", mission.missionId).putExtra("canStart", true))
        }
        viewModel.state.observe(this) { state ->
            if (state !is MissionsViewModel.State.Ready) return@observe
            // Only Ready states reach here. The whole adapter is replaced on each one, and the
            // subset line is hidden when subset is null.
            supportActionBar?.subtitle = state.subtitle
            binding.info.visibility = if (state.showDownloadHint) View.VISIBLE else View.GONE
            binding.additional.setText(R.string.missions_additional_filter)
            binding.additional.visibility = if (state.additionalFilter) View.VISIBLE else View.GONE
            binding.subset.text = state.subset
            binding.subset.visibility = if (state.subset != null) View.VISIBLE else View.GONE
            binding.list.adapter = MissionsAdapter(this, state.missions)
            canUpdate = state.canUpdate
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.mission_filter, Menu.NONE, R.string.missions_filter)
        // Added only once a Ready state has set canUpdate.
        if (canUpdate) menu.add(Menu.NONE, R.id.download, Menu.NONE, R.string.missions_download)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The filter screen gets the current filter and the same source as this list.
            R.id.mission_filter -> editFilter.launch(MissionFilterActivity.intent(this, viewModel.filter, source(intent)))
            R.id.download -> download.launch(Intent(this, DownloadMissionsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Resource 0 is never inflated by the base class, because getView is overridden and builds
     * each row from MissionsListItemBinding.
     */
    private class MissionsAdapter(context: Context, missions: List<MissionsViewModel.MissionVM>) :
        ArrayAdapter<MissionsViewModel.MissionVM>(context, 0, missions) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound rather than inflated again; inflating with parent and
            // false takes the parent's layout params without adding the row to it.
            val row = convertView?.let { MissionsListItemBinding.bind(it) }
                ?: MissionsListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            val mission = getItem(position)!!
            row.name.text = mission.title
            row.type.text = mission.type
            row.area.text = mission.area
            row.extra.text = mission.extra
            row.speciesName.text = mission.speciesName
            row.speciesAltName.text = mission.speciesAltName
            // Mission and station ids are joined by " / ", e.g. mission 12 with station 7 gives
            // "12 / 7", and without a station just "12".
            row.missionAndStation.text = listOfNotNull(mission.missionId.value, mission.stationId?.value).joinToString(" / ")
            row.favorite.shown(mission.favorite)
            // At most one of these four status icons shows, since each compares the same
            // missionStatus value.
            row.completed.shown(mission.missionStatus == MissionStatusViewModel.COMPLETED)
            row.completedLongAgo.shown(mission.missionStatus == MissionStatusViewModel.COMPLETED_LONG_AGO)
            row.reportNotCompleted.shown(mission.missionStatus == MissionStatusViewModel.MISSING_REPORT)
            row.reportNotUploaded.shown(mission.missionStatus == MissionStatusViewModel.PENDING_UPLOAD)
            // The mission's overlay images: all, some or none downloaded; nothing shows without overlays.
            row.overlayStatus.shown(mission.overlayStatus != MissionsViewModel.OverlayStatusViewModel.NONE)
            (row.overlayStatus as ImageView).setImageResource(when (mission.overlayStatus) {
                // The icon is set even when the row hides it: NONE falls to the else branch but
                // stays invisible.
                MissionsViewModel.OverlayStatusViewModel.AVAILABLE -> R.drawable.ic_synchronized
                MissionsViewModel.OverlayStatusViewModel.PARTIALLY_AVAILABLE -> R.drawable.ic_partially_synchronized
                else -> R.drawable.ic_unsynchronized
            })
            return row.root
        }

        private fun View.shown(shown: Boolean) {
            visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Each source kind writes its own key. Mission ids go in as a plain IntArray of their
         * values, and any other source kind adds no extra.
         */
        @JvmStatic
        fun intent(context: Context, source: MissionsSource): Intent {
            val intent = Intent(context, MissionsActivity::class.java)
            when (source) {
                is MissionsSource.MissionGroup -> intent.putExtra("missionGroupId", source.missionGroupId)
                is MissionsSource.Topic -> intent.putExtra("topicId", source.topicId)
                is MissionsSource.MissionIds ->
                    intent.putExtra("missionIds", source.missionIds.map { it.value }.toIntArray())
                else -> {}
            }
            return intent
        }

        /** The source that [intent] wrote into the extras. */
        private fun source(intent: Intent): MissionsSource {
            // An intent with no extras at all, which intent() produces for AllMissions, decodes
            // back to AllMissions.
            val extras = intent.extras ?: return MissionsSource.AllMissions
            // Keys are tested in this order, so if several were present the group would win, then
            // the topic. Mission ids come back as a set, e.g. the IntArray [3, 5] gives
            // MissionId(3) and MissionId(5). The "missionIds" value must be an IntArray.
            return when {
                extras.containsKey("missionGroupId") -> MissionsSource.MissionGroup(extras.getSerializable("missionGroupId") as MissionGroupId)
                extras.containsKey("topicId") -> MissionsSource.Topic(extras.getSerializable("topicId") as TopicId)
                extras.containsKey("missionIds") -> MissionsSource.MissionIds(extras.getIntArray("missionIds")!!.map { MissionId(it) }.toSet())
                else -> MissionsSource.AllMissions
            }
        }
    }
}
