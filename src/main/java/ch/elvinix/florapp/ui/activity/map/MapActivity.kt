package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.SavedStateHandle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MapActivityBinding
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.map.layer.MissionsLayer
import ch.elvinix.florapp.ui.activity.map.layer.NeophyteReportSummariesLayer
import ch.elvinix.florapp.ui.activity.map.layer.ObservationsLayer
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.activity.survey.SurveyActivity
import ch.elvinix.florapp.ui.activity.tracklogs.TracklogsActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.util.extension.viewModels
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.collections.MarkerManager

class MapActivity : BaseActivity() {
	
	companion object {
		val TAG = MapActivity::class.simpleName
	}
	
	/**
	 * The view model is built on first access from the saved state and the launching intent's
	 * extras.
	 */
	val viewModel: MapViewModel by viewModels { savedStateHandle -> lambdaCreateViewModel(savedStateHandle) }
	
	lateinit var binding: MapActivityBinding
	lateinit var toolbarFragment: ToolbarFragment
	lateinit var locationEditorFragment: LocationEditorFragment
	lateinit var occurrenceSectorInfoFragment: OccurrenceSectorInfoFragment
	lateinit var knownLocationInfoFragment: KnownLocationInfoFragment
	lateinit var missionInfoFragment: MissionInfoFragment
	lateinit var mapFragment: SupportMapFragment
	lateinit var markerManager: MarkerManager
	
	var initialZoomDone = false
	var activeDialog: BaseDialogFragment? = null
	var lastState: MapViewModel.State.Ready? = null
	/**
	 * This stays null until getMapAsync delivers the map.
	 */
	var map: GoogleMap? = null
	var markerCollection: MarkerManager.Collection? = null
	
	private val mapSourceLayer by lazy { MapSourceLayer(this) }
	private val gridLayer by lazy { GridLayer(this) }
	private val occurrenceSectorAreasLayer by lazy { OccurrenceSectorAreasLayer(this) }
	val observationsLayer by lazy { ObservationsLayer(this) }
	private val surveysLayer by lazy(::SurveysLayer)
	val missionsLayer by lazy { MissionsLayer(this) }
	private val missionOverlaysLayer by lazy(::MissionOverlaysLayer)
	private val activeMissionLayer by lazy { ActiveMissionLayer(this) }
	private val neophyteReportSummariesLayer by lazy { NeophyteReportSummariesLayer(this) }
	private val neophyteReportOccurrencesLayer by lazy { NeophyteReportOccurrencesLayer(this) }
	private val tracklogsLayer by lazy { TracklogsLayer(this) }
	
	/**
	 * ---------------------------------------------------------------------------------------------------------------
	 * Marker click listeners
	 * ---------------------------------------------------------------------------------------------------------------
	 */
	private fun lambdaOnMarkerClick(marker: Marker): Boolean {
		val obj = marker.tag
		when (obj) {
			is MapViewModel.State.InternalObservation -> {
				// Every branch clears the old selection first, so only one item is selected at a
				// time.
				viewModel.unselectAll()
				viewModel.updateState()
			}
			
			is MapViewModel.State.InternalSurvey -> {
				viewModel.unselectAll()
				viewModel.updateState()
			}
			
			is MapViewModel.State.Mission -> {
				viewModel.unselectAll()
				viewModel.updateSelectedMission(obj.id)
				viewModel.updateState()
			}
			
			is MapViewModel.State.KnownLocation -> {
				viewModel.unselectAll()
				viewModel.updateMissionKnownLocation(obj.id)
				viewModel.updateState()
			}
			
			is MapViewModel.State.InternalNeophyteReportOccurrence -> {
				viewModel.unselectAll()
				viewModel.updateSelectedNeophyteReportOccurrence(obj.occurrence)
				viewModel.updateState()
			}
			
			else -> {
				// Markers whose tag is none of the types above belong to other collections and are
				// passed on to the MarkerManager, which decides whether the click is consumed.
				return markerManager.onMarkerClick(marker)
			}
		}
		// Returning false keeps the map's default marker behaviour, so the camera moves to the
		// marker and its info window opens.
		return false
	}
	
	private fun lambdaOnInfoWindowClick(marker: Marker) {
		val obj = marker.tag
		when (obj) {
			is MapViewModel.State.InternalObservation -> {
				if (obj.canViewObservation) {
					val intent = ObservationActivity.getShowIntent(
						this,
						obj.id,
						viewModel.activeMission?.species,
					)
					showObservationAction.launch(intent)
				}
			}
			
			is MapViewModel.State.InternalSurvey -> {
				// The active survey is not opened from its info window. Only inactive surveys
				// launch SurveyActivity.
				if (!obj.isActive) {
					val intent = Intent(this, SurveyActivity::class.java)
					intent.putExtra("surveyId", obj.id)
					showSurveyAction.launch(intent)
				}
			}
			
			else -> {
				// Info windows of other markers are passed to the MarkerManager, like marker
				// clicks.
				markerManager.onInfoWindowClick(marker)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		supportActionBar?.run { setDisplayHomeAsUpEnabled(true) }
		
		binding = MapActivityBinding.inflate(layoutInflater)
		
		//
		// Setup the map
		//
		mapFragment = binding.map.getFragment()
		mapFragment.getMapAsync { map ->
			lambdaOnMapReady(map)
		}
		
		//
		// Setup the toolbar
		//
		toolbarFragment = binding.toolbar.getFragment<ToolbarFragment>().apply {
			onLayer = { layer -> viewModel.updateLayer(layer) }
			onGrid = { grid -> viewModel.updateGrid(grid) }
			onCenter = { viewModel.moveToCurrentLocation() }
			onFilter = this@MapActivity::onFilter
			onRemoveFilter = this@MapActivity::onRemoveFilter
			onAdd = this@MapActivity::onAddObservation
			onStart = { viewModel.startTracklog() }
			onStop = this@MapActivity::onStopTracklog
		}
		
		//
		// Setup other views
		//
		occurrenceSectorInfoFragment = binding.occurrenceSectorInfo.getFragment<OccurrenceSectorInfoFragment>().apply {
			onClose = this@MapActivity::onCloseOccurrenceSectorInfo
			onOccurrencesClick = this@MapActivity::onOccurrencesClick
			onStatisticsClick = this@MapActivity::onStatisticsClick
		}
		knownLocationInfoFragment = binding.knownLocationInfo.getFragment<KnownLocationInfoFragment>().apply {
			onClose = this@MapActivity::onCloseKnownLocationInfo
		}
		missionInfoFragment = binding.missionInfo.getFragment<MissionInfoFragment>().apply {
			onClose = this@MapActivity::onCloseMissionInfo
			onDetailsClick = this@MapActivity::onMissionDetailsClick
			onFavoriteClick = this@MapActivity::onMissionFavoriteClick
		}
		locationEditorFragment = binding.locationEditor.getFragment<LocationEditorFragment>().apply {
			onStopLocationEditor = this@MapActivity::onStopLocationEditor
		}
		binding.occurrenceInfo.setOnClose(this::onCloseNeophyteOccurrenceInfo)
		binding.occurrenceInfo.setOnAdd(this::onAddNeophyteOccurrence)
		binding.occurrenceInfo.setOnMove(this::onMoveToNeophyteOccurrence)
		
		setContentView(binding.root)
		// Keep the map, toolbar and location editor hidden until the state is Ready. Clearing
		// lastState means no earlier Ready state is kept across loading.
		showLoadingState()
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				// Going through the dispatcher lets registered back callbacks run, and finish()
				// still sets the result.
				onBackPressedDispatcher.onBackPressed()
				true
			}
			R.id.mission_info -> {
				val missionId = viewModel.activeMissionId
				if (missionId != null) {
					val intent = Intent(this, MissionActivity::class.java)
					intent.putExtra("missionId", missionId)
					intent.putExtra("infoOnly", true)
					intent.putExtra("canStart", true)
					showMissionInfoAction.launch(intent)
					return true
				}
				true
			}
			R.id.change_position -> {
				viewModel.startChangePosition()
				true
			}
			
			R.id.legend -> {
				startActivity(Intent(this, LegendActivity::class.java))
				true
			}
			
			R.id.current_observation -> {
				viewModel.moveToActiveObservation()
				true
			}
			
			R.id.last_observation -> {
				// This picks the observation with the latest time. With no observations the result
				// is null and the camera doesn't move.
				val observation = viewModel.observations.maxByOrNull { it.observation.time.time }
				if (observation != null) {
					viewModel.setCameraAction(
						MapViewModel.CameraAction.CoordinateWithZoom(observation.coordinate, 20),
					)
				}
				true
			}
			
			R.id.all_observations -> {
				// No camera action is issued when there is nothing to include in the bounds.
				if (viewModel.observations.isNotEmpty()) {
					val builder = CoordinateBounds.Builder()
					viewModel.observations.forEach {
						builder.include(it.coordinate)
					}
					viewModel.setCameraAction(
						MapViewModel.cameraAction(
							builder,
							MapViewModel.CameraAction.AreaType.MARKERS,
						)
					)
				}
				true
			}
			
			R.id.current_survey -> {
				viewModel.moveToActiveSurvey()
				true
			}
			
			R.id.last_survey -> {
				val survey = viewModel.surveys.maxByOrNull { it.survey.start.time }
				if (survey != null) {
					viewModel.setCameraAction(
						MapViewModel.CameraAction.CoordinateWithZoom(survey.coordinate, 20),
					)
				}
				true
			}
			
			R.id.all_surveys -> {
				if (viewModel.surveys.isNotEmpty()) {
					val builder = CoordinateBounds.Builder()
					viewModel.surveys.forEach {
						builder.include(it.coordinate)
					}
					viewModel.setCameraAction(
						MapViewModel.cameraAction(
							builder,
							MapViewModel.CameraAction.AreaType.MARKERS,
						)
					)
				}
				true
			}
			
			R.id.all_missions -> {
				viewModel.moveToAllMissions()
				true
			}
			
			R.id.all -> {
				viewModel.moveToAllObservationsAndSurveys()
				true
			}
			
			R.id.tracklogs -> {
				showTracklogsAction.launch(Intent(this, TracklogsActivity::class.java))
				true
			}
			
			else -> super.onOptionsItemSelected(item)
		}
	}
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		super.onCreateOptionsMenu(menu)
		menuInflater.inflate(R.menu.map, menu)
		return true
	}
	
	override fun onPrepareOptionsMenu(menu: Menu): Boolean {
		val state = viewModel.state.value as? MapViewModel.State.Ready
		// Before the state is Ready, every item is hidden.
		menu.findItem(R.id.mission_info).setVisible(state?.canShowMissionInfo ?: false)
		menu.findItem(R.id.change_position).setVisible(state?.canChangeLocation ?: false)
		menu.findItem(R.id.current_observation).setVisible(state?.canMoveToActiveObservation ?: false)
		menu.findItem(R.id.last_observation).setVisible(state?.canMoveToLastObservation ?: false)
		menu.findItem(R.id.all_observations).setVisible(state?.canMoveToAllObservations ?: false)
		menu.findItem(R.id.current_survey).setVisible(state?.canMoveToActiveSurvey ?: false)
		menu.findItem(R.id.last_survey).setVisible(state?.canMoveToLastSurvey ?: false)
		menu.findItem(R.id.all_surveys).setVisible(state?.canMoveToAllSurveys ?: false)
		menu.findItem(R.id.all_missions).setVisible(state?.canMoveToAllMissions ?: false)
		menu.findItem(R.id.all).setVisible(state?.canMoveToAllObservationsAndSurveys ?: false)
		// This must run after the items above, so hasVisibleItems() sees their final visibility.
		// The "show" entry is hidden when none of its items are visible.
		menu.findItem(R.id.show).also { it.setVisible(it.subMenu?.hasVisibleItems() ?: false) }
		return super.onPrepareOptionsMenu(menu)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		
		// Stop the loading animation so it doesn't keep running after the activity is gone.
		// Reading the lazy layer here creates it if it was never used.
		neophyteReportSummariesLayer.loadingAnimator.cancel()
		
		// Clearing the callbacks drops the references the views and layers hold to this activity.
		binding.occurrenceInfo.setOnClose(null)
		binding.occurrenceInfo.setOnAdd(null)
		binding.occurrenceInfo.setOnMove(null)
		observationsLayer.onObservationClick = null
		observationsLayer.onObservationClusterClick = null
		observationsLayer.onObservationsInfoWindowClick = null
		missionsLayer.onMissionClick = null
		missionsLayer.onMissionClusterClick = null
	}
	
	override fun finish() {
		// A missing "modified" flag counts as unmodified and gives RESULT_CANCELED. The active
		// observation, survey and mission id are attached either way.
		val modified = viewModel.savedState.get<Boolean>("modified")
		setResult(
			if (modified == true) Activity.RESULT_OK else Activity.RESULT_CANCELED,
			Intent().apply {
				putExtra(
					"observation",
					viewModel.activeObservation
				)
				putExtra(
					"survey",
					viewModel.activeSurvey
				)
				putExtra(
					"missionId",
					viewModel.activeMissionId
				)
			}
		)
		super.finish()
	}
	
	fun onObservationClusterClick(observations: List<MapViewModel.State.InternalObservation>) {
		val ids = observations.map { it.id }
		val intent = Intent(this, ObservationsActivity::class.java)
		// The ids are sent as an IntArray, so each id value is narrowed with toInt().
		intent.putExtra("ids", ids.map { it.value.toInt() }.toIntArray())
		showObservationsAction.launch(intent)
	}
	
	@Suppress("DEPRECATION")
	private fun onMissionDetailsClick(info: MapViewModel.State.MissionInfo) {
		// The typed getSerializableExtra exists from API 33. Older versions use the untyped call
		// with a safe cast, so an extra of the wrong type gives null.
		val activeMissionId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// This reads the intent that started the map, not the local intent declared below,
			// which shadows it only after its declaration.
			intent.getSerializableExtra("missionId", MissionId::class.java)
		} else {
			intent.getSerializableExtra("missionId") as? MissionId
		}
		// Only missions opened without an active mission can be started from here
		val canStart = activeMissionId == null
		val intent = Intent(this, MissionActivity::class.java)
		intent.putExtra("missionId", info.id)
		intent.putExtra("infoOnly", false)
		intent.putExtra("canStart", canStart)
		showMissionAction.launch(intent)
	}
	
	private fun showUsageHints(state: MapViewModel.State.Ready) {
		val hints = ShowcaseHelper(this)
		// The menu item's view may not exist, for example if it is hidden or not yet laid out. The
		// position hint is then skipped, but the layers hint is still shown.
		val changePosition = findViewById<View>(R.id.change_position)
		if (changePosition != null) {
			if (state.canMoveToActiveObservation) {
				hints.addShowcase(
					"change_observation_position",
					changePosition,
					R.string.map_change_position_hint_title,
					R.string.map_change_observation_position_hint_text,
				)
			} else if (state.canMoveToActiveSurvey) {
				hints.addShowcase(
					"change_survey_position",
					changePosition,
					R.string.map_change_position_hint_title,
					R.string.map_change_survey_position_hint_text,
				)
			}
		}
		hints.addShowcase(
			"select_layers",
			toolbarFragment.binding.layers,
			R.string.map_select_layers_hint_title,
			R.string.map_select_layers_hint_text,
		)
		hints.show()
	}
	
	fun showLoadingState() {
		binding.loader.visibility = View.VISIBLE
		binding.map.visibility = View.GONE
		binding.toolbar.visibility = View.GONE
		binding.locationEditor.visibility = View.GONE
		lastState = null
	}
	
	/**
	 * Result launchers are registered as property initializers. Registration must happen before
	 * the activity reaches STARTED.
	 */
	@Suppress("UNUSED_PARAMETER")
	private val enableGpsForTracklogAction = registerForActivityResult { activityResult ->
		viewModel.updatePermissions().updateState()
	}
	
	private val showTracklogsAction = registerForActivityResult { activityResult ->
		viewModel.updatePermissions().updateCustomTracklogState().updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val editNewTracklogAction = registerForDialogResult { dialogResult: DialogResult<EditNewTracklog> ->
		viewModel.updatePermissions().updateCustomTracklogState().updateState()
	}
	
	private val enableGpsAction = registerForActivityResult { activityResult ->
		viewModel.updatePermissions().updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val showSurveyAction = registerForActivityResult { activityResult ->
		viewModel.updateSurveys().updateState()
	}
	
	private val createObservationAction = registerForActivityResult { activityResult ->
		val observationId = ObservationContract.ResultIds.getObservationId(activityResult.data)
		val observationField = ObservationContract.ResultIds.getField(activityResult.data)
		viewModel
			.onCreateObservation(activityResult = activityResult)
			.updateObservations(listOfNotNull(observationId))
			.updateState()
		// When occurrence input isn't supported, the new observation is opened directly. This
		// happens after the view model has already taken the result.
		if (!viewModel.supportsOccurrenceInput && observationId != null) {
			ObservationActivity.show(
				context = this,
				observationId = observationId,
				startedFrom = observationField,
			)
		}
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val showMissionAction = registerForActivityResult { activityResult ->
		viewModel.updateMissions().updateKnownLocations().updateState()
	}
	
	/**
	 * Only the screen matters here, so the result is ignored.
	 */
	private val showMissionInfoAction = registerForActivityResult { }

	@Suppress("UNUSED_PARAMETER")
	private val selectMissionFilterAction = registerForActivityResult { activityResult ->
		viewModel.updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val selectObservationFilterAction = registerForActivityResult { activityResult ->
		viewModel.updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val selectNeophytesFilterAction = registerForActivityResult { activityResult ->
		viewModel.updateState()
	}
	
	private val createNeophyteOccurrenceAction = registerForActivityResult { activityResult ->
		viewModel.onCreateNeophyteOccurrence(activityResult.data?.getSerializableExtra(NeophyteOccurrenceContract.ResultIds.UUID)).updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val showObservationsAction = registerForActivityResult { activityResult ->
		viewModel.updateObservations().updateState()
	}

	private val showObservationAction = registerForActivityResult { activityResult ->
		val observationResult = ObservationContract.ResultIds.getResult(activityResult.data)
		viewModel
			.onShowObservation(activityResult, observationResult)
			.updateObservations(observationResult.toCollection())
			.updateState()
	}
	
	@Suppress("UNUSED_PARAMETER")
	private val showSectorOccurrencesAction = registerForActivityResult { activityResult ->
		viewModel.updateState()
	}
	
	private val selectStartTracklogActionAction = registerForDialogResult { dialogResult: DialogResult<StartTracklogAction> ->
		when (dialogResult.action) {
			// Both "create" choices go through the new-tracklog dialog first. Its result is
			// handled by editNewTracklogAction, which refreshes the state.
			StartTracklogAction.CREATE_AND_USE_OBSERVATION_LOCATION -> {
				// Create new tracklog
				EditNewTracklog.showForResult(
					activity = this,
					mode = EditNewTracklog.Mode.CREATE_AND_START_WITH_OBSERVATION_LOCATION,
					action = StartLocationAction.USE_TRACKLOG,
					resultLauncher = editNewTracklogAction,
				)
			}
			StartTracklogAction.CREATE_AND_USE_CURRENT_LOCATION -> {
				// Create new tracklog
				EditNewTracklog.showForResult(
					activity = this,
					mode = EditNewTracklog.Mode.CREATE_AND_START_WITH_CURRENT_LOCATION,
					action = StartLocationAction.USE_TRACKLOG,
					resultLauncher = editNewTracklogAction,
				)
			}
			StartTracklogAction.USE_OBSERVATION_LOCATION -> {
				// The tracklog is started at once without that dialog, and then permissions and
				// tracklog state are refreshed.
				viewModel.startTracklog(
					startLocationAction = StartLocationAction.USE_NEW_GPS,
				)
				viewModel.updatePermissions().updateCustomTracklogState().updateState()
			}
			StartTracklogAction.USE_CURRENT_LOCATION -> {
				viewModel.startTracklog(
					startLocationAction = StartLocationAction.USE_NEW_GPS,
				)
				viewModel.updatePermissions().updateCustomTracklogState().updateState()
			}
			else -> {
				// unsupported
			}
		}
	}
	
	private val selectStopTracklogActionAction = registerForDialogResult { dialogResult: DialogResult<StopTracklogAction> ->
		when (dialogResult.action) {
			// The tracklog keeps running and the state is left untouched.
			StopTracklogAction.CONTINUE -> Unit
			StopTracklogAction.STOP -> {
				viewModel.stopTracklog()
				viewModel.updateCustomTracklogState().updateState()
			}
			StopTracklogAction.STORE_AND_STOP -> {
				// The tracklog is stopped before its state is refreshed and it is saved.
				viewModel.stopTracklog()
				viewModel.updateCustomTracklogState().saveTracklog().updateState()
			}
			StopTracklogAction.STORE_AND_CONTINUE -> {
				viewModel.createNewTracklog()
				viewModel.saveTracklog().updateState()
			}
			else -> {
				// unsupported
			}
		}
	}
	
	private val selectFilterTypeAction = registerForDialogResult { dialogResult: DialogResult<FilterType> ->
		when (dialogResult.action) {
			FilterType.NEOPHYTES -> SelectNeophytesFilter.show(
				context = this,
				floraId = viewModel.floraId,
				showUserNeophytes = viewModel.showUserNeophytes,
				showPublicNeophytes = viewModel.showPublicNeophytes,
				filterByArea = viewModel.filterNeophytesByArea,
				resultLauncher = selectNeophytesFilterAction,
			)
			
			FilterType.OBSERVATIONS -> SelectObservationFilter.show(
				context = this,
				showSubmitted = viewModel.showSubmitted,
				showUnsubmitted = viewModel.showUnsubmitted,
				showActive = viewModel.showActive,
				showInactive = viewModel.showInactive,
				resultLauncher = selectObservationFilterAction,
			)
			
			FilterType.MISSIONS -> SelectMissionFilter.show(
				context = this,
				filter = viewModel.missionFilter,
				resultLauncher = selectMissionFilterAction,
			)
			
			else -> Unit
		}
	}
	
	private val showMissionsAction = registerForActivityResult { activityResult ->
		when (MissionsContract.ResultIds.getResult(activityResult.data)) {
			// A started mission needs only permissions refreshed. An updated one reloads missions
			// and known locations.
			MissionsContract.Result.STARTED -> viewModel.updatePermissions().updateState()
			MissionsContract.Result.UPDATED -> viewModel.updateMissions().updateKnownLocations().updateState()
			MissionsContract.Result.NONE -> Unit
		}
	}
	
	private fun lambdaOnMapReady(grayMap: GoogleMap) {
		map = grayMap
		
		markerManager = MarkerManager(grayMap)
		markerCollection = markerManager.newCollection()
		// These listeners are only set once the map is ready, and markerManager is set just before
		// them. That is why the click handlers can use the lateinit markerManager without checking
		// it.
		grayMap.setOnMarkerClickListener { marker -> lambdaOnMarkerClick(marker) }
		grayMap.setOnInfoWindowClickListener { marker -> lambdaOnInfoWindowClick(marker) }
	}
	
	@Suppress("DEPRECATION")
	private fun lambdaCreateViewModel(savedStateHandle: SavedStateHandle): MapViewModel {
		// Read the launching intent once. The three extras below may each be absent, and the view
		// model then gets null.
		val intent = intent
		return MapViewModel(
			application,
			savedStateHandle,
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				intent.getSerializableExtra(
					"observation",
					Observation::class.java
				)
			} else {
				intent.getSerializableExtra("observation") as? Observation
			},
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				intent.getSerializableExtra(
					"survey",
					Survey::class.java
				)
			} else {
				intent.getSerializableExtra("survey") as? Survey
			},
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				intent.getSerializableExtra(
					"missionId",
					MissionId::class.java
				)
			} else {
				intent.getSerializableExtra("missionId") as? MissionId
			},
		)
	}
}
