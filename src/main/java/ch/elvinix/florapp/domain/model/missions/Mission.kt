/*
 * Bundles what is known about one mission: identity and version, type and status, multilingual
 * texts, target species and topics, reporting settings, geometry as perimeter, sampling area and
 * overlays, and past observations. Although it is a data class, equality and hashing use only the
 * id. Two loads of the same mission with different contents therefore compare equal.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.AbundanceUnit
import ch.elvinix.florapp.domain.model.Coordinate
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.ProjectId
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.TranslatedItem
import java.io.Serializable

data class Mission (
    val id: MissionId,
    val version: String,
    val type: MissionType,
    val `public`: Boolean,
    val name: String,
    val area: String?,
    val species: Species?,
    val station: StationId?,
    val project: ProjectId?,
    val status: MissionStatus,
    val progress: MissionProgress,
    val dangerousOrInaccessible: Boolean,
    val typeName: MissionTypeName,
    val extra: TranslatedItem<String>?,
    val protocolId: Int?,
    val protocol: TranslatedItem<String>?,
    val information: TranslatedItem<String>?,
    val speciesList: List<Species>,
    val topicIds: List<TopicId>,
    val topics: List<Topic>?,
    val history: TranslatedItem<String>?,
    val reportType: MissionReportType,
    val countingUnit: AbundanceUnit?,
    val desiredGridResolution: Grid?,
    val fields: MissionReportFields,
    val location: Coordinate?,
    val perimeter: List<GeometryObject>,
    val samplingArea: List<GeometryObject>,
    val overlays: List<MissionOverlay>,
    val observations: List<MissionObservation>,
    val markerColorSource: MissionMarkerColorSource
): Serializable {
    /**
     * Only id is compared, so sets or map keys of missions keep one entry per id even when
     * version, status or progress differ, and copy() results equal their source.
     */
    override fun equals(other: Any?): Boolean {
        return other is Mission && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
