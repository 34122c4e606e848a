/*
 * Describes one mission for listing and map display, and is serializable, with identity defined by
 * id alone. Derived properties read the reports list: they flag incomplete or not-yet-uploaded
 * reports, give a local status adjusted by the last report's degree of completion, and pick a
 * marker color from either progress or that local status.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.Species
import java.io.Serializable

class MissionOverview(
    val id: MissionId,
    val version: String,
    val type: MissionType,
    val isPublic: Boolean,
    val name: String,
    val area: String?,
    val species: Species?,
    val station: StationId?,
    val status: MissionStatus,
    val progress: MissionProgress,
    val typeId: MissionTypeNameId,
    val typeName: String,
    val extra: String?,
    val markerColorSource: MissionMarkerColorSource,
    val location: Coordinate,
    val overlays: ArrayList<MissionOverlay>,
    val reports: ArrayList<MissionReportOverview>,
    val protocolId: Int?,
    val topicIds: List<TopicId>
): Serializable {
    override fun equals(other: Any?): Boolean {
        // Only id counts, so overviews with different versions or reports compare equal; hashCode
        // likewise uses only id.
        return other is MissionOverview && other.id == id
    }

    val hasMissingReport: Boolean
        get() = reports.any { !it.completed }

    val hasPendingUpload: Boolean
        get() = reports.any { it.completed && !it.uploaded }

    val localStatus: MissionStatus
        get() {
            // Only the last report is consulted; with no reports or a null degree, the stored
            // status is returned unchanged.
            val degreeOfCompletion = reports.lastOrNull()?.degreeOfCompletion
            return if (degreeOfCompletion == null) status else status.localStatus(degreeOfCompletion)
        }

    val markerColor: MissionMarkerColor?
        get() {
            // Colors follow the declaration order of MissionProgress / MissionStatus
            return if (markerColorSource == MissionMarkerColorSource.PROGRESS || markerColorSource == MissionMarkerColorSource.DEFAULT && type == MissionType.FLASH_INVENTORY) {
                // Progress picks the color when the source is PROGRESS, or DEFAULT for a flash
                // inventory; e.g. ordinal 2 gives YELLOW, and ordinals 0 and 1 share ORANGE.
                when (progress.ordinal) {
                    0, 1 -> MissionMarkerColor.ORANGE
                    2 -> MissionMarkerColor.YELLOW
                    3 -> MissionMarkerColor.GREEN
                    4 -> MissionMarkerColor.DARK_GREEN
                    else -> throw NoWhenBranchMatchedException()
                }
            } else {
                when (localStatus.ordinal) {
                    0 -> MissionMarkerColor.ORANGE
                    1 -> MissionMarkerColor.YELLOW
                    2 -> MissionMarkerColor.GREEN
                    3 -> MissionMarkerColor.DARK_GREEN
                    // The last two status ordinals get no marker color, so callers must handle
                    // null.
                    4, 5 -> null
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

    fun getPublic(): Boolean {
        return isPublic
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun isCompleted(): Boolean {
        // An empty report list counts as not completed, though all() alone would return true for
        // it.
        return reports.isNotEmpty() && reports.all { it.completed }
    }

    fun isCompletedAndUploaded(): Boolean {
        return reports.isNotEmpty() && reports.all { it.completed && it.uploaded }
    }

    fun isStarted(): Boolean {
        return reports.isNotEmpty()
    }
}
