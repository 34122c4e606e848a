package ch.elvinix.florapp.ui.activity.map

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.CoordinateBounds
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence
import ch.elvinix.florapp.domain.model.NeophyteReportSummary
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.ObservationRemoteId
import ch.elvinix.florapp.domain.model.OccurrenceSectorId
import ch.elvinix.florapp.domain.model.Survey
import ch.elvinix.florapp.domain.model.SurveyId
import ch.elvinix.florapp.domain.model.missions.MissionId
import ch.elvinix.florapp.domain.model.missions.MissionOverview
import ch.elvinix.florapp.domain.model.missions.MissionProgress
import ch.elvinix.florapp.domain.model.missions.MissionStatus
import ch.elvinix.florapp.net.user.AuthenticationCodes
import java.io.File

class MapViewModel {
    sealed class State {
        object Loading : State()
        /**
         * Ready does not override equals, so two instances are equal only when they are the same
         * object, unlike the nested value classes that compare by fields.
         */
        class Ready(
            val title: String,
            val subtitle: String,
            val mapSource: MapSource,
            val layers: List<Layer>,
            val overlays: ArrayList<Overlay>,
            val grids: List<Grid>,
            val gridLines: List<GridLine>,
            val gridHidden: Boolean,
            val presenceAreas: List<PresenceArea>,
            val occurrenceSectorAreas: List<OccurrenceSector>,
            val selectedOccurrenceSector: OccurrenceSector?,
            val neophyteReportSummaries: List<InternalNeophyteReportSummaryInfo>,
            val neophyteReportSummaryLoading: Coordinate,
            val neophyteReportOccurrences: List<InternalNeophyteReportOccurrence>,
            val neophyteReportDetails: List<NeophyteReportOccurrence>,
            val selectedNeophyteReportOccurrence: NeophyteReportOccurrenceInfo?,
            val observations: ArrayList<InternalObservation>,
            val surveys: ArrayList<InternalSurvey>,
            val missions: List<Mission>,
            val selectedMission: MissionInfo?,
            val activeMissionPerimeter: List<Coordinate>,
            val activeMissionSamplingArea: List<Coordinate>,
            val activeMissionKnownLocations: List<KnownLocation>,
            val selectedKnownLocation: KnownLocation?,
            val flashInventoryPerimeters: List<FlashInventoryPerimeter>,
            val observationFilter: String,
            val neophytesFilter: String,
            val missionFilter: Boolean,
            val tracking: Tracking,
            val tracklogs: List<UserTracksProvider.Tracklog>,
            val activeTracklog: UserTracksProvider.Tracklog?,
            val toast: String,
            val error: AuthenticationCodes?,
            val isChangingPosition: Boolean,
            val canShowMissionInfo: Boolean,
            val canChangeLocation: Boolean,
            val canMoveToActiveObservation: Boolean,
            val canMoveToLastObservation: Boolean,
            val canMoveToAllObservations: Boolean,
            val canMoveToActiveSurvey: Boolean,
            val canMoveToLastSurvey: Boolean,
            val canMoveToAllSurveys: Boolean,
            val canMoveToAllObservationsAndSurveys: Boolean,
            val canMoveToAllMissions: Boolean,
            val canAddObservation: Boolean
        ) : State()

        enum class Tracking { UNAVAILABLE, STOPPED, STARTED }

        enum class MapSource { NATIVE, SWISSTOPO_MAP, SWISSTOPO_PHOTO }

        /**
         * The nested Layer hides the package-level Layer, so the wrapped type must be fully
         * qualified.
         */
        class Layer(val name: String, val layer: ch.elvinix.florapp.ui.activity.map.Layer, val selected: Boolean)

        /**
         * The nested Grid hides the domain Grid, so the wrapped type is named with its full
         * package.
         */
        class Grid(val name: String, val grid: ch.elvinix.florapp.domain.model.Grid, val selected: Boolean)

        /**
         * Equality depends on endpoint order: a line from A to B is not equal to the line from B
         * to A.
         */
        class GridLine(val start: Coordinate, val end: Coordinate) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is GridLine) return false
                return start == other.start && end == other.end
            }

            /**
             * Combines the same fields as equals with the usual 31 multiplier, so equal lines
             * always hash alike.
             */
            override fun hashCode(): Int {
                var result = start.hashCode()
                result = 31 * result + end.hashCode()
                return result
            }

            override fun toString(): String {
                return "GridLine(start=$start, end=$end)"
            }
        }

        class Overlay(val file: File, val bounds: CoordinateBounds)

        /**
         * Without an equals override this compares by identity even when both areas hold the same
         * coordinates.
         */
        class PresenceArea(
            val id: Long,
            val coordinates: MutableList<Coordinate>
        )

        class OccurrenceSector(
            val id: OccurrenceSectorId,
            val progress: Int,
            val coordinates: MutableList<Coordinate>,
        )

        /**
         * Two wrappers are equal whenever their summaries are equal, and the hash is the summary's
         * own, so a wrapper behaves like its summary in comparisons and hashed collections.
         */
        class InternalNeophyteReportSummaryInfo(val summary: NeophyteReportSummary) {
            override fun equals(other: Any?): Boolean {
                if (other !is InternalNeophyteReportSummaryInfo) return false
                return summary == other.summary
            }

            override fun hashCode(): Int {
                return summary.hashCode()
            }

            override fun toString(): String {
                return "InternalNeophyteReportSummaryInfo(summary=$summary)"
            }
        }

        /**
         * The selection flag takes part in equality, so the same occurrence selected and
         * unselected compares unequal.
         */
        class InternalNeophyteReportOccurrence(
            val occurrence: NeophyteReportOccurrence,
            val selected: Boolean
        ) {
            /**
             * Identity is checked first so that comparing an instance with itself skips the field
             * comparisons.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InternalNeophyteReportOccurrence) return false
                return occurrence == other.occurrence && selected == other.selected
            }

            /**
             * Hashes the same two fields that equals compares, which keeps equal instances in the
             * same hash bucket.
             */
            override fun hashCode(): Int {
                var result = occurrence.hashCode()
                result = 31 * result + selected.hashCode()
                return result
            }

            override fun toString(): String {
                return "InternalNeophyteReportOccurrence(occurrence=$occurrence, selected=$selected)"
            }
        }

        /**
         * Each neighbouring occurrence is nullable, so one or all of the four directions may be
         * absent.
         */
        class NeophyteReportOccurrenceInfo(
            val occurrence: NeophyteReportOccurrence,
            val occurrenceLeft: NeophyteReportOccurrence?,
            val occurrenceRight: NeophyteReportOccurrence?,
            val occurrenceUp: NeophyteReportOccurrence?,
            val occurrenceDown: NeophyteReportOccurrence?
        )

        class InternalObservation(
            val id: ObservationId,
            val name: String,
            val description: String,
            val isActive: Boolean,
            val isTargetSpecies: Boolean,
            val canViewObservation: Boolean,
            val coordinate: Coordinate,
            val observation: Observation
        )

        class InternalSurvey(
            val id: SurveyId,
            val name: String,
            val description: String,
            val isActive: Boolean,
            val coordinate: Coordinate,
            val survey: Survey
        )

        /**
         * As a data class, equality and hashing cover all six properties, including the selection
         * flag and the full overview.
         */
        data class Mission(
            val id: MissionId,
            val coordinate: Coordinate,
            val flashInventory: Boolean,
            val statusOrProgress: StatusOrProgress,
            val selected: Boolean,
            val mission: MissionOverview
        )

        /**
         * A mission carries either a status or a progress value, never both.
         */
        sealed class StatusOrProgress {
            class Status(val value: MissionStatus) : StatusOrProgress()
            class Progress(val value: MissionProgress) : StatusOrProgress()
        }

        class MissionInfo(
            val id: MissionId,
            val type: String,
            val name: String,
            val species: String,
            val extra: String,
            val status: String,
            val favorite: Boolean
        )

        class FlashInventoryPerimeter(
            val id: MissionId,
            val coordinates: MutableList<Coordinate>
        )

        /**
         * Every field, including coordinate and selected, takes part in equality, so moving or
         * reselecting a location yields an unequal value.
         */
        class KnownLocation(
            val id: ObservationRemoteId,
            val type: KnownLocationType,
            val coordinate: Coordinate,
            val selected: Boolean
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is KnownLocation) return false

                if (id != other.id) return false
                if (type != other.type) return false
                if (coordinate != other.coordinate) return false
                if (selected != other.selected) return false

                return true
            }

            /**
             * Hashes exactly the four fields that equals checks, in the same order.
             */
            override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + type.hashCode()
                result = 31 * result + coordinate.hashCode()
                result = 31 * result + selected.hashCode()
                return result
            }

            override fun toString(): String {
                return "KnownLocation(id=$id, type=$type, coordinate=$coordinate, selected=$selected)"
            }
        }

        enum class KnownLocationType{ PRESENT, UNCERTAIN, NOT_PRESENT }
    }

    sealed class CameraAction {
        object None: CameraAction()
        /**
         * Carries only a coordinate and no zoom level.
         */
        class CoordinateWithoutZoom(val coordinate: Coordinate): CameraAction()
    }
}
