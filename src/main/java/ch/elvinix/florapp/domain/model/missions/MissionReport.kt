/*
 * Holds one observer's report on a mission as mutable, mostly nullable fields. Each setter records
 * edits through the inherited isDirty flag, and the setters for reported data also reset uploaded.
 * The mission's field configuration decides two things: which fields are editable, through the
 * canEdit getters that showAllFields can override, and which fields validate requires, when their
 * visibility is MANDATORY. canUpload combines a lenient validate(false) with the uploaded flag.
 * After the report is persisted, postSave stores the assigned id and clears isDirty, so a save
 * must be followed by postSave before the report counts as clean again.
 */
package ch.elvinix.florapp.domain.model.missions

import ch.elvinix.florapp.domain.model.Abundance
import ch.elvinix.florapp.domain.model.DirtiableEntity
import ch.elvinix.florapp.domain.model.EvolutionTrend
import ch.elvinix.florapp.domain.model.Grid
import ch.elvinix.florapp.domain.model.PersonId
import ch.elvinix.florapp.domain.model.StationState
import ch.elvinix.florapp.util.extension.trimToNull

import java.io.Serializable
import java.util.Date

/**
 * The constructor arguments are copied into the property initializers, which bypass the custom
 * setters. Building a report therefore never marks it dirty, never resets uploaded, and never
 * passes the initial strings through trimToNull.
 */
class MissionReport(
    var id: MissionReportId,
    val mission: Mission,
    val observer: PersonId,
    date: Date?,
    degreeOfCompletion: DegreeOfCompletion?,
    problemOccurred: Boolean?,
    comment: String?,
    stationState: StationState?,
    evolution: EvolutionTrend?,
    estimatedSize: Abundance?,
    preciseCount: Int?,
    surface: Float?,
    populationSizeComment: String?,
    threat: Threat?,
    threatDescription: String?,
    threatLevel: ThreatLevel?,
    photo: Boolean?,
    delimitation: Boolean?,
    grid: Boolean?,
    gridResolution: Grid?,
    tracklog: Boolean?,
    partialVisit: Boolean?,
    abundanceEstimations: Boolean?,
    preciseCounts: Boolean?,
    uploaded: Boolean,
    showAllFields: Boolean
) : DirtiableEntity(), Serializable {

    /**
     * Every data setter below follows the same pattern: compare with the current value, mark the
     * report dirty, store the new value, then set uploaded back to false, so a report edited after
     * upload becomes uploadable again.
     */
    var date: Date? = date
        set(value) {
            // Assigning the value already held is a no-op, so it neither dirties the report nor
            // clears uploaded.
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var degreeOfCompletion: DegreeOfCompletion? = degreeOfCompletion
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var problemOccurred: Boolean? = problemOccurred
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var comment: String? = comment
        set(value) {
            if (field != value) {
                isDirty = true
                // The comparison above uses the raw argument while the stored value goes through
                // trimToNull. For example, assigning "a " when the field holds "a" still marks the
                // report dirty and clears uploaded.
                field = value.trimToNull()
                uploaded = false
            }
        }

    var stationState: StationState? = stationState
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var evolution: EvolutionTrend? = evolution
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var estimatedSize: Abundance? = estimatedSize
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var preciseCount: Int? = preciseCount
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var surface: Float? = surface
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var populationSizeComment: String? = populationSizeComment
        set(value) {
            if (field != value) {
                isDirty = true
                field = value.trimToNull()
                uploaded = false
            }
        }

    var threat: Threat? = threat
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var threatDescription: String? = threatDescription
        set(value) {
            if (field != value) {
                isDirty = true
                field = value.trimToNull()
                uploaded = false
            }
        }

    var threatLevel: ThreatLevel? = threatLevel
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var photo: Boolean? = photo
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var delimitation: Boolean? = delimitation
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var grid: Boolean? = grid
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                // A grid value other than true (false or null) also clears gridResolution through
                // its setter, so a resolution chosen earlier does not survive switching the grid
                // off. The gridResolution setter only dirties the report if a resolution was
                // actually set.
                if (value != true) {
                    gridResolution = null
                }
                uploaded = false
            }
        }

    var gridResolution: Grid? = gridResolution
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var tracklog: Boolean? = tracklog
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var partialVisit: Boolean? = partialVisit
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var abundanceEstimations: Boolean? = abundanceEstimations
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    var preciseCounts: Boolean? = preciseCounts
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
                uploaded = false
            }
        }

    /**
     * Changing uploaded marks the report dirty but has no further side effects. Only the data
     * setters reset it.
     */
    var uploaded: Boolean = uploaded
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }

    /**
     * Toggling showAllFields dirties the report without clearing uploaded. It changes which fields
     * the canEdit getters allow, and through canEditThreatDescription it also changes what
     * validate requires.
     */
    var showAllFields: Boolean = showAllFields
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }

    /**
     * Each canEdit getter is true when showAllFields is set or when the mission gives the field
     * any visibility other than HIDDEN. For example, a HIDDEN field becomes editable once
     * showAllFields is true.
     */
    val canEditAbundanceEstimations: Boolean
        get() = showAllFields || mission.fields.abundanceEstimations != MissionReportFieldVisibility.HIDDEN

    val canEditDelimitation: Boolean
        get() = showAllFields || mission.fields.delimitation != MissionReportFieldVisibility.HIDDEN

    val canEditEstimatedSize: Boolean
        get() = showAllFields || mission.fields.estimatedSize != MissionReportFieldVisibility.HIDDEN

    val canEditEvolution: Boolean
        get() = showAllFields || mission.fields.evolution != MissionReportFieldVisibility.HIDDEN

    val canEditGrid: Boolean
        get() = showAllFields || mission.fields.grid != MissionReportFieldVisibility.HIDDEN

    val canEditPartialVisit: Boolean
        get() = showAllFields || mission.fields.partialVisit != MissionReportFieldVisibility.HIDDEN

    val canEditPhoto: Boolean
        get() = showAllFields || mission.fields.photo != MissionReportFieldVisibility.HIDDEN

    val canEditPopulationSizeComment: Boolean
        get() = showAllFields || mission.fields.populationSizeComment != MissionReportFieldVisibility.HIDDEN

    val canEditPreciseCount: Boolean
        get() = showAllFields || mission.fields.preciseCount != MissionReportFieldVisibility.HIDDEN

    val canEditPreciseCounts: Boolean
        get() = showAllFields || mission.fields.preciseCounts != MissionReportFieldVisibility.HIDDEN

    val canEditStationState: Boolean
        get() = showAllFields || mission.fields.stationState != MissionReportFieldVisibility.HIDDEN

    val canEditSurface: Boolean
        get() = showAllFields || mission.fields.surface != MissionReportFieldVisibility.HIDDEN

    val canEditThreat: Boolean
        get() = showAllFields || mission.fields.threat != MissionReportFieldVisibility.HIDDEN

    /**
     * This is the only canEdit getter that validate reads, so hiding threatDescription (with
     * showAllFields false) removes its validation requirement.
     */
    val canEditThreatDescription: Boolean
        get() = showAllFields || mission.fields.threatDescription != MissionReportFieldVisibility.HIDDEN

    val canEditThreatLevel: Boolean
        get() = showAllFields || mission.fields.threatLevel != MissionReportFieldVisibility.HIDDEN

    val canEditTracklog: Boolean
        get() = showAllFields || mission.fields.tracklog != MissionReportFieldVisibility.HIDDEN

    /**
     * Uses the lenient validation only, so missing strict items such as photo, tracklog or a
     * too-coarse grid resolution do not block upload. An already uploaded report is never
     * uploadable, even when it is valid.
     */
    val canUpload: Boolean
        get() = validate(false).isEmpty() && !uploaded

    /**
     * Only YES_ACTION_REQUIRED triggers this. A plain YES does not.
     */
    val mustInformResponsiblePerson: Boolean
        get() = threat == Threat.YES_ACTION_REQUIRED

    /**
     * Takes the id assigned when the report was saved and clears isDirty. The uploaded flag is
     * left unchanged.
     */
    internal fun postSave(id: MissionReportId) {
        this.id = id
        isDirty = false
    }

    /**
     * Collects every missing item in a new list, in the order the checks appear, and adds each
     * error object at most once. An empty list means the report passes. The strict mode keeps all
     * lenient checks and adds the desired-resolution check and the MANDATORY yes/no flags.
     */
    fun validate(strict: Boolean): ArrayList<Error.GridMissing> {
        val errors = arrayListOf<Error.GridMissing>()

        // degreeOfCompletion and problemOccurred are required for every mission, whatever its
        // field configuration.
        if (degreeOfCompletion == null) {
            errors.add(Error.GridMissing.DegreeOfCompletion)
        }
        if (problemOccurred == null) {
            errors.add(Error.GridMissing.ProblemOccurred)
        }
        // A comment is only required when problemOccurred is exactly true. A null problemOccurred
        // is already reported above and does not require a comment.
        if (problemOccurred == true && comment == null) {
            errors.add(Error.GridMissing.Comment)
        }
        // The checks from here on require a field only when the mission marks it MANDATORY. HIDDEN
        // fields and any other visibility never produce an error.
        if (stationState == null &&
            mission.fields.stationState == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.StationState)
        }
        if (evolution == null &&
            mission.fields.evolution == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.Evolution)
        }
        // Even when MANDATORY, estimatedSize is required only if the station is reported present.
        // With stationState null or any other state, no EstimatedSize error is added.
        if (estimatedSize == null &&
            mission.fields.estimatedSize == MissionReportFieldVisibility.MANDATORY &&
            stationState == StationState.STATION_PRESENT) {
            errors.add(Error.GridMissing.EstimatedSize)
        }
        if (preciseCount == null &&
            mission.fields.preciseCount == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.PreciseCount)
        }
        if (surface == null &&
            mission.fields.surface == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.Surface)
        }
        if (populationSizeComment == null &&
            mission.fields.populationSizeComment == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.PopulationSizeComment)
        }
        if (threat == null &&
            mission.fields.threat == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.Threat)
        }
        // Unlike its neighbours, this check does not look for MANDATORY. A description is required
        // whenever the field is editable and threat is YES or YES_ACTION_REQUIRED.
        if (threatDescription == null && canEditThreatDescription &&
            (threat == Threat.YES || threat == Threat.YES_ACTION_REQUIRED)) {
            errors.add(Error.GridMissing.ThreatDescription)
        }
        if (threatLevel == null &&
            mission.fields.threatLevel == MissionReportFieldVisibility.MANDATORY) {
            errors.add(Error.GridMissing.ThreatLevel)
        }
        // A resolution is required whenever grid is true, independent of the mission's visibility
        // settings.
        if (gridResolution == null && grid == true) {
            errors.add(Error.GridMissing.GridResolution)
        }
        // Further checks only apply to a strict validation
        if (strict) {
            // A larger size than the mission's desired one counts as too low. For example, a
            // desired size of 10 with a reported size of 100 adds GridResolutionTooLow. Nothing is
            // checked when either value is null, and the !! operators rely on the null checks in
            // the same condition.
            if (gridResolution != null &&
                mission.desiredGridResolution != null &&
                gridResolution!!.size > mission.desiredGridResolution!!.size) {
                errors.add(Error.GridMissing.GridResolutionTooLow)
            }
            // For these flags only true satisfies a MANDATORY setting. Both false and null are
            // reported as missing.
            if (photo != true &&
                mission.fields.photo == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.Photo)
            }
            if (delimitation != true &&
                mission.fields.delimitation == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.Delimitation)
            }
            if (grid != true &&
                mission.fields.grid == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.Grid)
            }
            if (tracklog != true &&
                mission.fields.tracklog == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.Tracklog)
            }
            if (partialVisit != true &&
                mission.fields.partialVisit == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.PartialVisit)
            }
            if (abundanceEstimations != true &&
                mission.fields.abundanceEstimations == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.AbundanceEstimations)
            }
            if (preciseCounts != true &&
                mission.fields.preciseCounts == MissionReportFieldVisibility.MANDATORY) {
                errors.add(Error.GridMissing.PreciseCounts)
            }
        }

        return errors
    }

    /**
     * Error only groups GridMissing. Every item validate can return is one of its singleton
     * objects, whichever field it concerns.
     */
    class Error {
        /**
         * Being a sealed class of singleton objects, its values can be compared by identity and
         * matched exhaustively with when. validate can produce each of the 21 objects.
         */
        sealed class GridMissing {
            object DegreeOfCompletion : GridMissing()
            object EstimatedSize : GridMissing()
            object Delimitation : GridMissing()
            object AbundanceEstimations : GridMissing()
            object Evolution : GridMissing()
            object Comment : GridMissing()
            object Grid : GridMissing()
            object GridResolution : GridMissing()
            object GridResolutionTooLow : GridMissing()
            object PartialVisit : GridMissing()
            object Photo : GridMissing()
            object PopulationSizeComment : GridMissing()
            object PreciseCount : GridMissing()
            object PreciseCounts : GridMissing()
            object ProblemOccurred : GridMissing()
            object StationState : GridMissing()
            object Surface : GridMissing()
            object ThreatDescription : GridMissing()
            object ThreatLevel : GridMissing()
            object Threat : GridMissing()
            object Tracklog : GridMissing()
        }
    }
}
