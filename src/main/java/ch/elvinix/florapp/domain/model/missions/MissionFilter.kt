/*
 * Describes which missions to show and tests a mission summary against it. Each criterion left
 * empty or null imposes no restriction. Set criteria pass when the summary matches any of their
 * values, and favourite status is asked of a function the caller supplies.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.SpeciesId
import java.io.Serializable
import java.util.Objects

data class MissionFilter(
    val markerColor: Set<MissionMarkerColor> = emptySet(),
    val targetSpecies: Set<SpeciesId> = emptySet(),
    val topics: Set<TopicId> = emptySet(),
    val missionTypes: Set<MissionTypeNameId> = emptySet(),
    val favorite: Boolean? = null,
    val hasMissingReport: Boolean? = null,
    val hasPendingUpload: Boolean? = null,
): Serializable {
    /**
     * Computed once at construction; it is true only when every criterion still has its default.
     */
    val isEmpty: Boolean = markerColor.isEmpty() && targetSpecies.isEmpty() && topics.isEmpty() && missionTypes.isEmpty() && favorite == null && hasMissingReport == null && hasPendingUpload == null

    fun match(overview: MissionOverview, isFavorite: (MissionId) -> Boolean): Boolean {
        // Marker colour and target species gate everything else; a species filter rejects missions
        // without a species.
        if ((markerColor.isEmpty() || markerColor.contains(overview.markerColor)) && (targetSpecies.isEmpty() || overview.species != null && targetSpecies.contains(overview.species.id))) {
            // With topics selected, a mission needs at least one selected topic id; null and empty
            // topic lists both fail.
            if (!topics.isEmpty()) {
                if (overview.topicIds == null) {
                    return false
                } else if (overview.topicIds.isEmpty()) {
                    return false
                } else if (!overview.topicIds.any { topics.contains(it) }) {
                    return false
                }
            }

            // The two report flags are combined with OR. For example, hasMissingReport true and
            // hasPendingUpload false accepts missions missing a report as well as completed,
            // uploaded ones.
            return (missionTypes.isEmpty() || missionTypes.contains(overview.typeId)) && (favorite == null || (isFavorite(overview.id) == favorite)) && (
                    (hasMissingReport == null && hasPendingUpload == null) ||
                    (hasMissingReport == true && overview.hasMissingReport) ||
                    (hasPendingUpload == true && overview.hasPendingUpload) ||
                    (hasPendingUpload == false && overview.isCompletedAndUploaded()))
        } else {
            return false
        }
    }

    override fun equals(other: Any?): Boolean {
        // Sets are compared after sorting; element types must therefore be Comparable.
        return other is MissionFilter && markerColor == other.markerColor && favorite == other.favorite && hasMissingReport == other.hasMissingReport && hasPendingUpload == other.hasPendingUpload &&
                targetSpecies.sorted() == other.targetSpecies.sorted() && topics.sorted() == other.topics.sorted() && missionTypes.sorted() == other.missionTypes.sorted()
    }

    override fun hashCode(): Int {
        // Topics are not hashed, which keeps equal filters hashing equally.
        return Objects.hash(markerColor.hashCode(), targetSpecies.sorted().hashCode(), missionTypes.sorted().hashCode(), favorite?.hashCode(), hasMissingReport?.hashCode(), hasPendingUpload?.hashCode())
    }
}
