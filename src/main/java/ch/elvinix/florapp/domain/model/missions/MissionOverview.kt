package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.Species
import java.io.Serializable

class MissionOverview(
    private val id: MissionId,
    private val version: String,
    private val type: MissionType,
    private val isPublic: Boolean,
    private val name: String,
    private val area: String,
    private val species: Species,
    private val station: StationId,
    private val status: MissionStatus,
    private val progress: MissionProgress,
    private val typeId: MissionTypeNameId,
    private val typeName: String,
    private val extra: String,
    private val markerColorSource: MissionMarkerColorSource,
    private val location: Coordinate,
    private val overlays: ArrayList<MissionOverlay>,
    private val reports: ArrayList<MissionReportOverview>,
    private val protocolId: Int?,
    private val topicIds: List<TopicId>
): Serializable {
    /**
     * Identity is the mission id alone. Two overviews with different versions or report lists
     * still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is MissionOverview && other.id == id
    }

    fun getArea(): String {
        return area
    }

    fun getExtra(): String {
        return extra
    }

    /**
     * False when there are no reports.
     */
    fun getHasMissingReport(): Boolean {
        return reports.any { !it.completed }
    }

    fun getHasPendingUpload(): Boolean {
        return reports.any { it.completed && !it.uploaded }
    }

    fun getId(): MissionId {
        return id
    }

    /**
     * No reports, or a null degreeOfCompletion on the last report, falls back to the stored
     * status. Only the last report counts.
     */
    fun getLocalStatus(): MissionStatus {
        val degreeOfCompletion = reports.lastOrNull()?.degreeOfCompletion
        return if (degreeOfCompletion == null) status else status.localStatus(degreeOfCompletion)
    }

    fun getLocation(): Coordinate {
        return location
    }

    /**
     * && binds tighter than ||, so PROGRESS always uses progress, while DEFAULT uses it only for
     * FLASH_INVENTORY. Adding or reordering enum constants shifts these colors or hits the throw.
     */
    fun getMarkerColor(): MissionMarkerColor? {
        // Colors follow the declaration order of MissionProgress / MissionStatus
        return if (markerColorSource == MissionMarkerColorSource.PROGRESS || markerColorSource == MissionMarkerColorSource.DEFAULT && type == MissionType.FLASH_INVENTORY) {
            when (progress.ordinal) {
                0, 1 -> MissionMarkerColor.ORANGE
                2 -> MissionMarkerColor.YELLOW
                3 -> MissionMarkerColor.GREEN
                4 -> MissionMarkerColor.DARK_GREEN
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            when (getLocalStatus().ordinal) {
                0 -> MissionMarkerColor.ORANGE
                1 -> MissionMarkerColor.YELLOW
                2 -> MissionMarkerColor.GREEN
                3 -> MissionMarkerColor.DARK_GREEN
                // These local statuses get no marker color, so callers must handle null.
                4, 5 -> null
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    fun getMarkerColorSource(): MissionMarkerColorSource {
        return markerColorSource
    }

    fun getName(): String {
        return name
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    fun getOverlays(): List<MissionOverlay> {
        return overlays
    }

    fun getProgress(): MissionProgress {
        return progress
    }

    fun getProtocolId(): Int? {
        return protocolId
    }

    fun getPublic(): Boolean {
        return isPublic
    }

    fun getReports(): List<MissionReportOverview> {
        return reports
    }

    fun getSpecies(): Species {
        return species
    }

    fun getStation(): StationId {
        return station
    }

    fun getStatus(): MissionStatus {
        return status
    }

    fun getTopicIds(): List<TopicId> {
        return topicIds
    }

    fun getType(): MissionType {
        return type
    }

    fun getTypeId(): MissionTypeNameId {
        return typeId
    }

    fun getTypeName(): String {
        return typeName
    }

    fun getVersion(): String {
        return version
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * A mission with no reports is never completed, because all() alone would be true on an empty
     * list.
     */
    fun isCompleted(): Boolean {
        return reports.isNotEmpty() && reports.all { it.completed }
    }

    fun isCompletedAndUploaded(): Boolean {
        return reports.isNotEmpty() && reports.all { it.completed && it.uploaded }
    }

    /**
     * Any report, even an incomplete one, counts as started.
     */
    fun isStarted(): Boolean {
        return reports.isNotEmpty()
    }
}
