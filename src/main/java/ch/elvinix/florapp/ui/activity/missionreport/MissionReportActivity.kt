/*
 * Loads a MissionReport from saved state or else from the launching intent, shows it, and lets the
 * user change it in place. Checkboxes write straight into report, while tapping a row starts one
 * of the registered dialog actions, whose callback updates report. showReport redraws every field
 * from report and its mission. The report is the only shared state: onSaveInstanceState keeps it
 * across recreation, and finish() stores it through the domain service on every way out except
 * after a delete.
 */
package ch.elvinix.florapp.ui.activity.missionreport

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.MissionReportActivityBinding
import ch.elvinix.florapp.domain.model.missions.MissionReport
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.dialog.EditDateDialog
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog
import ch.elvinix.florapp.ui.dialog.EditNumberDialog
import ch.elvinix.florapp.ui.dialog.EditTextDialog
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog
import ch.elvinix.florapp.ui.dialog.SelectDegreeOfCompletionDialog
import ch.elvinix.florapp.ui.dialog.SelectEvolutionTrendDialog
import ch.elvinix.florapp.ui.dialog.SelectGridDialog
import ch.elvinix.florapp.ui.dialog.SelectStationStateDialog
import ch.elvinix.florapp.ui.dialog.SelectThreatDialog
import ch.elvinix.florapp.ui.dialog.SelectThreatLevelDialog
import ch.elvinix.florapp.ui.dialog.SelectYesNoDialog
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.Util
import java.text.DateFormat

/**
 * Edits the mission report of the extra "report"; each field opens its dialog
 * (MissionReportClickListener), whose result goes into the report (MissionReportResultCallback).
 * Leaving saves the report unless it was deleted, and ends with RESULT_OK.
 */
class MissionReportActivity : BaseActivity() {
    lateinit var binding: MissionReportActivityBinding
    /**
     * The one object every control edits and showReport reads. It is assigned only in onCreate, so
     * changes made by checkboxes and callbacks build up on it until finish() saves it.
     */
    lateinit var report: MissionReport
    var ignoreErrors = false
    /**
     * Read only by finish(): while true, leaving neither saves the report nor sets RESULT_OK.
     */
    var reportDeleted = false

    /**
     * The number handed to MissionReportResultCallback selects which case it runs; here 1 to 15
     * each appear once and field order does not matter. As field initialisers, these are
     * registered while the activity is constructed, before it starts.
     */
    val editDateAction = registerForDialogResult<EditDateDialog>(MissionReportResultCallback(this, 15))
    val editPopulationSizeCommentAction = registerForDialogResult<EditTextDialog>(MissionReportResultCallback(this, 1))
    val editPreciseSizeAction = registerForDialogResult<EditNumberDialog>(MissionReportResultCallback(this, 2))
    val editSurfaceAction = registerForDialogResult<EditDoubleDialog>(MissionReportResultCallback(this, 3))
    val editThreatDescription = registerForDialogResult<EditTextDialog>(MissionReportResultCallback(this, 4))
    val selectDegreeOfCompletionAction = registerForDialogResult<SelectDegreeOfCompletionDialog>(MissionReportResultCallback(this, 5))
    val selectEstimatedSizeAction = registerForDialogResult<SelectAbundanceDialog>(MissionReportResultCallback(this, 6))
    val selectEvolutionAction = registerForDialogResult<SelectEvolutionTrendDialog>(MissionReportResultCallback(this, 7))
    val selectGridResolutionAction = registerForDialogResult<SelectGridDialog>(MissionReportResultCallback(this, 8))
    val selectProblemAction = registerForDialogResult<SelectYesNoDialog>(MissionReportResultCallback(this, 9))
    val selectStationStateAction = registerForDialogResult<SelectStationStateDialog>(MissionReportResultCallback(this, 10))
    val selectThreatAction = registerForDialogResult<SelectThreatDialog>(MissionReportResultCallback(this, 11))
    val selectThreatLevelAction = registerForDialogResult<SelectThreatLevelDialog>(MissionReportResultCallback(this, 12))
    val editCommentAction = registerForDialogResult<EditTextDialog>(MissionReportResultCallback(this, 14))
    /**
     * Registered for the generic DialogFragment type because the delete question is an AlertDialog
     * built in onOptionsItemSelected, not a dialog class of its own.
     */
    val deleteReportAction = registerForDialogResult<DialogFragment>(MissionReportResultCallback(this, 13))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the intent, so edits made before a recreation are not replaced by
        // the report first passed in. On a first start savedInstanceState is null, and the
        // "report" extra must then be present.
        report = Compat.getSerializableOrNull(savedInstanceState, "report", MissionReport::class.java)
            ?: Compat.getSerializableValue(intent, "report", MissionReport::class.java)
        binding = MissionReportActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A row's kind is its position in this list: dateGroup gets 0, populationSizeCommentGroup
        // 1 and surfaceGroup 16. Reordering or inserting views therefore changes which dialog each
        // row opens.
        listOf(binding.dateGroup, binding.populationSizeCommentGroup, binding.threatGroup, binding.threatDescriptionGroup,
            binding.threatLevelGroup, binding.delimitationInfo, binding.gridResolutionGroup, binding.degreeOfCompletionGroup,
            binding.partialVisitInfo, binding.problemGroup, binding.commentGroup, binding.stationStateGroup,
            binding.evolutionGroup, binding.evolutionInfo, binding.estimatedSizeGroup, binding.preciseCountGroup,
            binding.surfaceGroup).forEachIndexed { kind, view -> view.setOnClickListener(MissionReportClickListener(this, kind)) }
        // The box is checked before the listener is attached, so drawing the initial value does
        // not write it back. A null value shows as unchecked and becomes true or false only once
        // the user toggles it.
        fun CompoundButton.sets(value: Boolean?, set: (Boolean) -> Unit) {
            isChecked = value == true
            setOnCheckedChangeListener { _, checked -> set(checked) }
        }
        binding.photo.sets(report.photo) { report.photo = it }
        binding.delimitation.sets(report.delimitation) { report.delimitation = it }
        // Toggling grid also shows or hides the resolution row at once, the same rule showReport
        // applies from report.grid.
        binding.grid.sets(report.grid) {
            report.grid = it
            binding.gridResolutionGroup.visibility = if (it) View.VISIBLE else View.GONE
        }
        binding.tracklog.sets(report.tracklog) { report.tracklog = it }
        binding.partialVisit.sets(report.partialVisit) { report.partialVisit = it }
        binding.abundanceEstimations.sets(report.abundanceEstimations) { report.abundanceEstimations = it }
        binding.preciseCounts.sets(report.preciseCounts) { report.preciseCounts = it }
        // Back goes through finish(), so leaving by back saves the report just as the other exits
        // do.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finish()
        })
        showReport()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Holds all edits made so far; onCreate reads this key before the intent's.
        outState.putSerializable("report", report)
    }

    /** Shows the report's values; an absent one as empty. */
    fun showReport() {
        // The header comes from the report's mission and is read-only here; a mission without
        // species shows an empty species field.
        val mission = report.mission
        binding.name.text = mission.name
        binding.mission.text = mission.id.value.toString()
        binding.type.text = mission.typeName.name.item(DependencyProvider.language)
        binding.area.text = mission.area
        binding.species.text = mission.species?.name
        fun TextView.show(value: String?) {
            text = value ?: ""
        }
        // Each optional value becomes empty text when null. The date uses the device's default
        // date format, and enum-like values go through Util for their display text.
        binding.date.show(report.date?.let { DateFormat.getDateInstance().format(it) })
        binding.degreeOfCompletion.show(report.degreeOfCompletion?.let { Util.degreeOfCompletion(this, it) })
        binding.problem.show(report.problemOccurred?.let { getString(if (it) R.string.yes else R.string.no) })
        binding.comment.show(report.comment)
        binding.stationState.show(report.stationState?.let { Util.stationState(this, it) })
        binding.evolution.show(report.evolution?.let { Util.evolutionTrend(this, it) })
        binding.estimatedSize.show(report.estimatedSize?.let { Util.abundance(this, it) })
        binding.preciseCount.show(report.preciseCount?.toString())
        // Surface is shown with its unit, e.g. 12.5 becomes "12.5 m²"; the grid resolution shows
        // only its size.
        binding.surface.show(report.surface?.let { "$it m²" })
        binding.populationSizeComment.show(report.populationSizeComment)
        binding.threat.show(report.threat?.let { Util.threat(this, it) })
        binding.threatDescription.show(report.threatDescription)
        binding.threatLevel.show(report.threatLevel?.let { Util.threatLevel(this, it) })
        binding.gridResolution.show(report.gridResolution?.size?.toString())
        binding.gridResolutionGroup.visibility = if (report.grid == true) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item's id is the one onOptionsItemSelected checks, so both must change together.
        menu.add(Menu.NONE, R.id.mission_report_delete, Menu.NONE, R.string.delete)
        return true
    }

    /** Delete asks first; its positive button (RESULT_OK) deletes the report and closes the screen. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.mission_report_delete) return super.onOptionsItemSelected(item)
        // Both buttons are given null listeners, so the outcome reaches only deleteReportAction's
        // callback.
        deleteReportAction(AlertDialog.Builder(this).setMessage(R.string.mission_report_delete_question)
            .setPositiveButton(R.string.delete, null).setNegativeButton(R.string.cancel, null), null)
        return true
    }

    override fun finish() {
        if (!reportDeleted) {
            // Runs on every close, back included. After a delete the report is not saved and
            // RESULT_OK is not set here.
            DependencyProvider.domainService(this).saveMissionReport(report)
            setResult(RESULT_OK)
        }
        super.finish()
    }
}
