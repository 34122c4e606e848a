/*
 * Shows a Google map with layers for observations, surveys, missions, grids, occurrence sectors,
 * neophyte reports and tracklogs, surrounded by info panels, a toolbar and an options menu. The
 * MapViewModel is built from the launching intent's observation, survey and missionId extras and
 * holds selection and camera state. Clicks on markers, polygons, menu items and panels change that
 * state and then call updateState, and the result is drawn by MapActivityCallback. The map arrives
 * asynchronously through MapReadyCallback, and onCreate ends in the loading state, so only the
 * loader shows at first. Other screens and dialogs open through launchers registered at
 * construction, whose results return to MapActivityResultCallback or MapActivityCallback by
 * numeric id, and finish reports RESULT_OK only when the saved state marks the data modified.
 */
package ch.elvinix.florapp.ui.activity.map

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.SavedStateHandle
import ch.elvinix.florapp.R
import ch.elvinix.florapp.databinding.MapActivityBinding
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.OccurrenceSector
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.ui.activity.map.layer.ActiveMissionLayer
import ch.elvinix.florapp.ui.activity.map.layer.GridLayer
import ch.elvinix.florapp.ui.activity.map.layer.MapSourceLayer
import ch.elvinix.florapp.ui.activity.map.layer.MissionOverlaysLayer
import ch.elvinix.florapp.ui.activity.map.layer.MissionsLayer
import ch.elvinix.florapp.ui.activity.map.layer.NeophyteReportOccurrencesLayer
import ch.elvinix.florapp.ui.activity.map.layer.NeophyteReportSummariesLayer
import ch.elvinix.florapp.ui.activity.map.layer.ObservationsLayer
import ch.elvinix.florapp.ui.activity.map.layer.OccurrenceSectorAreasLayer
import ch.elvinix.florapp.ui.activity.map.layer.SurveysLayer
import ch.elvinix.florapp.ui.activity.map.layer.TracklogsLayer
import ch.elvinix.florapp.ui.activity.mission.MissionActivity
import ch.elvinix.florapp.ui.activity.observation.ObservationActivity
import ch.elvinix.florapp.ui.activity.observations.ObservationsActivity
import ch.elvinix.florapp.ui.activity.survey.SurveyActivity
import ch.elvinix.florapp.ui.activity.tracklogs.TracklogsActivity
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.activity.BaseViewModelActivity
import ch.elvinix.florapp.ui.common.dialog.BaseDialogFragment
import ch.elvinix.florapp.ui.dialog.EditTracklogDialog
import ch.elvinix.florapp.ui.dialog.SelectMapFilterDialog
import ch.elvinix.florapp.ui.dialog.SelectStartTracklogActionDialog
import ch.elvinix.florapp.ui.dialog.SelectStopTracklogActionDialog
import ch.elvinix.florapp.util.coordinates.LV95
import ch.elvinix.florapp.util.extension.toLatLng
import com.google.android.gms.maps.model.LatLngBounds
import ch.elvinix.florapp.util.extension.toPx
import ch.elvinix.florapp.util.extension.viewModels
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.collections.MarkerManager
import kotlin.math.roundToInt

/**
 * Selection and camera state live in viewModel; the fields here hold the views, map objects and
 * layers built around it.
 */
class MapActivity : BaseActivity() {
	
	companion object {
		@JvmField
		val TAG = MapActivity::class.simpleName
	}
	
	/**
	 * The viewModels extension hands a SavedStateHandle to createViewModel, which adds the extras
	 * of the intent that started this activity.
	 */
	val viewModel: MapViewModel by viewModels { savedStateHandle -> createViewModel(savedStateHandle) }
	
	lateinit var binding: MapActivityBinding
	lateinit var toolbarFragment: ToolbarFragment
	lateinit var locationEditorFragment: LocationEditorFragment
	lateinit var occurrenceSectorInfoFragment: OccurrenceSectorInfoFragment
	lateinit var knownLocationInfoFragment: KnownLocationInfoFragment
	lateinit var missionInfoFragment: MissionInfoFragment
	lateinit var mapFragment: SupportMapFragment
	/**
	 * Not assigned in onCreate, which is why onDestroy checks isInitialized before touching the
	 * marker layers.
	 */
	lateinit var markerManager: MarkerManager
	
	/**
	 * False until handleCameraAction applies its first update; that first update jumps with
	 * moveCamera and each later one animates.
	 */
	var initialZoomDone = false
	var activeDialog: BaseDialogFragment? = null
	/**
	 * showLoadingState sets it back to null whenever the loader is shown.
	 */
	var lastState: MapViewModel.State.Ready? = null
	/**
	 * Set by MapReadyCallback once getMapAsync delivers the map.
	 */
	lateinit var map: GoogleMap
	lateinit var markerCollection: MarkerManager.Collection
	
	/**
	 * Draws each state of the view model; MapReadyCallback observes the state with it.
	 */
	val viewModelStateObserver = MapActivityCallback(0, this)
	
	// The layers are made on first use by MapActivityLayerAndActionFunction (by id) and the providers of
	// LayerProvider.kt, with their z-indices.
	internal val mapSourceLayer by lazy { MapActivityLayerAndActionFunction(this, -1)() as MapSourceLayer }
	/**
	 * Each lazy layer casts the function's result with as, so an id that yields another layer type
	 * throws ClassCastException on first access; ids 8 and 9 run the center and start actions in
	 * onCreate and build no layer.
	 */
	internal val gridLayer by lazy { MapActivityLayerAndActionFunction(this, 1)() as GridLayer }
	internal val occurrenceSectorAreasLayer by lazy { MapActivityLayerAndActionFunction(this, 2)() as OccurrenceSectorAreasLayer }
	internal val observationsLayer by lazy { MapActivityLayerAndActionFunction(this, 3)() as ObservationsLayer }
	/**
	 * Unlike the id-based layers, the surveys and mission overlays layers get their lazy
	 * initializer from a provider object.
	 */
	internal val surveysLayer by lazy(SurveysLayerProvider())
	internal val missionsLayer by lazy { MapActivityLayerAndActionFunction(this, 4)() as MissionsLayer }
	internal val missionOverlaysLayer by lazy(MissionOverlaysLayerProvider())
	internal val activeMissionLayer by lazy { MapActivityLayerAndActionFunction(this, 5)() as ActiveMissionLayer }
	internal val neophyteReportSummariesLayer by lazy { MapActivityLayerAndActionFunction(this, 6)() as NeophyteReportSummariesLayer }
	internal val neophyteReportOccurrencesLayer by lazy { MapActivityLayerAndActionFunction(this, 7)() as NeophyteReportOccurrencesLayer }
	internal val tracklogsLayer by lazy { MapActivityLayerAndActionFunction(this, 0)() as TracklogsLayer }
	
	/**
	 * ---------------------------------------------------------------------------------------------------------------
	 * Marker click listeners
	 * ---------------------------------------------------------------------------------------------------------------
	 */
	fun onMarkerClick(marker: Marker): Boolean {
		// The marker's tag tells what it shows; each known tag clears the current selection first,
		// then sets the new one, and updateState redraws.
		val tag = marker.tag
		when (tag) {
			is MapViewModel.State.InternalObservation -> {
				// Observations and surveys set no selection of their own: the click only clears
				// the others, and the false return lets the map handle the rest.
				viewModel.unselectAll()
				viewModel.updateState()
			}
			
			is MapViewModel.State.InternalSurvey -> {
				viewModel.unselectAll()
				viewModel.updateState()
			}
			
			is MapViewModel.State.Mission -> {
				viewModel.unselectAll()
				viewModel.updateSelectedMission(tag.id)
				viewModel.updateState()
			}
			
			is MapViewModel.State.KnownLocation -> {
				viewModel.unselectAll()
				viewModel.selectedKnownLocation = tag
				viewModel.updateState()
			}
			
			is MapViewModel.State.InternalNeophyteReportOccurrence -> {
				viewModel.unselectAll()
				viewModel.updateSelectedNeophyteReportOccurrence(tag.occurrence)
				viewModel.updateState()
			}
			
			else -> {
				// Other or untagged markers go to the marker manager, and its answer decides
				// whether the map's default click handling still runs.
				return markerManager.onMarkerClick(marker)
			}
		}
		// False keeps GoogleMap's default behaviour: the camera moves to the marker and its info
		// window opens.
		return false
	}
	
	fun onInfoWindowClick(marker: Marker) {
		// Info window clicks open detail screens, whose results return through the launchers to
		// MapActivityResultCallback.
		val tag = marker.tag
		when (tag) {
			is MapViewModel.State.InternalObservation -> {
				// An observation the tag marks as not viewable opens nothing; the active mission's
				// species is passed along and is null when no mission is active.
				if (tag.canViewObservation) {
					val intent = ObservationActivity.getShowIntent(
						this,
						tag.id,
						viewModel.activeMission?.species,
					)
					showObservationAction.launch(intent)
				}
			}
			
			is MapViewModel.State.InternalSurvey -> {
				// The survey in progress is not reopened from its info window; any other survey
				// opens SurveyActivity by its id.
				if (!tag.isActive) {
					val intent = Intent(this, SurveyActivity::class.java)
					intent.putExtra("surveyId", tag.id)
					showSurveyAction.launch(intent)
				}
			}
			
			else -> {
				markerManager.onInfoWindowClick(marker)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// The up arrow is handled in onOptionsItemSelected as a back press.
		supportActionBar?.run { setDisplayHomeAsUpEnabled(true) }
		
		// Inflated first because the occurrence info callbacks below are set on binding views; the
		// binding becomes the content view only near the end.
		binding = MapActivityBinding.inflate(layoutInflater)
		
		//
		// Setup the map
		//
		mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
		// The map comes later through MapReadyCallback; until then map, markerManager and
		// markerCollection stay unset.
		mapFragment.getMapAsync(MapReadyCallback(this))
		
		//
		// Setup the toolbar
		//
		toolbarFragment = (supportFragmentManager.findFragmentById(R.id.toolbar) as ToolbarFragment).apply {
			// Toolbar buttons only store callbacks here, each one an object bound to this
			// activity.
			onLayer = LayersSelectedListener(this@MapActivity)
			onGrid = GridSelectedListener(this@MapActivity)
			// Ids 8 and 9 run actions rather than build layers, and the value the call returns is
			// ignored.
			onCenter = { MapActivityLayerAndActionFunction(this@MapActivity, 8)() }
			onFilter = OnSelectFilterClick(this@MapActivity)
			onRemoveFilter = OnFilterReset(this@MapActivity)
			onAdd = OnCreateObservationClick(this@MapActivity)
			// Recording asks for the location (and notification) permission first; the result
			// goes on in MapActivityResultCallback (9).
			onStart = { MapActivityLayerAndActionFunction(this@MapActivity, 9)() }
			onStop = OnStopTracklogClick(this@MapActivity)
		}
		
		//
		// Setup other views
		//
		occurrenceSectorInfoFragment = (supportFragmentManager.findFragmentById(R.id.occurrence_sector_info) as OccurrenceSectorInfoFragment).apply {
			onClose = MapActivityCloseOccurrenceSectorInfoFunction(0, this@MapActivity, MapActivity::class.java, "onCloseOccurrenceSectorInfo", "onCloseOccurrenceSectorInfo()V", 0)
			onOccurrencesClick = MapActivityOccurrencesClickFunction(1, this@MapActivity, MapActivity::class.java, "onOccurrencesClick", "onOccurrencesClick(Lch/elvinix/florapp/domain/model/OccurrenceSectorId;)V", 0)
			onStatisticsClick = MapActivityStatisticsClickFunction(1, this@MapActivity, MapActivity::class.java, "onStatisticsClick", "onStatisticsClick(Lch/elvinix/florapp/domain/model/OccurrenceSectorId;)V", 0)
		}
		knownLocationInfoFragment = (supportFragmentManager.findFragmentById(R.id.known_location_info) as KnownLocationInfoFragment).apply {
			onClose = MapActivityCloseKnownLocationInfoFunction(0, this@MapActivity, MapActivity::class.java, "onCloseKnownLocationInfo", "onCloseKnownLocationInfo()V", 0)
		}
		missionInfoFragment = (supportFragmentManager.findFragmentById(R.id.mission_info) as MissionInfoFragment).apply {
			onClose = MapActivityCloseMissionInfoFunction(0, this@MapActivity, MapActivity::class.java, "onCloseMissionInfo", "onCloseMissionInfo()V", 0)
			onDetailsClick = OnMissionDetailsClick(this@MapActivity)
			onFavoriteClick = OnMissionFavoriteClick(this@MapActivity)
		}
		locationEditorFragment = (supportFragmentManager.findFragmentById(R.id.location_editor) as LocationEditorFragment).apply {
			onStopLocationEditor = OnLocationSelected(this@MapActivity)
		}
		// These three callbacks are set back to null in onDestroy, so the view keeps no reference
		// to this activity once it is destroyed.
		binding.occurrenceInfo.setOnClose(OnSelectionCleared(this))
		binding.occurrenceInfo.setOnAdd(OnNeophyteReportCreate(this))
		binding.occurrenceInfo.setOnMove(OnNeophyteOccurrenceSelected(this))
		
		// The content view is set only after every listener is wired, and showLoadingState then
		// leaves the loader as the only visible part.
		setContentView(binding.root)
		showLoadingState()
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				// Up is treated the same as the back button.
				onBackPressedDispatcher.onBackPressed()
				true
			}
			R.id.mission_info -> {
				// Without an active mission the item does nothing but still counts as handled;
				// with one, MissionActivity opens info-only with starting allowed, and its result
				// goes to ActivityResultHandler.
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
				// The position change is handed to the view model; nothing else happens here.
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
				// Picks the observation with the largest time.time; an empty list gives null and
				// the camera stays put. Example: times 1000 and 5000 select the one at 5000, shown
				// at zoom 20.
				val observation = viewModel.observations.maxByOrNull { it.observation.time.time }
				if (observation != null) {
					viewModel.setCameraAction(
						MapViewModel.CameraAction.CoordinateWithZoom(observation.coordinate, 20),
					)
				}
				true
			}
			
			R.id.all_observations -> {
				// Builds bounds over every observation coordinate and is skipped when there are
				// none; MARKERS is the area type that handleCameraAction pads with a margin.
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
				// Same as the last observation, but ordered by survey start time.
				val survey = viewModel.surveys.maxByOrNull { it.survey.start.time }
				if (survey != null) {
					viewModel.setCameraAction(
						MapViewModel.CameraAction.CoordinateWithZoom(survey.coordinate, 20),
					)
				}
				true
			}
			
			R.id.all_surveys -> {
				// Same as all_observations, using the survey coordinates.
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
				// The tracklogs result comes back to MapActivityResultCallback with id 13.
				showTracklogsAction.launch(Intent(this, TracklogsActivity::class.java))
				true
			}
			
			else -> super.onOptionsItemSelected(item)
		}
	}
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		super.onCreateOptionsMenu(menu)
		// All items are inflated here; onPrepareOptionsMenu decides which of them show.
		menuInflater.inflate(R.menu.map, menu)
		return true
	}
	
	override fun onPrepareOptionsMenu(menu: Menu): Boolean {
		// Before the model reaches Ready the cast yields null, and every item below is hidden.
		val state = viewModel.state.value as? MapViewModel.State.Ready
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
		// Must come after the items above: if every item in the show submenu was hidden above, the
		// show entry is hidden too.
		menu.findItem(R.id.show).also { it.setVisible(it.subMenu?.hasVisibleItems() ?: false) }
		return super.onPrepareOptionsMenu(menu)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		
		// Stops the layer's loading animation so it does not keep running after the activity is
		// destroyed.
		neophyteReportSummariesLayer.loadingAnimator.cancel()
		
		binding.occurrenceInfo.setOnClose(null)
		binding.occurrenceInfo.setOnAdd(null)
		binding.occurrenceInfo.setOnMove(null)
		// The marker layers are made with the map's marker manager: before the map came, there
		// are none to clear.
		if (::markerManager.isInitialized) {
			// Clears the click callbacks the layers hold, so they no longer point at this
			// activity.
			observationsLayer.onObservationClick = null
			observationsLayer.onObservationClusterClick = null
			observationsLayer.onObservationsInfoWindowClick = null
			missionsLayer.onMissionClick = null
			missionsLayer.onMissionClusterClick = null
		}
	}
	
	override fun finish() {
		// A missing or false modified flag both give RESULT_CANCELED; the extras are attached
		// either way, so callers get the active items even when nothing changed.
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
	
	/**
	 * Passes the cluster's ids as an int array under "ids", in cluster order: ids with values 12
	 * and 40 become [12, 40].
	 */
	fun onObservationClusterClick(observations: List<MapViewModel.State.InternalObservation>) {
		val ids = observations.map { it.id }
		val intent = Intent(this, ObservationsActivity::class.java)
		intent.putExtra("ids", ids.map { it.value.toInt() }.toIntArray())
		showObservationsAction.launch(intent)
	}
	
	@Suppress("DEPRECATION")
	fun onMissionDetailsClick(info: MapViewModel.State.MissionInfo) {
		// Here intent is still the activity's own intent, because the local intent is declared
		// later; a missionId extra there means the map was opened with an active mission.
		val activeMissionId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getSerializableExtra("missionId", MissionId::class.java)
		} else {
			intent.getSerializableExtra("missionId") as? MissionId
		}
		// Only missions opened without an active mission can be started from here
		val canStart = activeMissionId == null
		// From here on, intent names the new MissionActivity intent, which shadows the activity's
		// property.
		val intent = Intent(this, MissionActivity::class.java)
		intent.putExtra("missionId", info.id)
		intent.putExtra("infoOnly", false)
		intent.putExtra("canStart", canStart)
		showMissionAction.launch(intent)
	}
	
	fun showUsageHints(state: MapViewModel.State.Ready) {
		val hints = ShowcaseHelper(this)
		// findViewById finds the menu item only when it is shown in the action bar; otherwise it
		// is null and no position hint is added.
		val changePosition = findViewById<View>(R.id.change_position)
		if (changePosition != null) {
			// The observation hint wins over the survey hint when both kinds of item could be
			// moved to.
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
		// The layers hint is added in every case, and hints.show displays whatever was queued.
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
		// Dropping lastState means no earlier Ready state is kept while the loader shows.
		lastState = null
	}
	
	/**
	 * Result launchers are registered as property initializers. Registration must happen before
	 * the activity reaches STARTED. MapActivityResultCallback handles each by its id.
	 */
	val createObservationAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 0))
	val showMissionAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 1))
	val showMissionsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 2))
	val showObservationAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 3))
	val showObservationsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 4))
	val showSectorOccurrencesAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 5))
	val showSurveyAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 6))
	val createNeophyteOccurrenceAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 7))
	val enableGpsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 8))
	val enableGpsForTracklogAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 9))
	val selectMissionFilterAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 10))
	val selectNeophytesFilterAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 11))
	val selectObservationFilterAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 12))
	val showTracklogsAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MapActivityResultCallback(this, 13))

	/**
	 * Its result goes to ActivityResultHandler instead of MapActivityResultCallback, so it has no
	 * id among the others.
	 */
	val showMissionInfoAction = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler())

	// Dialog launchers: MapActivityCallback handles each result by its id.
	val editNewTracklogAction: BaseViewModelActivity.LauncherDialog<EditTracklogDialog> = registerForDialogResult(MapActivityCallback(1, this))
	val selectFilterTypeAction: BaseViewModelActivity.LauncherDialog<SelectMapFilterDialog> = registerForDialogResult(MapActivityCallback(2, this))
	val selectStartTracklogActionAction: BaseViewModelActivity.LauncherDialog<SelectStartTracklogActionDialog> = registerForDialogResult(MapActivityCallback(3, this))
	val selectStopTracklogActionAction: BaseViewModelActivity.LauncherDialog<SelectStopTracklogActionDialog> = registerForDialogResult(MapActivityCallback(4, this))

	/**
	 * Each call builds a new OnObservationSelected bound to this activity and invokes it at once;
	 * onMissionClusterClick works the same way with OnMissionsSelected.
	 */
	fun onObservationInfoWindowClick(observation: MapViewModel.State.InternalObservation) = OnObservationSelected(this)(observation)

	fun onMissionClusterClick(missions: List<MapViewModel.State.Mission>) = OnMissionsSelected(this)(missions)

	/**
	 * Routes through a new MapActivityCallback with id 0, the same id as viewModelStateObserver.
	 */
	fun onGroundOverlayClick(groundOverlay: GroundOverlay) = MapActivityCallback(0, this).onGroundOverlayClick(groundOverlay)

	/**
	 * A click on an occurrence sector's square selects the sector, if the squares are drawn and the
	 * occurrences file knows it.
	 */
	fun onPolygonClick(polygon: Polygon) {
		val tag = polygon.tag
		// Clicks on polygons tagged with anything else leave the view model alone.
		if (tag is OccurrenceSectorId) {
			// Both selections are cleared first, so a click whose sector can't be shown leaves
			// nothing selected, and updateState still redraws.
			viewModel.unselectAll()
			viewModel.selectedOccurrenceSector = null
			if (viewModel.canDrawOccurrenceSquares) {
				val sector = viewModel.occurrencesProvider.sector(tag)
				if (sector != null) {
					// The corners go around the square from tag.x and tag.y: for x=2600000,
					// y=1200000 and grid size s they are (2600000, 1200000), (2600000, 1200000+s),
					// (2600000+s, 1200000+s) and (2600000+s, 1200000), each converted by
					// LV95.toWGS84.
					val size = Grid.GRID_5000.size
					val x = tag.x.toDouble()
					val y = tag.y.toDouble()
					// corners of the selected square in WGS84
					viewModel.selectedOccurrenceSector = OccurrenceSector.Preview(
						tag,
						sector.name,
						sector.occurrencesLast10Years,
						sector.progressLast10Years,
						listOf(
							LV95.toWGS84(x, y),
							LV95.toWGS84(x, y + size),
							LV95.toWGS84(x + size, y + size),
							LV95.toWGS84(x + size, y),
						),
					)
				}
			}
			// Runs for every OccurrenceSectorId click, whether or not a sector was found.
			viewModel.updateState()
		}
	}

	/**
	 * Moves the camera as the view model asks: the first move jumps, later ones animate. Areas of
	 * markers keep a margin so the markers stay inside the view.
	 */
	fun handleCameraAction(googleMap: GoogleMap, cameraAction: MapViewModel.CameraAction?) {
		// CoordinateWithoutZoom keeps the current zoom, and a null or other action returns early.
		// MARKERS areas get 48 converted by toPx and rounded as padding (96.4 becomes 96), and
		// other areas get none.
		val update: CameraUpdate = when (cameraAction) {
			is MapViewModel.CameraAction.CoordinateWithZoom ->
				CameraUpdateFactory.newLatLngZoom(cameraAction.coordinate.toLatLng(), cameraAction.zoom.toFloat())
			is MapViewModel.CameraAction.CoordinateWithoutZoom ->
				CameraUpdateFactory.newLatLng(cameraAction.coordinate.toLatLng())
			is MapViewModel.CameraAction.Area -> CameraUpdateFactory.newLatLngBounds(
				LatLngBounds(cameraAction.bounds.southWest.toLatLng(), cameraAction.bounds.northEast.toLatLng()),
				if (cameraAction.areaType == MapViewModel.CameraAction.AreaType.MARKERS) 48.toPx().roundToInt() else 0,
			)
			else -> return
		}
		if (initialZoomDone) googleMap.animateCamera(update) else googleMap.moveCamera(update)
		// Set only after an update was applied, so a null action that arrives first does not use
		// up the jump.
		initialZoomDone = true
	}

	@Suppress("DEPRECATION")
	private fun createViewModel(savedStateHandle: SavedStateHandle): MapViewModel {
		// The three extras below may each be absent, and the view model then gets null.
		return MapViewModel(
			application,
			savedStateHandle,
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// On API 33 and above the typed getSerializableExtra is used; older versions cast
				// the untyped result with as?, so a value of another type becomes null there.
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
