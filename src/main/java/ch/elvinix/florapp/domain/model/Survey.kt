/*
 * Holds the fields of one survey as a mutable model that tracks unsaved changes. Each setter
 * normalises some inputs (trimming text, rounding decimals, clamping location accuracy), compares
 * the result with the stored value, and sets isDirty only when they differ. After the survey is
 * written, postSave assigns the id and clears the flag. canEditObservations and canEditType gate
 * editing, the canView methods derive field visibility from formType alone, and equality and
 * hashing rest on id only.
 */
package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.extension.trimToNull

import java.io.Serializable
import java.util.Date

import ch.elvinix.florapp.util.extension.format
import kotlin.ranges.IntRange

/**
 * The constructor parameters are plain values. Each property initialiser assigns its parameter
 * straight to the backing field, so the normalising setters do not run for constructor values and
 * construction does not touch isDirty.
 */
class Survey(
        id: SurveyId?,
        remoteId: SurveyRemoteId?,
        name: String?,
        project: Project?,
        location: LocationInfo?,
        start: Date,
        type: SurveyType?,
        surface: Double?,
        cover: Int?,
        description: String?,
        comment: String?,
        aspect: Int?,
        slope: Int?,
        habitatType: HabitatType?,
        substrate: Substrate?,
        landscapeStructure: LandscapeStructure?,
        treeDiameterAtBreastHeight: Int?,
        soilType: SoilType?,
        pH: Double?,
        treeLayerHeight: Int?,
        treeLayerCover: Int?,
        shrubLayerHeight: Int?,
        shrubLayerCover: Int?,
        herbaceousLayerHeight: Int?,
        herbaceousLayerCover: Int?,
        mossLayerCover: Int?,
        lichenLayerCover: Int?,
        cryptogamLayerCover: Int?,
        algaeLayerCover: Int?,
        litterCover: Int?,
        openSoilCover: Int?,
        rockCover: Int?,
        waterCover: Int?,
        speciesCompleteness: SpeciesCompleteness?,
        coverQuality: CoverQuality?,
        formType: FormType,
        synchronized: Boolean
) : DirtiableEntity(), Serializable {
    /**
     * Reasons canEditObservations can report; a failing survey gets one entry for each check it
     * fails.
     */
    enum class Error {
        LOCATION_MISSING,
        SURVEY_TYPE_MISSING,
        SURFACE_MISSING,
        FUTURE_TIME
    }

    /**
     * Stays null until postSave supplies one; the private setter leaves postSave as the only way
     * to change it.
     */
    var id: SurveyId? = id
        private set

    /** A survey never stored (no id yet) counts as changed, so that it is written when it opens. */
    override var dirty: Boolean
        get() = super.dirty || id == null
        set(value) { super.dirty = value }
    /**
     * Assigning a value equal to the stored one is ignored, so rewriting unchanged form values
     * does not flag the survey; all the setters below follow this pattern.
     */
    var remoteId: SurveyRemoteId? = remoteId
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var name: String? = name
        set(value) {
            // Truncation to 50 characters happens before trimToNull, so leading whitespace counts
            // toward the limit. The comparison uses the normalised value, so input that normalises
            // to the stored name leaves the survey clean.
            val newValue = value?.take(50)?.trimToNull()
            if (field != newValue) {
                isDirty = true
                field = newValue
            }
        }
    var project: Project? = project
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var location: LocationInfo? = location
        set(value) {
            // This compares the raw incoming value, before clamping, unlike name, surface and pH,
            // which compare after normalising.
            if (field != value) {
                isDirty = true
                // clamp accuracy if it's out of range
                field = value?.let {
                    // Keeps accuracy within 0.01 to 9999.9 inclusive. For example, an accuracy of
                    // 0 is stored as 0.01, 12000 as 9999.9, and 5.0 unchanged.
                    when {
                        it.accuracy < 0.01F -> it.withAccuracy(0.01F)
                        it.accuracy > 9999.9F -> it.withAccuracy(9999.9F)
                        else -> it
                    }
                }
            }
        }
    var start: Date = start
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var type: SurveyType? = type
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var surface: Double? = surface
        set(value) {
            // Formatting to two decimals and parsing back means two inputs that format the same
            // compare equal and do not mark the survey dirty.
            val newValue = value?.format(2)?.toDouble()
            if (field != newValue) {
                isDirty = true
                field = newValue
            }
        }
    var cover: Int? = cover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var description: String? = description
        set(value) {
            // trimToNull is called on the nullable value itself, so a null input goes through the
            // same path as text.
            val newValue = value.trimToNull()
            if (field != newValue) {
                isDirty = true
                field = newValue
            }
        }
    var comment: String? = comment
        set(value) {
            val newValue = value.trimToNull()
            if (field != newValue) {
                isDirty = true
                field = newValue
            }
        }
    var aspect: Int? = aspect
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var slope: Int? = slope
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var habitatType: HabitatType? = habitatType
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var substrate: Substrate? = substrate
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var landscapeStructure: LandscapeStructure? = landscapeStructure
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var treeDiameterAtBreastHeight: Int? = treeDiameterAtBreastHeight
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var soilType: SoilType? = soilType
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var pH: Double? = pH
        set(value) {
            // Like surface, but kept to one decimal place.
            val newValue = value?.format(1)?.toDouble()
            if (field != newValue) {
                isDirty = true
                field = newValue
            }
        }
    var treeLayerHeight: Int? = treeLayerHeight
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var treeLayerCover: Int? = treeLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var shrubLayerHeight: Int? = shrubLayerHeight
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var shrubLayerCover: Int? = shrubLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var herbaceousLayerHeight: Int? = herbaceousLayerHeight
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var herbaceousLayerCover: Int? = herbaceousLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var mossLayerCover: Int? = mossLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var lichenLayerCover: Int? = lichenLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var cryptogamLayerCover: Int? = cryptogamLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var algaeLayerCover: Int? = algaeLayerCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var litterCover: Int? = litterCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var openSoilCover: Int? = openSoilCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var rockCover: Int? = rockCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var waterCover: Int? = waterCover
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var speciesCompleteness: SpeciesCompleteness? = speciesCompleteness
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    var coverQuality: CoverQuality? = coverQuality
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }
    /**
     * Fixed at construction and never marked dirty; every canView method below reads only this
     * value.
     */
    val formType: FormType = formType

    /**
     * canEdit returns the negation of this flag, so once it is set the survey reports itself as
     * not editable. Changing the flag also sets isDirty, so the new state gets saved.
     */
    var isSynchronized: Boolean = synchronized
        set(value) {
            if (field != value) {
                isDirty = true
                field = value
            }
        }

    /**
     * Creates an unsaved survey: every optional field null, start set to the current time, not
     * synchronised. Because id is null, dirty reads true until postSave.
     */
    constructor(formType: FormType) : this(
            id = null,
            remoteId = null,
            name = null,
            project = null,
            location = null,
            start = Date(),
            type = null,
            surface = null,
            cover = null,
            description = null,
            comment = null,
            aspect = null,
            slope = null,
            habitatType = null,
            substrate = null,
            landscapeStructure = null,
            treeDiameterAtBreastHeight = null,
            soilType = null,
            pH = null,
            treeLayerHeight = null,
            treeLayerCover = null,
            shrubLayerHeight = null,
            shrubLayerCover = null,
            herbaceousLayerHeight = null,
            herbaceousLayerCover = null,
            mossLayerCover = null,
            lichenLayerCover = null,
            cryptogamLayerCover = null,
            algaeLayerCover = null,
            litterCover = null,
            openSoilCover = null,
            rockCover = null,
            waterCover = null,
            speciesCompleteness = null,
            coverQuality = null,
            formType = formType,
            synchronized = false
    )

    fun canEdit(): Boolean = !isSynchronized

    /**
     * Runs every check before touching the caller's list. If any check fails, errors is cleared
     * and refilled and false is returned; on success the list is left exactly as passed in. For
     * example, with type null and start tomorrow, errors becomes [SURVEY_TYPE_MISSING,
     * FUTURE_TIME] and the result is false.
     */
    fun canEditObservations(errors: ArrayList<Error>): Boolean {
        // create errors
        val tempErrors = arrayListOf<Error>()
        if (type == null) {
            tempErrors += Error.SURVEY_TYPE_MISSING
        }
        if (surface == null) {
            tempErrors += Error.SURFACE_MISSING
        }
        if (location == null) {
            tempErrors += Error.LOCATION_MISSING
        }
        // Compared against the clock at call time, so a survey that fails only this check can pass
        // on a later call.
        if (start.after(Date())) {
            tempErrors += Error.FUTURE_TIME
        }
        // return and overwrite errors
        if (tempErrors.isNotEmpty()) {
            errors.clear()
            errors.addAll(tempErrors)
            return false
        }
        return true
    }

    /**
     * The type may change while it is unset, or while no observations exist. Once a type is set
     * and observations exist, it is locked.
     */
    fun canEditType(hasObservations: Boolean): Boolean {
        return type == null || !hasObservations
    }

    /**
     * NORMAL forms show aspect, cover, slope, surface and type; LICHENS forms show landscape
     * structure and tree diameter; no form type is shown both groups.
     */
    fun canViewAspect(): Boolean = formType == FormType.NORMAL

    fun canViewCover(): Boolean = formType == FormType.NORMAL

    fun canViewLandscapeStructure(): Boolean = formType == FormType.LICHENS

    fun canViewSlope(): Boolean = formType == FormType.NORMAL

    fun canViewSurface(): Boolean = formType == FormType.NORMAL

    fun canViewTreeDiameterAtBreastHeight(): Boolean = formType == FormType.LICHENS

    fun canViewType(): Boolean = formType == FormType.NORMAL

    /**
     * Two unsaved surveys, both with id null, compare equal. The hash also changes when postSave
     * assigns an id, so a survey should not sit in a hash-based collection across postSave.
     */
    override fun equals(other: Any?) = other is Survey && other.id == id

    /**
     * Uses the id value converted to Int, and 0 for a null id, matching equals.
     */
    override fun hashCode() = id?.let { it.value.toInt() } ?: 0

    /**
     * Records the assigned id and clears the changed flag. Once id is non-null, the dirty getter
     * no longer reports the survey as changed on its own.
     */
    fun postSave(id: SurveyId) {
        this.id = id
        isDirty = false
    }

    /**
     * Built on each access. Null fields fall back to SurveyId(0), an empty name and
     * SurveyType.OBSERVATION, so a reference can be made even for an unsaved survey.
     */
    val reference: SurveyReference
        get() = SurveyReference(
                id = id ?: SurveyId(0),
                name = name ?: "",
                type = type ?: SurveyType.OBSERVATION,
                formType = formType
        )

    /**
     * Inclusive bounds for callers validating input; for example, cover accepts 0 and 100 and
     * aspect accepts 0 and 360. None of the setters above check these ranges.
     */
    companion object {
        @JvmField
        val coverRange = IntRange(0, 100)
        @JvmField
        val heightRange = IntRange(0, 7000)
        @JvmField
        val aspectRange = IntRange(0, 360)
        @JvmField
        val slopeRange = IntRange(0, 90)
        @JvmField
        val phRange = IntRange(0, 14)
    }

}
