/*
 * Models one recorded species observation as a mutable entity whose property setters trim or clamp
 * input, raise the inherited dirty flag only on a real change, and cascade into related fields.
 * The canView flags derive, from species group, survey type, presence and survey form, which
 * fields apply to this record. normalize and updateAbundance use those flags to clear values that
 * no longer apply, for example after the species changes. The picture list drives the specimen
 * kind through updateSpecimen, and dirty also reads true while any picture is dirty. validate
 * lists consistency errors, and postSave stores the assigned id and clears the dirty flags once
 * saved.
 */
package ch.elvinix.florapp.domain.model

import ch.elvinix.florapp.util.extension.trimToNull

import java.io.Serializable
import java.util.Date

/**
 * Constructor parameters become the initial property values directly, so none of the custom
 * setters run at construction: no trimming, clamping, cascading or dirty marking happens until a
 * property is assigned afterwards.
 */
class Observation(
        id: ObservationId?,
        remoteId: ObservationRemoteId?,
        species: Species,
        originalSpecies: String?,
        location: LocationInfo?,
        time: Date,
        project: Project?,
        survey: SurveyReference?,
        surveyType: SurveyType,
        origin: Origin?,
        certainty: Certainty,
        presence: Presence?,
        abundance: Abundance?,
        abundanceUnit: AbundanceUnit?,
        abundanceComment: String?,
        dominance: Dominance?,
        absoluteDominance: Double?,
        vitality: Vitality?,
        phenology: Phenology?,
        fertility: Fertility?,
        habitat: Habitat?,
        habitatType: HabitatType?,
        habitatDescription: String?,
        substrate: Substrate?,
        substrateDescription: String?,
        stratum: Stratum?,
        aggregation: Aggregation?,
        landscapeStructure: LandscapeStructure?,
        microHabitat: MicroHabitat?,
        specialLocation: SpecialLocation?,
        populationSize: PopulationSize?,
        treeDiameterAtBreastHeight: Int?,
        host: Host?,
        tree: Tree?,
        accompanyingTrees: List<AccompanyingTree>,
        identificationBook: IdentificationBook?,
        identificationBookFreeText: String?,
        woodDegradation: WoodDegradation?,
        woodType: WoodType?,
        specimen: Specimen,
        specimenLabel: String?,
        determiner: String?,
        evolution: Evolution?,
        control: Control?,
        onMoss: Boolean,
        onWood: Boolean,
        localityDescription: String?,
        comment: String?,
        postRecording: Boolean,
        synchronized: Boolean,
        pictures: List<Picture>
) : DirtiableEntity(), Serializable {
    // The three ranges are inclusive and, through @JvmField, appear to Java as static fields; of
    // these, only originalSpeciesLengthRange is applied in this class, by the originalSpecies
    // setter.
    companion object {
        @JvmField val dominanceRange = 0..100
        @JvmField val dbhRange = 1..7000
        @JvmField val originalSpeciesLengthRange = 2..130

        /**
         * Orders by the displayed speciesName ignoring case, so certainty decoration such as "cf."
         * takes part in the order; equal names put the newer observation first because the
         * millisecond times are negated, e.g. times 2000 and 1000 give compare(-2000, -1000) = -1,
         * so the 2000 one sorts earlier.
         */
        fun compareByName(o1: Observation, o2: Observation): Int {
            val nameCompare = String.CASE_INSENSITIVE_ORDER.compare(o1.speciesName, o2.speciesName)
            return if (nameCompare != 0) {
                nameCompare
            } else {
                java.lang.Long.compare(-o1.time.time, -o2.time.time)
            }
        }

        /**
         * CERTAIN maps to 1 and every other certainty to 0, so in ascending order uncertain
         * observations come before certain ones; ties fall back to the same name-then-newest-first
         * order as compareByName.
         */
        fun compareByCertainty(o1: Observation, o2: Observation): Int {
            val certaintyCompare = java.lang.Integer.compare(if (o1.certainty == Certainty.CERTAIN) 1 else 0, if (o2.certainty == Certainty.CERTAIN) 1 else 0)
            return if (certaintyCompare != 0) {
                certaintyCompare
            } else {
                val nameCompare = String.CASE_INSENSITIVE_ORDER.compare(o1.speciesName, o2.speciesName)

                if (nameCompare != 0) {
                    nameCompare
                } else {
                    java.lang.Long.compare(-o1.time.time, -o2.time.time)
                }
            }
        }

        /**
         * The arguments are swapped, giving descending dominance ordinal; a null dominance counts
         * as -1 and so sorts after every set value.
         */
        fun compareByDominance(o1: Observation, o2: Observation): Int {
            return java.lang.Integer.compare(
                    o2.dominance?.ordinal ?: -1,
                    o1.dominance?.ordinal ?: -1
            )
        }

        /**
         * Descending by absolute dominance, again with swapped arguments; a null value is treated
         * as Double.MAX_VALUE, so observations without a value sort before all that have one.
         */
        fun compareByAbsoluteDominance(o1: Observation, o2: Observation): Int {
            return java.lang.Double.compare(
                    o2.absoluteDominance ?: Double.MAX_VALUE,
                    o1.absoluteDominance ?: Double.MAX_VALUE
            )
        }

        /**
         * Ascending by stratum ordinal; a null stratum counts as Int.MAX_VALUE and so sorts last.
         */
        fun compareByStratum(o1: Observation, o2: Observation): Int {
            return java.lang.Integer.compare(
                    o1.stratum?.ordinal ?: Int.MAX_VALUE,
                    o2.stratum?.ordinal ?: Int.MAX_VALUE
            )
        }

        /**
         * Inserts " cf." just before the first occurrence of marker and returns the name unchanged
         * when the marker is missing. Example with marker " ": "Abies alba" has position 5, giving
         * "Abies" + " cf." + " alba" = "Abies cf. alba"; with marker " subsp." the word lands
         * before the subspecies part instead.
         */
        fun injectConfer(name: String, marker: String): String {
            val position = name.indexOf(marker)
            return if (position < 0) name else "${name.substring(0, position)} cf.${name.substring(position)}"
        }
    }

    // After construction only postSave changes the id.
    var id = id
        private set

    var remoteId = remoteId
        set(remoteId) {
            // As in every setter below, the new value is compared with the current one and the
            // dirty flag is raised only when they differ, so reassigning an equal value leaves the
            // entity clean.
            if (field != remoteId) {
                super.dirty = true
                field = remoteId
            }
        }

    var species = species
        set(species) {
            if (field != species) {
                super.dirty = true
                field = species

                // normalize runs after the new species is stored, because availableCertainties and
                // every canView check read the current species; it may in turn reassign many
                // fields through their setters.
                normalize()
            }
        }

    var originalSpecies = originalSpecies
        set(originalSpecies) {
            // The value goes through trimToNull, then a result shorter than 2 characters becomes
            // null and one longer than 130 is cut to its first 130; e.g. a single letter is
            // dropped, and a 200-character name keeps only characters 0 to 129.
            val value = originalSpecies
                    .trimToNull()
                    .let { if (it != null && it.length < originalSpeciesLengthRange.first) { null } else { it } }
                    .let { if (it != null && it.length > originalSpeciesLengthRange.last) { it.substring(0, originalSpeciesLengthRange.last) } else { it } }

            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var location = location
        set(location) {
            // The change test uses the unclamped input, so a location that differs from the stored
            // one only before clamping still marks dirty.
            if (field != location) {
                super.dirty = true
                // Accuracy is clamped into 0.01..9999.9 through withAccuracy; e.g. accuracy 0 is
                // stored as 0.01 and 20000 as 9999.9, which keeps isLocationAccuracyOk true for
                // any location set here.
                field = location?.let {
                    when {
                        location.accuracy < 0.01f -> location.withAccuracy(0.01f)
                        location.accuracy > 9999.9f -> location.withAccuracy(9999.9f)
                        else -> location
                    }
                }
            }
        }

    var time = time
        set(time) {
            if (field != time) {
                super.dirty = true
                field = time
            }
        }

    var project = project
        set(project) {
            if (field != project) {
                super.dirty = true
                field = project
            }
        }

    var survey = survey
        set(survey) {
            if (field != survey) {
                super.dirty = true
                field = survey
            }
        }

    var surveyType = surveyType
        set(surveyType) {
            if (field != surveyType) {
                super.dirty = true
                field = surveyType
            }
        }

    var origin = origin
        set(origin) {
            if (field != origin) {
                super.dirty = true
                field = origin
            }
        }

    var certainty = certainty
        set(certainty) {
            // A certainty not offered by availableCertainties for the current species falls back
            // to UNCERTAIN before the change test; e.g. UNCERTAIN_SUBSPECIES on a name without "
            // subsp." is stored as UNCERTAIN.
            val value = certainty.takeIf { it in availableCertainties } ?: Certainty.UNCERTAIN
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var presence = presence
        set(presence) {
            if (field != presence) {
                super.dirty = true
                field = presence

                // Any presence other than EXISTING, null included, clears the quantitative fields;
                // each of those setters acts only on a change, so fields already empty stay
                // untouched.
                if (presence != Presence.EXISTING) {
                    abundanceUnit = null
                    abundance = null
                    abundanceComment = null
                    dominance = null
                    absoluteDominance = null
                    phenology = null
                    vitality = null
                }
            }
        }

    var abundance = abundance
        set(abundance) {
            if (field != abundance) {
                super.dirty = true
                field = abundance

                // updateAbundance runs after the new value is stored, so its checks see it.
                updateAbundance()
            }
        }

    var abundanceUnit = abundanceUnit
        set(abundanceUnit) {
            if (field != abundanceUnit) {
                super.dirty = true
                field = abundanceUnit

                updateAbundance()
            }
        }

    var abundanceComment = abundanceComment
        set(abundanceComment) {
            // The dirty check compares the trimmed value, not the raw argument.
            val value = abundanceComment.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value

                updateAbundance()
            }
        }

    var dominance = dominance
        set(dominance) {
            if (field != dominance) {
                super.dirty = true
                field = dominance

                // dominance and absoluteDominance are kept mutually exclusive: a non-null value
                // here clears absoluteDominance, whose setter, receiving null, does not clear
                // back.
                if (dominance != null) {
                    absoluteDominance = null
                }
            }
        }

    var absoluteDominance = absoluteDominance
        set(absoluteDominance) {
            if (field != absoluteDominance) {
                super.dirty = true
                field = absoluteDominance

                // Mirror of the dominance setter: a non-null absolute value clears the class-based
                // dominance.
                if (absoluteDominance != null) {
                    dominance = null
                }
            }
        }

    var vitality = vitality
        set(vitality) {
            if (field != vitality) {
                super.dirty = true
                field = vitality
            }
        }

    var phenology = phenology
        set(phenology) {
            if (field != phenology) {
                super.dirty = true
                field = phenology
            }
        }

    var fertility = fertility
        set(fertility) {
            if (field != fertility) {
                super.dirty = true
                field = fertility
            }
        }

    var habitat = habitat
        set(habitat) {
            if (field != habitat) {
                super.dirty = true
                field = habitat
            }
        }

    var habitatType = habitatType
        set(habitatType) {
            if (field != habitatType) {
                super.dirty = true
                field = habitatType
            }
        }

    var habitatDescription = habitatDescription
        set(habitatDescription) {
            val value = habitatDescription.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var substrate = substrate
        set(substrate) {
            if (field != substrate) {
                super.dirty = true
                field = substrate
            }
        }

    var substrateDescription = substrateDescription
        set(substrateDescription) {
            val value = substrateDescription.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var stratum = stratum
        set(stratum) {
            if (field != stratum) {
                super.dirty = true
                field = stratum
            }
        }

    var aggregation = aggregation
        set(aggregation) {
            if (field != aggregation) {
                super.dirty = true
                field = aggregation
            }
        }

    var landscapeStructure = landscapeStructure
        set(landscapeStructure) {
            if (field != landscapeStructure) {
                super.dirty = true
                field = landscapeStructure
            }
        }

    var microHabitat = microHabitat
        set(microHabitat) {
            if (field != microHabitat) {
                super.dirty = true
                field = microHabitat
            }
        }

    var specialLocation = specialLocation
        set(specialLocation) {
            if (field != specialLocation) {
                super.dirty = true
                field = specialLocation
            }
        }

    var populationSize = populationSize
        set(populationSize) {
            if (field != populationSize) {
                super.dirty = true
                field = populationSize
            }
        }

    var treeDiameterAtBreastHeight = treeDiameterAtBreastHeight
        set(treeDiameterAtBreastHeight) {
            if (field != treeDiameterAtBreastHeight) {
                super.dirty = true
                field = treeDiameterAtBreastHeight
            }
        }

    var host = host
        set(host) {
            if (field != host) {
                super.dirty = true
                field = host
            }
        }

    var tree = tree
        set(tree) {
            if (field != tree) {
                super.dirty = true
                field = tree
            }
        }

    var accompanyingTrees = accompanyingTrees
        set(accompanyingTrees) {
            if (field != accompanyingTrees) {
                super.dirty = true
                // A copy is stored, so later changes to the caller's list do not reach this
                // entity; the change test itself uses list equality.
                field = accompanyingTrees.toList()
            }
        }

    var identificationBook = identificationBook
        set(identificationBook) {
            if (field != identificationBook) {
                super.dirty = true
                field = identificationBook

                // identificationBook and identificationBookFreeText are mutually exclusive;
                // setting either to non-null clears the other, and clearing one to null never
                // cascades.
                if (identificationBook != null) {
                    identificationBookFreeText = null
                }
            }
        }

    var identificationBookFreeText = identificationBookFreeText
        set(identificationBookFreeText) {
            val value = identificationBookFreeText.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value

                // The check uses the trimmed value, not the raw argument, when deciding whether to
                // clear identificationBook.
                if (value != null) {
                    identificationBook = null
                }
            }
        }

    var woodDegradation = woodDegradation
        set(woodDegradation) {
            if (field != woodDegradation) {
                super.dirty = true
                field = woodDegradation
            }
        }

    var woodType = woodType
        set(woodType) {
            if (field != woodType) {
                super.dirty = true
                field = woodType
            }
        }

    var specimen = specimen
        set(specimen) {
            if (field != specimen) {
                super.dirty = true
                field = specimen
            }
        }

    var specimenLabel = specimenLabel
        set(specimenLabel) {
            val value = specimenLabel.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var determiner = determiner
        set(determiner) {
            val value = determiner.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var evolution = evolution
        set(evolution) {
            if (field != evolution) {
                super.dirty = true
                field = evolution
            }
        }

    var control = control
        set(control) {
            if (field != control) {
                super.dirty = true
                field = control
            }
        }

    var isOnMoss = onMoss
        set(onMoss) {
            if (field != onMoss) {
                super.dirty = true
                field = onMoss
            }
        }

    var isOnWood = onWood
        set(onWood) {
            if (field != onWood) {
                super.dirty = true
                field = onWood
            }
        }

    var localityDescription = localityDescription
        set(localityDescription) {
            val value = localityDescription.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    var comment = comment
        set(comment) {
            val value = comment.trimToNull()
            if (field != value) {
                super.dirty = true
                field = value
            }
        }

    // Can only be switched on, through setPostRecording; no member here sets it back to false.
    var isPostRecording = postRecording
        private set

    var isSynchronized = synchronized
        set(synchronized) {
            if (field != synchronized) {
                super.dirty = true
                field = synchronized
            }
        }

    // Owned copy of the constructor's picture list; addPicture, removePicture and the pictures
    // setter all work on this list.
    private val _pictures = ArrayList(pictures)

    // An observation marked synchronized is treated as not editable.
    val canEdit: Boolean
        get() = !isSynchronized

    // A stored originalSpecies text takes precedence over the catalogue name with its certainty
    // marker.
    val primarySpeciesName: String
        get() = originalSpecies ?: speciesName

    // When originalSpecies is the primary name, the decorated catalogue speciesName moves to the
    // secondary slot; otherwise the species' own altName is used.
    val primarySpeciesAltName: String?
        get() = if (originalSpecies == null) species.altName else speciesName

    // Decorates the catalogue name by certainty. Example: "Abies alba" with UNCERTAIN_SPECIES
    // becomes "Abies cf. alba" and with UNCERTAIN_GENUS "cf. Abies alba", while CERTAIN and
    // UNCERTAIN return it unchanged.
    val speciesName: String
        get() = species.name.run {
            when (certainty) {
                Certainty.CERTAIN -> this
                Certainty.UNCERTAIN -> this
                Certainty.UNCERTAIN_SPECIES -> injectConfer(this, " ")
                Certainty.UNCERTAIN_SUBSPECIES -> injectConfer(this, " subsp.")
                Certainty.UNCERTAIN_VARIETY -> injectConfer(this, " var.")
                Certainty.UNCERTAIN_GENUS -> "cf. $this"
            }
        }

    // Builds a new list on each call: the three certainties that fit any name, plus the narrower
    // ones only when the name contains the part they mark; e.g. "Abies alba" adds
    // UNCERTAIN_SPECIES but neither the subspecies nor the variety case.
    val availableCertainties: MutableList<Certainty>
        get() {
            val certainties = mutableListOf(Certainty.CERTAIN, Certainty.UNCERTAIN, Certainty.UNCERTAIN_GENUS)

            if (species.name.contains(" ")) {
                certainties.add(Certainty.UNCERTAIN_SPECIES)
            }

            if (species.name.contains(" subsp.")) {
                certainties.add(Certainty.UNCERTAIN_SUBSPECIES)
            }

            if (species.name.contains(" var.")) {
                certainties.add(Certainty.UNCERTAIN_VARIETY)
            }

            return certainties
        }

    val canViewAbundance: Boolean
        get() {
            // The range test follows enum declaration order, so any SurveyType declared between
            // BRAUN_BLANQUET and COVER_PERCENT_ABSOLUTE falls inside it; reordering the enum
            // changes the result.
            if ((species.speciesGroup.isPlants || species.speciesGroup.isMushrooms || species.speciesGroup.isStoneworts) && presence == Presence.EXISTING) {
                // the cover-based survey types (BRAUN_BLANQUET and after) hide the abundance
                when (surveyType) {
                    in SurveyType.BRAUN_BLANQUET..SurveyType.COVER_PERCENT_ABSOLUTE -> { }
                    else -> return true
                }
            }

            return false
        }

    val canViewAbundanceUnit: Boolean
        get() {
            // Same rule as canViewAbundance, except that mushrooms are not included.
            if ((species.speciesGroup.isPlants || species.speciesGroup.isStoneworts) && presence == Presence.EXISTING) {
                // the cover-based survey types hide the abundance unit
                when (surveyType) {
                    in SurveyType.BRAUN_BLANQUET..SurveyType.COVER_PERCENT_ABSOLUTE -> { }
                    else -> return true
                }
            }

            return false
        }

    // Mushrooms may show abundance but never the abundance comment, so updateAbundance clears
    // their comment.
    val canViewAbundanceComment: Boolean
        get() = canViewAbundance && (species.speciesGroup.isPlants || species.speciesGroup.isStoneworts)

    fun canViewOrigin(): Boolean {
        return species.speciesGroup.isPlants
    }

    val canViewDeterminer: Boolean
        get() = species.speciesGroup.isMosses || species.speciesGroup.isMushrooms

    val canViewDominance: Boolean
        get() {
            // These six survey types are listed by name rather than by range, so
            // COVER_PERCENT_ABSOLUTE is not among them.
            val braunBlanquetForm = surveyType == SurveyType.PHYTOSOCIOLOGICAL_OBSERVATION ||
                    surveyType == SurveyType.SYNUSIAL_PHYTOSOCIOLOGICAL_OBSERVATION ||
                    surveyType == SurveyType.BRAUN_BLANQUET ||
                    surveyType == SurveyType.BRAUN_BLANQUET_PLUS ||
                    surveyType == SurveyType.COVER_PERCENT ||
                    surveyType == SurveyType.COVER_PERCENT_EXTENDED

            // A missing survey counts as not being a lichens form, so with no survey only the
            // survey type decides.
            val coverSurvey = braunBlanquetForm && survey?.formType != FormType.LICHENS
            val plantsFilter =
                    (species.speciesGroup.isPlants || species.speciesGroup.isStoneworts) && surveyType == SurveyType.OBSERVATION

            // Example: a plant recorded with OBSERVATION and presence EXISTING shows dominance
            // through plantsFilter even without any survey.
            return presence == Presence.EXISTING && (coverSurvey || plantsFilter)
        }

    val canViewDominanceAbsolute: Boolean
        get() = (species.speciesGroup.isPlants || species.speciesGroup.isMosses || species.speciesGroup.isLichens || species.speciesGroup.isStoneworts) &&
                presence == Presence.EXISTING &&
                surveyType == SurveyType.COVER_PERCENT_ABSOLUTE

    val canViewFertility: Boolean
        get() = species.speciesGroup.isMosses

    val canViewHabitat: Boolean
        get() = species.speciesGroup.isMosses

    val canViewHabitatDescription: Boolean
        get() = species.speciesGroup.isMosses

    val canViewHost: Boolean
        get() = species.speciesGroup.isMushrooms

    val canViewIdentificationBook: Boolean
        get() = species.speciesGroup.isMushrooms

    // With no survey the form test is null != LICHENS, which holds, so lichens then show the
    // landscape structure.
    val canViewLandscapeStructure: Boolean
        get() = species.speciesGroup.isLichens && survey?.formType != FormType.LICHENS

    val canViewMicroHabitat: Boolean
        get() = species.speciesGroup.isLichens

    val canViewOnMoss: Boolean
        get() = species.speciesGroup.isLichens

    val canViewOnWood: Boolean
        get() = species.speciesGroup.isLichens

    val canViewPhenology: Boolean
        get() = species.speciesGroup.isPlants && presence == Presence.EXISTING

    val canViewPopulationSize: Boolean
        get() = species.speciesGroup.isLichens

    val canViewPresence: Boolean
        get() = species.speciesGroup.isPlants || species.speciesGroup.isLichens || species.speciesGroup.isStoneworts

    val canViewSpecialLocation: Boolean
        get() = species.speciesGroup.isLichens

    val canViewSpecimenLabel: Boolean
        get() = (specimen == Specimen.HERBARIUM_RECORD || specimen == Specimen.PICTURE_AND_HERBARIUM_RECORD)
                && (species.speciesGroup.isLichens || species.speciesGroup.isMushrooms || species.speciesGroup.isMosses)

    // Uses the same enum-order range as canViewAbundance, so exactly the survey types that hide
    // abundance show stratum and aggregation.
    val canViewStratum: Boolean
        get() = when (surveyType) {
            in SurveyType.BRAUN_BLANQUET..SurveyType.COVER_PERCENT_ABSOLUTE -> true
            else -> false
        }

    val canViewAggregation: Boolean
        get() = when (surveyType) {
            in SurveyType.BRAUN_BLANQUET..SurveyType.COVER_PERCENT_ABSOLUTE -> true
            else -> false
        }

    val canViewSubstrate: Boolean
        get() = species.speciesGroup.isPlants || species.speciesGroup.isMosses || species.speciesGroup.isLichens || species.speciesGroup.isMushrooms

    val canViewSubstrateDescription: Boolean
        get() = species.speciesGroup.isMosses

    val canViewTree: Boolean
        get() = species.speciesGroup.isMosses

    val canViewTreeDiameterAtBreastHeight: Boolean
        get() = species.speciesGroup.isLichens && survey?.formType != FormType.LICHENS

    val canViewVitality: Boolean
        get() = (species.speciesGroup.isPlants || species.speciesGroup.isStoneworts) && presence == Presence.EXISTING

    // The null check before !! keeps the wood lookup from throwing when no substrate is set.
    val canViewWoodDegradation: Boolean
        get() = species.speciesGroup.isMushrooms && substrate != null && substrate!!.wood

    val canViewWoodType: Boolean
        get() = species.speciesGroup.isMushrooms && substrate != null && substrate!!.wood

    val canViewAccompanyingTrees: Boolean
        get() = species.speciesGroup.isMushrooms

    // Reads true while this entity or any of its pictures is dirty; the setter touches only this
    // entity's own flag, so assigning false can still read true while a picture stays dirty.
    // postSave clears both.
    override var dirty: Boolean
        get() = super.dirty || _pictures.any { it.dirty }
        set(value) {
            super.dirty = value
        }

    // Duplicate detection uses Picture equality; a repeated add throws instead of being ignored,
    // whereas removePicture silently ignores an absent picture.
    fun addPicture(picture: Picture) {
        if (!_pictures.contains(picture)) {
            _pictures.add(picture)
            super.dirty = true
            // updateSpecimen may change specimen, e.g. from NONE to PICTURE on the first picture.
            updateSpecimen()
        } else {
            throw IllegalArgumentException("Picture has already been added to this observation")
        }
    }

    fun removePicture(picture: Picture) {
        if (_pictures.contains(picture)) {
            _pictures.remove(picture)
            super.dirty = true
            updateSpecimen()
        }
    }

    // The getter returns the backing list itself, not a copy; changes made through it do not run
    // updateSpecimen or set the dirty flag. Setting drops duplicates by code, keeping the first
    // occurrence.
    var pictures: ArrayList<Picture>
        get() = _pictures
        set(pictures) {
            _pictures.clear()
            _pictures.addAll(pictures.distinctBy { it.code })
            updateSpecimen()
        }

    // Goes through the overridden dirty setter, which sets this entity's own flag; a second call
    // does nothing.
    fun setPostRecording() {
        if (!isPostRecording) {
            dirty = true
            isPostRecording = true
        }
    }

    // Order matters: certainty and presence are settled first because later canView checks read
    // presence, and updateAbundance and updateSpecimen run last on the final state. Presence is
    // forced to EXISTING for groups that do not show it, so fields that require EXISTING stay
    // available.
    fun normalize() {
        certainty = certainty.takeIf { it in availableCertainties } ?: Certainty.UNCERTAIN

        if (!canViewPresence) {
            presence = Presence.EXISTING
        }

        if (!canViewOrigin()) {
            origin = Origin.UNDEFINED
        }

        if (!canViewDominance) {
            dominance = null
        }

        // A phenology survives only if the species group's phenology type lists it among its
        // values.
        if (species.speciesGroup.phenologyType.phenologyValues().none { it == phenology }) {
            phenology = null
        }

        if (!canViewVitality) {
            vitality = null
        }

        // A substrate survives only when the group shows substrates and the substrate belongs to
        // the same species group; e.g. switching from a moss to a lichen drops a moss substrate.
        // With no substrate set, the group is compared with null and the result stays null.
        substrate = if (canViewSubstrate && species.speciesGroup == substrate?.speciesGroup) {
            substrate
        } else {
            null
        }

        if (!canViewHost) {
            host = null
        }

        if (!canViewSpecimenLabel) {
            specimenLabel = null
        }

        if (!canViewWoodDegradation) {
            woodDegradation = null
        }

        if (!canViewWoodType) {
            woodType = null
        }

        updateAbundance()
        updateSpecimen()
    }

    // Called from the three abundance setters and from normalize; its own assignments re-enter
    // those setters, and the recursion ends because each setter does nothing once its value stops
    // changing.
    fun updateAbundance() {
        if (canViewAbundance) {
            if (!canViewAbundanceComment) {
                abundanceComment = null
            }

            // An abundance not found among the group's abundanceElements clears abundance, unit
            // and comment together.
            val abundanceElements = species.speciesGroup.abundanceType.abundanceElements
            if (abundanceElements.none { it == abundance }) {
                abundance = null
                abundanceUnit = null
                abundanceComment = null
            }

            // For SPOROCARPS the unit follows the abundance: INDIVIDUALS when an abundance is set,
            // null otherwise; every other abundance type keeps the current unit.
            abundanceUnit = when (species.speciesGroup.abundanceType) {
                AbundanceType.SPOROCARPS -> if (abundance != null) AbundanceUnit.INDIVIDUALS else null
                else -> abundanceUnit
            }
        } else {
            // When abundance is not shown at all, all three abundance fields are cleared.
            abundance = null
            abundanceUnit = null
            abundanceComment = null
        }
    }

    // Keeps the herbarium part of specimen while toggling the picture part to match whether
    // pictures exist: with pictures, NONE becomes PICTURE and HERBARIUM_RECORD becomes
    // PICTURE_AND_HERBARIUM_RECORD; without pictures, those two steps are reversed. Any other
    // combination is left as is.
    fun updateSpecimen() {
        if (_pictures.isNotEmpty() && specimen == Specimen.NONE) {
            specimen = Specimen.PICTURE
        } else if (_pictures.isNotEmpty() && specimen == Specimen.HERBARIUM_RECORD) {
            specimen = Specimen.PICTURE_AND_HERBARIUM_RECORD
        } else if (_pictures.isEmpty() && specimen == Specimen.PICTURE) {
            specimen = Specimen.NONE
        } else if (_pictures.isEmpty() && specimen == Specimen.PICTURE_AND_HERBARIUM_RECORD) {
            specimen = Specimen.HERBARIUM_RECORD
        }
    }

    // Collects every failing check rather than stopping at the first one; an empty list means no
    // error was found.
    fun validate(): List<Error> {
        val errors = mutableListOf<Error>()

        if (location == null) {
            errors.add(Error.NoLocationError)
        }

        // The future-time check compares against the current clock at the moment of the call.
        if (time.after(Date())) {
            errors.add(Error.TimeInTheFutureError)
        }

        if (abundanceUnit == null && abundance != null) {
            errors.add(Error.AbundanceWithoutUnitError)
        }

        if (abundanceUnit != null && abundance == null) {
            errors.add(Error.UnitWithoutAbundanceError)
        }

        if (abundanceComment != null && abundance == null) {
            errors.add(Error.AbundanceCommentWithoutAbundanceError)
        }

        if (abundanceComment != null && abundanceUnit == null) {
            errors.add(Error.AbundanceCommentWithoutUnitError)
        }

        return errors
    }

    // Called after persisting: stores the id and clears dirty on the entity and on each picture,
    // so dirty reads false afterwards.
    internal fun postSave(id: ObservationId?) {
        this.id = id
        super.dirty = false
        _pictures.forEach { it.dirty = false }
    }

    // Identity is the id alone, so two unsaved observations with null ids are equal and both hash
    // to 0, and no other field affects equality.
    override fun equals(other: Any?) =
            other is Observation && other.id == id

    override fun hashCode() = id?.value?.toInt() ?: 0

    // True only when the observation and all its pictures are synchronized; with no pictures it
    // equals isSynchronized.
    val isSynchronizedWithPictures: Boolean
        get() = isSynchronized && _pictures.all { it.isSynchronized }

    val isOccurrenceValidationRequired: Boolean
        get() {
            // Without a location the result is false at once; otherwise presence, an accuracy of
            // at most 500, an accepted rank and the FLORA_HELVETICA_2018 reference must all hold
            // before the location is mapped to a sector.
            val location = location ?: return false

            val canBeValidated = presence == Presence.EXISTING &&
                    location.accuracy <= 500 &&
                    (species.rank == Rank.SPECIES ||
                            species.rank == Rank.SUBSPECIES ||
                            species.rank == Rank.VARIETY ||
                            species.rank == Rank.FORM ||
                            species.rank == Rank.SECTION ||
                            species.rank == Rank.GREX) &&
                    species.reference?.id == Reference.FLORA_HELVETICA_2018

            if (!canBeValidated) {
                return false
            }

            // A location that maps to no sector also yields false.
            val sectorId = OccurrenceSectorId.fromLocation(location)
                    ?: return false

            // binarySearch needs swissSectors sorted ascending; a non-negative index means the
            // sector is listed.
            return OccurrenceSectorId.swissSectors.binarySearch(sectorId.value.toInt()) >= 0
        }

    val isLocationAccuracyOk: Boolean
        get() {
            val location = location
            // Locations assigned through the setter are clamped to at most 9999.9, so this is
            // false only for a missing location or one passed to the constructor.
            return location != null && location.accuracy < 10000
        }

    // The error cases validate can report; each is a singleton object, so callers can match them
    // with when.
    sealed class Error {
        object NoLocationError : Error()
        object TimeInTheFutureError : Error()
        object AbundanceWithoutUnitError : Error()
        object UnitWithoutAbundanceError : Error()
        object AbundanceCommentWithoutAbundanceError : Error()
        object AbundanceCommentWithoutUnitError : Error()
    }

    // Starts a new observation with the current time, OBSERVATION survey type, CERTAIN, EXISTING,
    // specimen NONE and nothing else set; as with the primary constructor, no setter or normalize
    // runs, so certainty is not checked against the species here.
    constructor(species: Species) : this(
            id = null,
            remoteId = null,
            species = species,
            originalSpecies = null,
            location = null,
            time = Date(),
            project = null,
            survey = null,
            surveyType = SurveyType.OBSERVATION,
            origin = Origin.UNDEFINED,
            certainty = Certainty.CERTAIN,
            presence = Presence.EXISTING,
            abundance = null,
            abundanceUnit = null,
            abundanceComment = null,
            dominance = null,
            absoluteDominance = null,
            vitality = null,
            phenology = null,
            fertility = null,
            habitat = null,
            habitatType = null,
            habitatDescription = null,
            substrate = null,
            substrateDescription = null,
            stratum = null,
            aggregation = null,
            landscapeStructure = null,
            microHabitat = null,
            specialLocation = null,
            populationSize = null,
            treeDiameterAtBreastHeight = null,
            tree = null,
            accompanyingTrees = emptyList(),
            host = null,
            identificationBook = null,
            identificationBookFreeText = null,
            woodDegradation = null,
            woodType = null,
            specimen = Specimen.NONE,
            specimenLabel = null,
            determiner = null,
            evolution = null,
            control = null,
            onMoss = false,
            onWood = false,
            localityDescription = null,
            comment = null,
            postRecording = false,
            synchronized = false,
            pictures = emptyList()
    )
}
