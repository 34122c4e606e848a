/*
 * Shows one mission and keeps its views in step with three LiveData from MissionViewModel: mission
 * fills the details, favorite the favourite button and reports the report rows. Editing or
 * uploading a report opens another screen through reportScreen, and coming back reloads the view
 * model so that rows and buttons refresh. The show-map, start and continue buttons all end the
 * screen through finishWithMission, and start first records today's report.
 */
package ch.elvinix.florapp.ui.activity.mission

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.databinding.MissionActivityBinding
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.missionreport.MissionReportActivity
import ch.elvinix.florapp.ui.activity.uploadmissionreport.UploadMissionReportActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.missionStatus
import ch.elvinix.florapp.util.extension.formatISODate
import ch.elvinix.florapp.util.extension.viewModels
import java.util.Date

/**
 * A mission's details, favourite flag and reports. Unless "infoOnly", the mission can be shown on
 * the map, and started when "canStart": both end with RESULT_OK and the mission's id.
 */
class MissionActivity : BaseActivity() {
    private lateinit var binding: MissionActivityBinding
    private val viewModel by viewModels {
        // The view model is built for the mission id read from the "missionId" extra of the intent
        // that opened this screen.
        MissionViewModel(application, Compat.getSerializableValue(intent, "missionId", MissionId::class.java))
    }

    /**
     * The launcher is registered as a field, before the activity starts, as the activity result
     * API requires. Any return from a report screen reloads favourite, reports and mission,
     * whatever its result code.
     */
    private val reportScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.reload() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MissionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When infoOnly is set, show-map is hidden here and the start and continue checks at the
        // end also fail, whatever canStart says.
        val infoOnly = intent.getBooleanExtra("infoOnly", false)
        val canStart = intent.getBooleanExtra("canStart", false)
        binding.showMap.visibility = if (infoOnly) View.GONE else View.VISIBLE
        binding.showMap.setOnClickListener { finishWithMission() }
        // viewModel.start is called before finishWithMission, so the report insert is issued
        // before the result is set and the screen closes.
        binding.startMission.setOnClickListener { viewModel.start(); finishWithMission() }
        binding.continueMission.setOnClickListener { finishWithMission() }
        binding.favorite.setOnClickListener { viewModel.toggleFavorite() }
        viewModel.favorite.observe(this) { binding.favorite.isSelected = it }
        // Every new list rebuilds all rows from scratch; an empty list hides the whole reports
        // group.
        viewModel.reports.observe(this) { reports ->
            binding.reportsContainer.removeAllViews()
            binding.reportsGroup.visibility = if (reports.isEmpty()) View.GONE else View.VISIBLE
            reports.forEach { report ->
                binding.reportsContainer.addView(MissionReportView(this).apply {
                    setReport(report)
                    // Each row's callbacks capture that row's report and pass its MissionReport
                    // under "report". Both target screens return through reportScreen.
                    onEdit = { _: Any? ->
                        reportScreen.launch(Intent(this@MissionActivity, MissionReportActivity::class.java).putExtra("report", report.report))
                    }
                    onUpload = { _: Any? ->
                        reportScreen.launch(Intent(this@MissionActivity, UploadMissionReportActivity::class.java).putExtra("report", report.report))
                    }
                })
            }
        }
        // The loader is hidden on the first value even if it is null; a null mission leaves every
        // detail view as it was.
        viewModel.mission.observe(this) { mission ->
            binding.loader.visibility = View.GONE
            if (mission == null) return@observe
            val language = DependencyProvider.language
            // started is true when any loaded report is dated today, with both dates compared as
            // ISO date strings. reload posts reports before mission, so reports.value is already
            // the new list when this observer runs.
            val started = viewModel.reports.value.orEmpty().any { it.report.date?.formatISODate() == Date().formatISODate() }
            binding.name.text = mission.name
            binding.type.text = mission.typeName.name.item(language)
            // The literal "{id}" in the resource text is replaced by the mission's number; text
            // without "{id}" shows unchanged.
            binding.mission.text = getString(R.string.mission_number).replace("{id}", mission.id.value.toString())
            // A mission without a station passes null, and show then hides the station view.
            binding.station.show(mission.station?.let { getString(R.string.mission_station).replace("{id}", it.value.toString()) })
            binding.status.text = missionStatus(mission.status)
            binding.area.show(mission.area)
            binding.extra.show(mission.extra?.item(language))
            binding.speciesName.show(mission.species?.name)
            binding.speciesAltName.show(mission.species?.altName)
            binding.warningGroup.visibility = if (mission.dangerousOrInaccessible) View.VISIBLE else View.GONE
            binding.information.text = mission.information?.item(language)
            binding.informationGroup.visibility = if (mission.information != null) View.VISIBLE else View.GONE
            binding.protocol.text = mission.protocol?.item(language)
            binding.protocolGroup.visibility = if (mission.protocol != null) View.VISIBLE else View.GONE
            binding.history.text = mission.history?.item(language)
            binding.historyGroup.visibility = if (mission.history != null) View.VISIBLE else View.GONE
            binding.speciesList.text = mission.speciesList.joinToString("\n") { it.name }
            binding.speciesListGroup.visibility = if (mission.speciesList.isEmpty()) View.GONE else View.VISIBLE
            // Start needs permission and no report for today, while continue needs permission and
            // such a report. At most one of the two is visible, and neither is when infoOnly or
            // not canStart.
            binding.startMission.visibility = if (!infoOnly && canStart && !started) View.VISIBLE else View.GONE
            binding.continueMission.visibility = if (!infoOnly && canStart && started) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only null hides the view; an empty string leaves it visible with no text.
     */
    private fun TextView.show(text: String?) {
        this.text = text
        visibility = if (text != null) View.VISIBLE else View.GONE
    }

    private fun finishWithMission() {
        // The result carries the view model's id, which callers read back with the companion's
        // missionId.
        setResult(RESULT_OK, Intent().putExtra("missionId", viewModel.missionId))
        finish()
    }

    companion object {
        /** The mission of a result that this screen set, or null. */
        @JvmStatic
        fun missionId(data: Intent): MissionId? = Compat.getSerializableOrNull(data, "missionId", MissionId::class.java)
    }
}
