/*
 * Reacts to user input on the map screen: observation and mission clicks, layer and grid choices,
 * and incoming device locations. Each listener writes into MapViewModel, reaching it through the
 * activity or holding it directly. All but the location listener end with updateState, so the new
 * selection, layers or grid reach observers. The layer listener compares the old and new layer
 * sets so it only reloads data for layers that were toggled. It stores the choice in Preferences,
 * and the grid listener does the same for the grid size.
 */
package ch.elvinix.florapp.ui.activity.map

import android.location.Location
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import java.util.Date
import java.util.EnumSet

/**
 * Clears the selection when an observation is clicked.
 */
internal class ObservationClickListener(
    private val activity: MapActivity,
) : (MapViewModel.State.InternalObservation) -> Unit {
    /**
     * The clicked observation itself is not read; the selection is reset and the state is
     * republished.
     */
    override fun invoke(observation: MapViewModel.State.InternalObservation) {
        with(activity.viewModel) {
            unselectAll()
            updateState()
        }
    }
}

/**
 * Selects the given [MapViewModel.State.Mission] when it is clicked.
 */
internal class MissionClickListener(
    private val activity: MapActivity,
) : (MapViewModel.State.Mission) -> Unit {
    /**
     * unselectAll runs first, so the clicked mission ends up as the only selection before the
     * state is published.
     */
    override fun invoke(mission: MapViewModel.State.Mission) {
        with(activity.viewModel) {
            unselectAll()
            updateSelectedMission(mission.id)
            updateState()
        }
    }
}

/**
 * Called when the user selects layers to be shown in the map.
 */
internal class LayersSelectedListener(
    private val activity: MapActivity,
) : (Set<Layer>) -> Unit {
    override fun invoke(selectedLayers: Set<Layer>) {
        with(activity) {
            val application = viewModel.application
            val previousLayers = viewModel.selectedLayers
            var newSelectedLayers = selectedLayers

            // SWISSTOPO_MAP and SWISSTOPO_PHOTO exclude each other, and the one already shown is
            // dropped. For example, with {SWISSTOPO_MAP} shown and photo added, {MAP, PHOTO}
            // becomes {PHOTO}. If neither was shown before, the else branch keeps MAP.
            if (newSelectedLayers.contains(Layer.SWISSTOPO_MAP)
                && newSelectedLayers.contains(Layer.SWISSTOPO_PHOTO)
            ) {
                // Only one is allowed
                newSelectedLayers = when {
                    viewModel.selectedLayers.contains(Layer.SWISSTOPO_MAP) -> {
                        newSelectedLayers - Layer.SWISSTOPO_MAP
                    }

                    else -> {
                        newSelectedLayers - Layer.SWISSTOPO_PHOTO
                    }
                }
            }

            viewModel.selectedLayers = newSelectedLayers
            // EnumSet.copyOf fails on an empty collection that is not an EnumSet, so the empty
            // case builds EnumSet.noneOf instead.
            Preferences.instance(application).setMapLayers(
                if (viewModel.selectedLayers.isEmpty()) EnumSet.noneOf(Layer::class.java)
                else EnumSet.copyOf(viewModel.selectedLayers)
            )

            // Refresh only what belongs to the layers that were switched on or off
            if (previousLayers.contains(Layer.OCCURRENCES) != viewModel.selectedLayers.contains(Layer.OCCURRENCES)) {
                // Occurrences toggled: sector areas are recomputed and any selected sector is
                // cleared.
                viewModel.updateOccurrenceSectorAreas()
                viewModel.selectedOccurrenceSector = null
            }
            if (previousLayers.contains(Layer.FLASH_INVENTORIES) != viewModel.selectedLayers.contains(Layer.FLASH_INVENTORIES)) {
                // Flash inventories share the mission data, so missions and perimeters are
                // reloaded and the mission selection is cleared.
                viewModel.updateMissions()
                viewModel.updateFlashInventoryPerimeters()
                viewModel.updateSelectedMission(null)
            }
            if (previousLayers.contains(Layer.MISSIONS) != viewModel.selectedLayers.contains(Layer.MISSIONS)) {
                viewModel.updateMissions()
                viewModel.updateSelectedMission(null)
            }
            if (previousLayers.contains(Layer.KNOWN_PLACES) != viewModel.selectedLayers.contains(Layer.KNOWN_PLACES)) {
                // Toggling known places only drops the selected known location; nothing is
                // reloaded here.
                viewModel.selectedKnownLocation = null
            }
            if (previousLayers.contains(Layer.NEOPHYTE_SUMMARIES) != viewModel.selectedLayers.contains(Layer.NEOPHYTE_SUMMARIES)) {
                viewModel.updateNeophyteReportSummaries()
            }
            // A hint is produced only when neophyte occurrences were just switched on and
            // canDrawNeophyteReportOccurrences is false. Switching the layer off never sets one.
            var hint: String? = null
            if (previousLayers.contains(Layer.NEOPHYTE_OCCURRENCES) != viewModel.selectedLayers.contains(Layer.NEOPHYTE_OCCURRENCES)) {
                viewModel.updateNeophyteReportOccurrences()
                if (!previousLayers.contains(Layer.NEOPHYTE_OCCURRENCES)
                    && viewModel.selectedLayers.contains(Layer.NEOPHYTE_OCCURRENCES)
                    && !viewModel.canDrawNeophyteReportOccurrences
                ) {
                    hint = application.getString(R.string.map_neophyte_occurrences_hint)
                }
            }

            // Layers and state are refreshed once, after all per-layer updates, whichever layers
            // changed.
            viewModel.updateLayers()
            viewModel.updateState(hint = hint)
        }
    }
}

/**
 * Called when the user selects a different grid size in the grid switcher.
 */
internal class GridSelectedListener(
    private val activity: MapActivity,
) : (Grid) -> Unit {
    override fun invoke(grid: Grid) {
        with(activity.viewModel) {
            // The grid is kept in the saved state and also persisted by its size under "map_grid".
            // commit() writes synchronously on the calling thread. The grid-dependent data is then
            // rebuilt before the state is published.
            savedState["grid"] = grid
            Preferences.instance(application).preferences.edit().putInt("map_grid", grid.size).commit()
            updateGrids()
            updateGridLines()
            updatePresenceAreas()
            updateState()
        }
    }
}

/**
 * A listener to receive user locations.
 */
internal class UserLocationListener(
    private val viewModel: MapViewModel,
) : (Location) -> Unit {
    /**
     * Each fix overwrites initialUserLocation and is tagged LocationSource.GPS whatever provider
     * produced it. Location.time is epoch milliseconds, which Date takes directly.
     */
    override fun invoke(location: Location) {
        viewModel.initialUserLocation = LocationInfo(
            location.latitude,
            location.longitude,
            location.accuracy,
            Date(location.time),
            LocationSource.GPS,
        )
    }
}
