/*
 * Keeps one MissionFilter in a field and replaces it with an updated copy on every checkbox change
 * or list removal. Each copy is published at once as the activity result, so backing out returns
 * the latest edit. The starting filter comes from saved state, then from the intent, and otherwise
 * is an empty MissionFilter. The checkboxes are bound once in onCreate, the removable lists are
 * rebuilt by showLists after each removal, and the companion builds the opening intent and reads
 * the result.
 */
package ch.elvinix.florapp.ui.activity.missionfilter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.MissionFilterActivityBinding
import ch.elvinix.florapp.domain.model.missions.MissionFilter
import ch.elvinix.florapp.domain.model.missions.MissionMarkerColor
import ch.elvinix.florapp.ui.activity.missions.MissionsSource
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.Compat

/**
 * Edits a mission filter: marker colours, favourites, report states, and the target species,
 * topics and mission types it already holds. Each change is the screen's result (RESULT_OK with
 * "filter").
 */
class MissionFilterActivity : BaseActivity() {
    private lateinit var binding: MissionFilterActivityBinding
    private lateinit var filter: MissionFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MissionFilterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state is checked before the intent so edits survive the activity being recreated.
        filter = Compat.getSerializableOrNull(savedInstanceState, "filter", MissionFilter::class.java)
            ?: Compat.getSerializableOrNull(intent, "filter", MissionFilter::class.java) ?: MissionFilter()
        binding.loader.visibility = View.GONE
        // Adding needs the selection screens, which are not there: only removing is offered.
        listOf(binding.addTargetSpecies, binding.addTopic, binding.addMissionType).forEach { it.visibility = View.GONE }

        // Only these four colours have checkboxes; any other colour already in markerColor is
        // carried through every copy untouched.
        val colors = mapOf(
            MissionMarkerColor.ORANGE to binding.statusOrangeCheckbox,
            MissionMarkerColor.YELLOW to binding.statusYellowCheckbox,
            MissionMarkerColor.GREEN to binding.statusGreenCheckbox,
            MissionMarkerColor.DARK_GREEN to binding.statusDarkGreenCheckbox
        )
        colors.forEach { (color, checkBox) ->
            checkBox.isChecked = color in filter.markerColor
            // isChecked is set before the listener is attached, so the initial state does not call
            // update. Each toggle adds or removes just its colour from the field's current set at
            // that moment.
            checkBox.setOnCheckedChangeListener { _, checked ->
                update(filter.copy(markerColor = if (checked) filter.markerColor + color else filter.markerColor - color))
            }
        }
        binding.favoriteCheckbox.isChecked = filter.favorite == true
        // Unchecking stores null, not false; this checkbox only ever sets true or null.
        binding.favoriteCheckbox.setOnCheckedChangeListener { _, checked -> update(filter.copy(favorite = if (checked) true else null)) }
        binding.reportMissingCheckbox.isChecked = filter.hasMissingReport == true
        binding.reportMissingCheckbox.setOnCheckedChangeListener { _, checked -> update(filter.copy(hasMissingReport = if (checked) true else null)) }
        binding.reportNotUploadedCheckbox.isChecked = filter.hasPendingUpload == true
        binding.reportUploadedCheckbox.isChecked = filter.hasPendingUpload == false
        // The two upload boxes make one three-state value. Only not-uploaded checked gives true,
        // only uploaded checked gives false, and both or neither give null. For example, checking
        // uploaded while not-uploaded is already checked gives null.
        val uploadListener = { _: Any, _: Boolean ->
            val notUploaded = binding.reportNotUploadedCheckbox.isChecked
            update(filter.copy(hasPendingUpload = if (notUploaded == binding.reportUploadedCheckbox.isChecked) null else notUploaded))
        }
        binding.reportNotUploadedCheckbox.setOnCheckedChangeListener(uploadListener)
        binding.reportUploadedCheckbox.setOnCheckedChangeListener(uploadListener)
        showLists()
        // The result is set once before any change, so leaving without edits still returns the
        // starting filter with RESULT_OK.
        setResult(RESULT_OK, Intent().putExtra("filter", filter))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The edited filter is saved so that the restore in onCreate resumes from it.
        outState.putSerializable("filter", filter)
    }

    private fun update(filter: MissionFilter) {
        this.filter = filter
        // Every change overwrites the result, so the last update before the screen closes decides
        // what the caller gets.
        setResult(RESULT_OK, Intent().putExtra("filter", filter))
    }

    /** The target species, topics and mission types of the filter, each row removable. */
    private fun showLists() {
        val masterData = DependencyProvider.domainService(this).masterData
        // Topics are queried on every call, and showLists runs again after each removal.
        val topics = DependencyProvider.domainService(this).missionsRepository.topics()
        val language = DependencyProvider.language
        // fill clears and refills one list in the set's iteration order and hides its group when
        // the set is empty. A row's close builds the new filter through remove, which reads the
        // current field, and then rebuilds all three lists.
        fun <T> fill(list: LinearLayout, group: View, items: Set<T>, text: (T) -> String, remove: (T) -> MissionFilter) {
            list.removeAllViews()
            group.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            items.forEach { item ->
                list.addView(MissionFilterListItem(this).apply {
                    setText(text(item))
                    setOnClose {
                        update(remove(item))
                        showLists()
                    }
                })
            }
        }
        // A species unknown to the master data is shown by its id's toString.
        fill(binding.targetSpeciesList, binding.targetSpeciesGroup, filter.targetSpecies, { masterData.species(it)?.name ?: it.toString() }) {
            filter.copy(targetSpecies = filter.targetSpecies - it)
        }
        // A known topic shows its name in the current language; an unknown one shows its id's
        // toString.
        fill(binding.topicsList, binding.topicsGroup, filter.topics, { id -> topics.firstOrNull { it.id == id }?.name?.item(language) ?: id.toString() }) {
            filter.copy(topics = filter.topics - it)
        }
        // Mission types show only their numeric value, with no name lookup.
        fill(binding.missionTypesList, binding.missionTypesGroup, filter.missionTypes, { it.value.toString() }) {
            filter.copy(missionTypes = filter.missionTypes - it)
        }
    }

    companion object {
        /**
         * Unlike the MissionsActivity builder, a Topic source adds nothing here. Only the filter
         * and a group id or id array are carried.
         */
        @JvmStatic
        fun intent(context: Context, filter: MissionFilter, source: MissionsSource): Intent {
            val intent = Intent(context, MissionFilterActivity::class.java)
            intent.putExtra("filter", filter)
            // A MissionGroup puts its group id under "missionGroupId". MissionIds puts the raw
            // values as an int array under "missionIds", e.g. ids 3 and 7 give [3, 7]. Any other
            // source adds nothing.
            when (source) {
                is MissionsSource.MissionGroup -> intent.putExtra("missionGroupId", source.missionGroupId)
                is MissionsSource.MissionIds ->
                    intent.putExtra("missionIds", source.missionIds.map { it.value }.toIntArray())
                else -> {}
            }
            return intent
        }

        /** The filter of a result that this screen set. */
        @JvmStatic
        fun filter(data: Intent?): MissionFilter? = Compat.getSerializableOrNull(data, "filter", MissionFilter::class.java)
    }
}
