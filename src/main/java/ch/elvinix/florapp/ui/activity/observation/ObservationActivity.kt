/*
 * Drives a single observation form. onCreate wires every view to a numbered case of the helper
 * listeners. loadObservation then fills mObservation from saved state, a stored observation or a
 * new one, and displayObservation draws the whole form from it. The helpers change mObservation
 * and the m-flags and call the display methods again, so those methods redraw every row from
 * current state rather than adjust it. mState, the flags and editable decide what is shown,
 * clickable and saveable. The observation, mState and three flags survive recreation, while the
 * default project is looked up again.
 */
package ch.elvinix.florapp.ui.activity.observation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import ch.elvinix.florapp.R
import ch.elvinix.florapp.data.DependencyProvider
import ch.elvinix.florapp.data.Preferences
import ch.elvinix.florapp.databinding.ObservationActivityBinding
import ch.elvinix.florapp.domain.model.Attribute
import ch.elvinix.florapp.domain.model.DefaultProject
import ch.elvinix.florapp.domain.model.LocationInfo
import ch.elvinix.florapp.domain.model.LocationSource
import ch.elvinix.florapp.domain.model.LocationPrecision
import ch.elvinix.florapp.domain.model.Observation
import ch.elvinix.florapp.domain.model.ObservationId
import ch.elvinix.florapp.domain.model.Picture
import ch.elvinix.florapp.domain.model.Species
import ch.elvinix.florapp.domain.model.Substrate
import ch.elvinix.florapp.infrastructure.location.LocationProvider
import ch.elvinix.florapp.ui.common.DisplayLogic
import ch.elvinix.florapp.ui.common.activity.BaseActivity
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder
import ch.elvinix.florapp.ui.common.fragment.SubstrateFragment
import ch.elvinix.florapp.ui.dialog.DuplicateObservationDialog
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog
import ch.elvinix.florapp.ui.dialog.EditNumberDialog
import ch.elvinix.florapp.ui.dialog.EditTextDialog
import ch.elvinix.florapp.ui.dialog.LocationInaccurateWarningDialog
import ch.elvinix.florapp.ui.dialog.LocationOutsideRangeDialog
import ch.elvinix.florapp.ui.dialog.SelectAbundanceCommentDialog
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog
import ch.elvinix.florapp.ui.dialog.SelectCertaintyDialog
import ch.elvinix.florapp.ui.dialog.SelectCommentDialog
import ch.elvinix.florapp.ui.dialog.SelectControlDialog
import ch.elvinix.florapp.ui.dialog.SelectDeterminerDialog
import ch.elvinix.florapp.ui.dialog.SelectDominanceDialog
import ch.elvinix.florapp.ui.dialog.SelectEvolutionDialog
import ch.elvinix.florapp.ui.dialog.SelectFertilityDialog
import ch.elvinix.florapp.ui.dialog.SelectHabitatDescriptionDialog
import ch.elvinix.florapp.ui.dialog.SelectIdentificationBookDialog
import ch.elvinix.florapp.ui.dialog.SelectLocalityDescriptionDialog
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog
import ch.elvinix.florapp.ui.dialog.SelectOriginalSpeciesDialog
import ch.elvinix.florapp.ui.dialog.SelectPhenologyDialog
import ch.elvinix.florapp.ui.dialog.SelectPopulationSizeDialog
import ch.elvinix.florapp.ui.dialog.SelectPresenceDialog
import ch.elvinix.florapp.ui.dialog.SelectSpecialLocationDialog
import ch.elvinix.florapp.ui.dialog.SelectSpecimenDialog
import ch.elvinix.florapp.ui.dialog.SelectSubstrateDescriptionDialog
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog
import ch.elvinix.florapp.ui.dialog.SelectVitalityDialog
import ch.elvinix.florapp.ui.dialog.SelectWoodDegradationDialog
import ch.elvinix.florapp.ui.dialog.SelectWoodTypeDialog
import ch.elvinix.florapp.util.Compat
import ch.elvinix.florapp.util.Util
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.Locale

/**
 * Creates, shows and edits one observation. Its pieces do the work: ObservationActivityClickListener
 * (clicks), ObservationActivityResultCallback (screen results), the DialogAndAddPicture
 * and DialogAndRemovePicture listeners (dialog results and pictures), CheckedChange, Function
 * (substrate, accompanying trees) and LocationObserver (tracking). Saving (the save button) hands the
 * observation's id back under "observationId".
 */
class ObservationActivity : BaseActivity() {

    /**
     * CREATED marks an observation built in this screen, EDITED one loaded from storage. DELETED
     * turns editable off, so every row becomes read-only and the save and cancel buttons hide.
     */
    enum class State { CREATED, EDITED, DELETED }

    /**
     * EDITED is only the default; loadObservation assigns mState on every path before anything
     * reads it.
     */
    @JvmField var mState = State.EDITED
    /**
     * Set by loadObservation before displayObservation. The listeners and callbacks change this
     * object and the display methods read it back, so it is the form's single source of values.
     */
    lateinit var mObservation: Observation
    lateinit var mBinding: ObservationActivityBinding
    lateinit var mLocationProvider: LocationProvider
    /**
     * Kept across recreation. When restored as true, loadObservation restarts tracking, and
     * onDestroy stops it under the same "observation" tag.
     */
    @JvmField var mTrackingEnabled = false
    /**
     * Once true, isProjectWarningRequired is false, which hides the project warning and its accept
     * button.
     */
    @JvmField var mProjectAccepted = false
    /**
     * While true, displayProject shows the default-project hint group; it is saved across
     * recreation.
     */
    @JvmField var mShowDefaultProjectHint = false
    @JvmField var mIgnoreInaccuracy = false
    @JvmField var mDuplicateAttributes: EnumSet<Attribute> = EnumSet.noneOf(Attribute::class.java)
    /**
     * Set only for a CREATED observation, both on creation and on restore, since it is not saved.
     * It supplies the initial project and, through isTooOld, the project warning.
     */
    private var mDefaultProject: DefaultProject? = null
    /**
     * Either fragment may be missing from the layout; the as? casts then leave null and every use
     * here is skipped.
     */
    private var mAccompanyingTreesFragment: AccompanyingTreesFragment? = null
    private var mSubstrateFragment: SubstrateFragment? = null

    // Screen results, each handled by its case of ObservationActivityResultCallback.
    private fun result(id: Int): ActivityResultLauncher<Intent> {
        // Called by the field initialisers below, that is during construction, when
        // registerForActivityResult may be called. The id selects the case in
        // ObservationActivityResultCallback.
        @Suppress("UNCHECKED_CAST")
        val callback = ObservationActivityResultCallback(this, id) as ActivityResultCallback<ActivityResult>
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)
    }

    /**
     * Ids run 0 to 13 in field order, one per launched screen.
     */
    @JvmField val editLocationAction = result(0)
    @JvmField val selectSpeciesAction = result(1)
    @JvmField val selectTreeAction = result(2)
    @JvmField val enableGpsForTrackingAction = result(3)
    @JvmField val identifySpeciesAction = result(4)
    @JvmField val selectDuplicateSpeciesAction = result(5)
    @JvmField val duplicateObservationAction = result(6)
    @JvmField val selectHabitatAction = result(7)
    @JvmField val selectHabitatTypeAction = result(8)
    @JvmField val selectHostAction = result(9)
    @JvmField val selectIdentificationBookAction = result(10)
    @JvmField val selectLandscapeStructureAction = result(11)
    @JvmField val selectMicroHabitatAction = result(12)
    @JvmField val selectProjectAction = result(13)

    // Dialog results, each handled by its case of the DialogAndAddPicture (a) or
    // DialogAndRemovePicture (r) listener.
    private fun <T : DialogFragment> a(id: Int) = registerForDialogResult<T>(ObservationActivityDialogAndAddPictureListener(this, id))
    private fun <T : DialogFragment> r(id: Int) = registerForDialogResult<T>(ObservationActivityDialogAndRemovePictureListener(this, id))

    @JvmField val duplicateAction = a<DuplicateObservationDialog>(0)
    @JvmField val selectSpecialLocationAction = a<SelectSpecialLocationDialog>(1)
    @JvmField val selectSpecimenAction = a<SelectSpecimenDialog>(2)
    @JvmField val selectSubstrateDescriptionAction = a<SelectSubstrateDescriptionDialog>(3)
    @JvmField val editCommentAction = a<EditTextDialog>(4)
    @JvmField val selectUnitAction = a<SelectUnitDialog>(5)
    @JvmField val selectVitalityAction = a<SelectVitalityDialog>(6)
    @JvmField val selectWoodDegradationAction = a<SelectWoodDegradationDialog>(7)
    @JvmField val selectWoodTypeAction = a<SelectWoodTypeDialog>(8)
    @JvmField val editDeterminerAction = a<EditTextDialog>(9)
    @JvmField val editDbhAction = a<EditNumberDialog>(10)
    @JvmField val editHabitatDescriptionAction = a<EditTextDialog>(11)
    @JvmField val editIdentificationBookAction = a<EditTextDialog>(12)
    @JvmField val editLocalityDescriptionAction = a<EditTextDialog>(13)
    @JvmField val confirmCancelAction = a<DialogFragment>(14)
    @JvmField val editOriginalSpeciesAction = a<EditTextDialog>(15)
    @JvmField val editSpecimenLabelAction = a<EditTextDialog>(16)
    @JvmField val editSubstrateDescriptionAction = a<EditTextDialog>(17)
    @JvmField val editTimeAction = a<EditDateTimeDialog>(18)
    @JvmField val locationInaccurateWarningAction = a<LocationInaccurateWarningDialog>(19)
    @JvmField val locationOutsideRangeAction = a<LocationOutsideRangeDialog>(20)
    @JvmField val selectAbundanceAction = a<SelectAbundanceDialog>(21)
    @JvmField val deleteObservationAction = a<DialogFragment>(22)
    @JvmField val selectAbundanceCommentAction = a<SelectAbundanceCommentDialog>(23)
    @JvmField val selectCertaintyAction = a<SelectCertaintyDialog>(24)
    @JvmField val selectCommentAction = a<SelectCommentDialog>(25)
    @JvmField val selectControlAction = a<SelectControlDialog>(26)
    @JvmField val selectDeterminerAction = a<SelectDeterminerDialog>(27)
    @JvmField val selectDominanceAction = a<SelectDominanceDialog>(28)
    @JvmField val selectOriginAction = r<SelectOriginDialog>(0)
    @JvmField val selectEvolutionAction = r<SelectEvolutionDialog>(1)
    @JvmField val selectFertilityAction = r<SelectFertilityDialog>(2)
    @JvmField val selectFreeTextIdentificationBookAction = r<SelectIdentificationBookDialog>(3)
    @JvmField val selectHabitatDescriptionAction = r<SelectHabitatDescriptionDialog>(4)
    @JvmField val selectLocalityDescriptionAction = r<SelectLocalityDescriptionDialog>(5)
    @JvmField val selectOriginalSpeciesAction = r<SelectOriginalSpeciesDialog>(6)
    @JvmField val editAbundanceCommentAction = r<EditTextDialog>(7)
    @JvmField val selectPhenologyAction = r<SelectPhenologyDialog>(8)
    @JvmField val selectPopulationSizeAction = r<SelectPopulationSizeDialog>(9)
    @JvmField val selectPresenceAction = r<SelectPresenceDialog>(10)

    /**
     * Lazy because getString needs the activity's resources, which are not ready while fields are
     * initialised; it uses the full_date pattern in the device locale.
     */
    private val dateTimeFormat by lazy { SimpleDateFormat(getString(R.string.full_date), Locale.getDefault()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ObservationActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Click cases 0..29 and 30..53 of ObservationActivityClickListener.
        val clicks = listOf(
            mBinding.speciesGroup to 0, mBinding.showMap to 1, mBinding.locationGroup to 1,
            mBinding.specimenLabelGroup to 2, mBinding.speciesInfo to 3, mBinding.determinerGroup to 4,
            mBinding.copyDeterminer to 5, mBinding.localityDescriptionGroup to 6, mBinding.copyLocalityDescription to 7,
            mBinding.originGroup to 8, mBinding.unitGroup to 9, mBinding.abundanceGroup to 10,
            mBinding.abundanceCommentGroup to 11, mBinding.acceptProject to 12, mBinding.copyAbundanceComment to 13,
            mBinding.dominanceGroup to 14, mBinding.originalSpeciesGroup to 15, mBinding.habitatGroup to 16,
            mBinding.habitatDescriptionGroup to 17, mBinding.copyHabitatDescription to 18, mBinding.habitatTypeGroup to 19,
            mBinding.landscapeStructureGroup to 20, mBinding.dbhGroup to 21, mBinding.microHabitatGroup to 22,
            mBinding.defaultProjectButton to 23, mBinding.specialLocationGroup to 24, mBinding.populationSizeGroup to 25,
            mBinding.phenologyGroup to 26, mBinding.identify to 27, mBinding.vitalityGroup to 28,
            mBinding.substrateDescriptionGroup to 29, mBinding.defaultProjectClose to 30,
            mBinding.copySubstrateDescription to 31, mBinding.woodDegradationGroup to 32, mBinding.woodTypeGroup to 33,
            mBinding.hostGroup to 34, mBinding.treeGroup to 35, mBinding.identificationBookGroup to 36,
            mBinding.copyIdentificationBook to 37, mBinding.fertilityGroup to 38, mBinding.copyOriginalSpecies to 39,
            mBinding.commentGroup to 40, mBinding.copyComment to 41, mBinding.evolutionGroup to 42,
            mBinding.timeGroup to 43, mBinding.controlGroup to 44, mBinding.cancel to 45, mBinding.save to 46,
            mBinding.projectGroup to 47, mBinding.manual to 48, mBinding.fixed to 48, mBinding.tracking to 48,
            mBinding.track to 49, mBinding.presenceGroup to 50, mBinding.fix to 51, mBinding.certaintyGroup to 52,
            mBinding.specimenGroup to 53,
        )
        // The list holds pairs rather than map entries, so several views can share a case: showMap
        // and locationGroup both run 1, and manual, fixed and tracking all run 48.
        for ((view, id) in clicks) view.setOnClickListener(ObservationActivityClickListener(this, id))
        // Case 0 handles the moss box and case 1 the wood box. displayObservation later sets
        // isChecked on both, and Android runs these listeners whenever that changes the value.
        mBinding.onMoss.setOnCheckedChangeListener(ObservationActivityCheckedChangeListener(this, 0))
        mBinding.onWood.setOnCheckedChangeListener(ObservationActivityCheckedChangeListener(this, 1))
        // The picture strip gets its repository before displayObservation assigns the pictures;
        // adding and removing pictures use case 0 of each dialog listener.
        mBinding.pictures.picturesRepository = DependencyProvider.picturesRepository(this)
        mBinding.pictures.onAddPictureListener = ObservationActivityDialogAndAddPictureListener(this, 0)
        mBinding.pictures.onRemovePictureListener = ObservationActivityDialogAndRemovePictureListener(this, 0)

        mSubstrateFragment = supportFragmentManager.findFragmentById(R.id.substrate_fragment) as? SubstrateFragment
        // Case 0 of ObservationActivityFunction receives substrate changes and case 1
        // accompanying-tree changes; the casts give each the function type its fragment expects.
        @Suppress("UNCHECKED_CAST")
        mSubstrateFragment?.onChanged = ObservationActivityFunction(this, 0) as (Substrate?) -> Unit
        mAccompanyingTreesFragment = supportFragmentManager.findFragmentById(R.id.accompanying_trees_fragment) as? AccompanyingTreesFragment
        @Suppress("UNCHECKED_CAST")
        mAccompanyingTreesFragment?.onChanged = ObservationActivityFunction(this, 1) as (List<ch.elvinix.florapp.domain.model.AccompanyingTree>) -> Unit

        // A change not saved is confirmed before the screen closes (confirmCancelAction finishes it).
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Only an editable observation with changes asks first; a read-only, deleted or
            // unchanged one closes at once.
            override fun handleOnBackPressed() {
                if (editable && mObservation.dirty) {
                    // Both buttons are given null listeners, so the outcome reaches only
                    // confirmCancelAction's listener.
                    confirmCancelAction(
                        AlertDialogBuilder(this@ObservationActivity).setTitle(R.string.observation_cancel_title)
                            .setMessage(R.string.observation_cancel_text)
                            .setPositiveButton(R.string.observation_cancel_discard, null)
                            .setNegativeButton(R.string.cancel, null).builder,
                        null,
                    )
                } else {
                    finish()
                }
            }
        })

        // Must be assigned before loadObservation, which restarts tracking on it when restoring,
        // and before displayLocation reads enabled and permitted.
        mLocationProvider = DependencyProvider.locationProvider(this)
        // Location updates reach ObservationActivityLocationObserver while this activity's
        // lifecycle is active.
        mLocationProvider.locationData.observe(this, ObservationActivityLocationObserver(this))

        loadObservation(savedInstanceState)
        // Skipped on a restore with tracking already on, or when any location is set, so tracking
        // is not started twice. The call runs the same listener case 49 as the track button.
        if (editable && mObservation.location == null && !mTrackingEnabled) {
            // A new observation without a location tracks one (once location is enabled).
            ObservationActivityClickListener(this, 49).onClick(mBinding.track)
        }
        // Runs last, once mObservation and every flag are set.
        displayObservation()
    }

    private fun loadObservation(savedInstanceState: Bundle?) {
        // Three paths, tried in order: saved state, then a stored observation when no species was
        // passed, then a new one.
        val domainService = DependencyProvider.domainService(this)
        if (savedInstanceState != null) {
            mObservation = Compat.getSerializableValue(savedInstanceState, "observation", Observation::class.java)
            // Every value written by onSaveInstanceState is read back here; the observation and
            // the state must be present.
            mState = Compat.getSerializableValue(savedInstanceState, "state", State::class.java)
            mTrackingEnabled = savedInstanceState.getBoolean("trackingEnabled")
            mProjectAccepted = savedInstanceState.getBoolean("projectAccepted")
            mShowDefaultProjectHint = savedInstanceState.getBoolean("showDefaultProjectHint")
            if (mState == State.CREATED) {
                // The species group's default project is preferred, and the general default is
                // used if it has none.
                mDefaultProject = domainService.defaultProject(mObservation.species.speciesGroup.id) ?: domainService.defaultProject()
            }
            // Restarts tracking that was running before recreation, under the tag onDestroy stops.
            if (mTrackingEnabled) mLocationProvider.startLocationTracking("observation")
            return
        }
        val observationId = Compat.getSerializableOrNull(intent, "observationId", ObservationId::class.java)
        val species = Compat.getSerializableOrNull(intent, "species", Species::class.java)
        // Without a species, the "observationId" extra must name a stored observation; a missing
        // id or a missing observation throws.
        if (species == null) {
            // Show or edit a stored observation.
            mObservation = domainService.observation(observationId!!)!!
            // A stored observation starts as EDITED, with no default project and no project
            // warning.
            mState = State.EDITED
            return
        }
        // Create one: from the species (and what getCreateIntent passes), or a copy of the stored
        // observation "observationId" with the species picked for it and the chosen attributes.
        mState = State.CREATED
        // New observations start from the species. Time is replaced only if the intent carries
        // one, while the original species and the location are taken as given, null included.
        mObservation = Observation(species)
        mObservation.originalSpecies = intent.getStringExtra("originalSpecies")
        Compat.getSerializableOrNull(intent, "time", Date::class.java)?.let { mObservation.time = it }
        mObservation.location = Compat.getSerializableOrNull(intent, "location", LocationInfo::class.java)
        // The pictures arrive as the ArrayList that getCreateIntent puts in; an absent list leaves
        // the observation's own.
        @Suppress("UNCHECKED_CAST")
        (Compat.getSerializableOrNull(intent, "pictures", ArrayList::class.java) as ArrayList<Picture>?)?.let {
            mObservation.pictures = it
        }
        // The default project becomes the project unless a copied original overrides it below.
        mDefaultProject = domainService.defaultProject(species.speciesGroup.id) ?: domainService.defaultProject()
        mObservation.project = mDefaultProject?.project
        // With both "species" and "observationId", the new observation copies from the stored one.
        // It copies location and time only if they are listed in "attributes" (neither when the
        // set is absent), and the project always.
        if (observationId != null) {
            val original = domainService.observation(observationId)!!
            @Suppress("UNCHECKED_CAST")
            val attributes = Compat.getSerializableOrNull(intent, "attributes", EnumSet::class.java) as EnumSet<Attribute>?
            if (attributes?.contains(Attribute.LOCATION) == true) mObservation.location = original.location
            if (attributes?.contains(Attribute.TIME) == true) mObservation.time = original.time
            mObservation.project = original.project
        }
        // Runs after every field above is set.
        mObservation.normalize()
    }

    /**
     * mDefaultProject is not stored; loadObservation looks it up again for a CREATED observation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("observation", mObservation)
        outState.putSerializable("state", mState)
        outState.putBoolean("trackingEnabled", mTrackingEnabled)
        outState.putBoolean("projectAccepted", mProjectAccepted)
        outState.putBoolean("showDefaultProjectHint", mShowDefaultProjectHint)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check keeps this from touching a provider that onCreate never
        // assigned. The tag matches the one used to start tracking.
        if (mTrackingEnabled && ::mLocationProvider.isInitialized) mLocationProvider.stopLocationTracking("observation")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.observation, menu)
        // Only a stored observation can be duplicated or deleted; a synchronised one is read-only.
        menu.findItem(R.id.duplicate).isVisible = mObservation.id != null
        // Both checks read mObservation, so displayObservation calls invalidateOptionsMenu to keep
        // them current.
        menu.findItem(R.id.delete).isVisible = mObservation.id != null && mObservation.canEdit
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up goes through the back dispatcher, so it gets the same unsaved-changes
            // confirmation as the back key.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            // Duplicate and delete reach cases 0 and 22 of the DialogAndAddPicture listener.
            R.id.duplicate -> duplicateAction.launch(DuplicateObservationDialog())
            R.id.delete -> deleteObservationAction(
                AlertDialogBuilder(this).setTitle(R.string.observation_delete_title)
                    .setMessage(R.string.observation_delete_text)
                    .setPositiveButton(R.string.delete, null)
                    .setNegativeButton(R.string.cancel, null).builder,
                null,
            )
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** The observation can be changed here: it may be edited and has not been deleted. */
    private val editable: Boolean
        get() = mObservation.canEdit && mState != State.DELETED

    /**
     * True only for an observation created here whose default project is too old and not yet
     * accepted. An EDITED observation, or one whose default project is null, never shows the
     * warning.
     */
    private val isProjectWarningRequired: Boolean
        get() = mState == State.CREATED && !mProjectAccepted && mDefaultProject?.isTooOld == true

    fun displayObservation() {
        val o = mObservation
        val edit = editable
        setTitle(
            when {
                mState == State.CREATED -> R.string.observation_create_title
                edit -> R.string.observation_edit_title
                else -> R.string.observation_view_title
            },
        )
        mBinding.thumbnail.species = o.species
        mBinding.speciesName.text = DisplayLogic.coloredSpeciesName(resources, o.primarySpeciesName, o.certainty)
        mBinding.speciesAltName.text = o.primarySpeciesAltName
        mBinding.speciesAltName.isVisible = o.primarySpeciesAltName != null
        mBinding.reference.text = o.species.reference?.name
        mBinding.status.text = o.species.presenceStatus?.name
        mBinding.speciesInfo.isVisible = o.species.infoUrl != null
        // The species and time rows accept taps only while editable.
        mBinding.speciesGroup.isClickable = edit
        mBinding.timeGroup.isClickable = edit
        mBinding.time.text = dateTimeFormat.format(o.time)

        // These three are public and can also be called on their own to redraw just their block.
        displayProject()
        displayLocation()
        displayMessages()

        // Draws each optional row: its visibility comes from the caller, it is clickable only when
        // editable, and an absent value shows as "—".
        fun row(group: View, visible: Boolean, text: TextView, value: String?) {
            group.isVisible = visible
            group.isClickable = edit
            text.text = value ?: "—"
        }
        row(mBinding.originalSpeciesGroup, o.originalSpecies != null, mBinding.originalSpecies, o.originalSpecies)
        // Certainty, locality description, habitat type, evolution, control and comment always
        // show; the other rows follow their canView flag.
        row(mBinding.certaintyGroup, true, mBinding.certainty, Util.certainty(this, o.certainty))
        row(mBinding.presenceGroup, o.canViewPresence, mBinding.presence, o.presence?.let { Util.presence(this, it) })
        row(mBinding.originGroup, o.canViewOrigin(), mBinding.origin, o.origin?.let { Util.origin(this, it) })
        row(mBinding.abundanceGroup, o.canViewAbundance, mBinding.abundance, o.abundance?.let { Util.abundance(this, it) })
        row(mBinding.unitGroup, o.canViewAbundanceUnit, mBinding.unit, o.abundanceUnit?.let { Util.abundanceUnit(this, it) })
        row(mBinding.abundanceCommentGroup, o.canViewAbundanceComment, mBinding.abundanceComment, o.abundanceComment)
        row(mBinding.dominanceGroup, o.canViewDominance, mBinding.dominance, o.dominance?.let { Util.dominance(this, it) })
        row(mBinding.vitalityGroup, o.canViewVitality, mBinding.vitality, o.vitality?.let { Util.vitality(this, it) })
        row(mBinding.phenologyGroup, o.canViewPhenology, mBinding.phenology, o.phenology?.let { Util.phenology(this, it) })
        row(mBinding.fertilityGroup, o.canViewFertility, mBinding.fertility, o.fertility?.name)
        row(mBinding.populationSizeGroup, o.canViewPopulationSize, mBinding.populationSize, o.populationSize?.let { Util.populationSize(this, it) })
        row(mBinding.specialLocationGroup, o.canViewSpecialLocation, mBinding.specialLocation, o.specialLocation?.name)
        row(mBinding.determinerGroup, o.canViewDeterminer, mBinding.determiner, o.determiner)
        row(mBinding.localityDescriptionGroup, true, mBinding.localityDescription, o.localityDescription)
        row(mBinding.habitatGroup, o.canViewHabitat, mBinding.habitatName, o.habitat?.name)
        // Set outside row, so these alt texts follow their group's visibility and stay empty, with
        // no dash, when null.
        mBinding.habitatAltName.text = o.habitat?.code
        row(mBinding.habitatTypeGroup, true, mBinding.habitatTypeName, o.habitatType?.name)
        mBinding.habitatTypeAltName.text = o.habitatType?.altName
        row(mBinding.habitatDescriptionGroup, o.canViewHabitatDescription, mBinding.habitatDescription, o.habitatDescription)
        row(mBinding.landscapeStructureGroup, o.canViewLandscapeStructure, mBinding.landscapeStructure, o.landscapeStructure?.name)
        row(mBinding.microHabitatGroup, o.canViewMicroHabitat, mBinding.microHabitat, o.microHabitat?.name)
        row(mBinding.substrateDescriptionGroup, o.canViewSubstrateDescription, mBinding.substrateDescription, o.substrateDescription)
        row(mBinding.hostGroup, o.canViewHost, mBinding.host, o.host?.name)
        row(mBinding.treeGroup, o.canViewTree, mBinding.tree, o.tree?.name)
        // E.g. a diameter of 35 shows as "35 " followed by the unit string.
        row(mBinding.dbhGroup, o.canViewTreeDiameterAtBreastHeight, mBinding.dbh, o.treeDiameterAtBreastHeight?.let { "$it " + getString(R.string.observation_dbh_unit) })
        row(mBinding.woodDegradationGroup, o.canViewWoodDegradation, mBinding.woodDegradation, o.woodDegradation?.name)
        mBinding.woodDegradationDescription.text = o.woodDegradation?.description
        row(mBinding.woodTypeGroup, o.canViewWoodType, mBinding.woodType, o.woodType?.value)
        // A free-text identification book wins over the selected one.
        row(mBinding.identificationBookGroup, o.canViewIdentificationBook, mBinding.identificationBook, o.identificationBookFreeText ?: o.identificationBook?.name)
        row(mBinding.evolutionGroup, true, mBinding.evolution, o.evolution?.let { Util.evolution(this, it) })
        row(mBinding.controlGroup, true, mBinding.control, o.control?.let { Util.control(this, it) })
        row(mBinding.commentGroup, true, mBinding.comment, o.comment)
        mBinding.onMossGroup.isVisible = o.canViewOnMoss
        mBinding.onMoss.isChecked = o.isOnMoss
        mBinding.onMoss.isEnabled = edit
        mBinding.onWoodGroup.isVisible = o.canViewOnWood
        mBinding.onWood.isChecked = o.isOnWood
        mBinding.onWood.isEnabled = edit
        mBinding.identify.isVisible = edit
        // Each fragment becomes read-only when the form is, and its container view is hidden by
        // the observation's canView flag. The trees fragment is told to redraw after its list is
        // replaced.
        mSubstrateFragment?.let {
            it.readOnly = !edit
            it.speciesGroup = o.species.speciesGroup
            it.setSubstrate(o.substrate)
            findViewById<View>(R.id.substrate_fragment).isVisible = o.canViewSubstrate
        }
        mAccompanyingTreesFragment?.let {
            it.readOnly = !edit
            it.trees = o.accompanyingTrees
            findViewById<View>(R.id.accompanying_trees_fragment).isVisible = o.canViewAccompanyingTrees
            it.displayTrees()
        }
        mBinding.pictures.pictures = mObservation.pictures
        displaySpecimen()
        // Run last, so the save button and the menu see the state just drawn.
        updateSaveCancel()
        invalidateOptionsMenu()
    }

    /**
     * Can run on its own after a specimen or picture change.
     */
    fun displaySpecimen() {
        val edit = editable
        mBinding.specimenGroup.isClickable = edit
        mBinding.specimen.text = Util.specimen(this, mObservation.specimen)
        mBinding.specimenLabelGroup.isVisible = mObservation.canViewSpecimenLabel
        mBinding.specimenLabelGroup.isClickable = edit
        mBinding.specimenLabel.text = mObservation.specimenLabel ?: "—"
        mBinding.pictures.isReadOnly = !edit
        // The no-pictures note shows only when the list is empty and the form is read-only.
        mBinding.noPictures.isVisible = mObservation.pictures.isEmpty() && !edit
    }

    /**
     * Project row clickability follows canEdit alone, not editable; a null project shows the
     * default-projects label.
     */
    fun displayProject() {
        val project = mObservation.project
        mBinding.projectGroup.isClickable = mObservation.canEdit
        mBinding.project.text = project?.name ?: getString(R.string.projects_default)
        val hierarchy = project?.let { DisplayLogic.projectsHierarchy(this, it, false) }
        mBinding.hierarchy.text = hierarchy
        // A null or blank hierarchy hides the line.
        mBinding.hierarchy.isVisible = !hierarchy.isNullOrBlank()
        val required = isProjectWarningRequired
        mBinding.projectWarning.isVisible = required
        mBinding.acceptProject.isVisible = required
        mBinding.defaultProjectGroup.isVisible = mShowDefaultProjectHint
        mBinding.defaultProjectText.text = getString(R.string.observation_default_project_hint)
    }

    fun displayLocation() {
        val location = mObservation.location
        val edit = editable
        mBinding.locationGroup.isClickable = edit
        // The first match wins: a known location; else, while tracking, waiting for a fix; else,
        // when editable, a note that location is off or not permitted; otherwise a dash.
        mBinding.location.text = when {
            location != null -> {
                val preferences = Preferences.instance(this)
                // A location picked on the map always shows to the metre, and other locations use
                // the precision preference. The "wgs84" preference, false if unset, selects the
                // coordinate format.
                val precision = if (location.source == LocationSource.MAP) LocationPrecision.METER else preferences.locationPrecision
                // The accuracy is truncated, e.g. 12.7 shows as "±12 m".
                Util.formatLocation(location, precision, preferences.preferences.getBoolean("wgs84", false)) +
                    " ±" + location.accuracy.toInt() + " m"
            }
            mTrackingEnabled -> getString(R.string.observation_waiting_for_fix)
            edit && !mLocationProvider.enabled -> getString(R.string.observation_location_deactivated)
            edit && !mLocationProvider.permitted -> getString(R.string.observation_location_permission_missing)
            else -> "—"
        }
        // In edit mode these follow tracking and the location's source. While tracking, tracking
        // shows, and fix joins it once a location exists. Otherwise track shows, with fixed for a
        // device location or manual for a map one. showMap shows whenever editable, and read-only
        // hides them all.
        mBinding.tracking.isVisible = edit && mTrackingEnabled
        mBinding.fixed.isVisible = edit && !mTrackingEnabled && location != null && location.source != LocationSource.MAP
        mBinding.manual.isVisible = edit && !mTrackingEnabled && location?.source == LocationSource.MAP
        mBinding.track.isVisible = edit && !mTrackingEnabled
        mBinding.fix.isVisible = edit && mTrackingEnabled && location != null
        mBinding.showMap.isVisible = edit
    }

    /** The hints over the form: an inaccurate location and the occurrence check's need. */
    fun displayMessages() {
        // The inaccuracy note needs an actual location, so an observation without one gets none.
        val messages = ArrayList<String>()
        if (!mObservation.isLocationAccuracyOk && mObservation.location != null) {
            messages.add(getString(R.string.observation_message_inaccurate))
        }
        if (mObservation.isOccurrenceValidationRequired) {
            messages.add(getString(R.string.observation_message_validation))
        }
        mBinding.messages.setMessages(messages)
        // An empty list hides the message box.
        mBinding.messages.isVisible = messages.isNotEmpty()
    }

    fun updateSaveCancel() {
        val edit = editable
        mBinding.buttons.isVisible = edit
        // A new observation can always be saved, even unchanged; a stored one only once dirty.
        mBinding.save.isEnabled = mState == State.CREATED || mObservation.dirty
    }

    /**
     * getCreateIntent puts the pictures in as an ArrayList, the type loadObservation reads back.
     * getShowIntent sets no "species", so loadObservation takes the stored-observation path.
     */
    companion object {
        /** A new observation of [species], with its time, location and pictures given. */
        @JvmStatic
        fun getCreateIntent(
            context: Context,
            species: Species,
            originalSpecies: String?,
            time: Date,
            location: LocationInfo?,
            pictures: List<Picture>,
            withToast: Boolean,
        ): Intent = Intent(context, ObservationActivity::class.java)
            .putExtra("species", species)
            .putExtra("originalSpecies", originalSpecies)
            .putExtra("time", time)
            .putExtra("location", location)
            .putExtra("pictures", ArrayList(pictures))
            .putExtra("withToast", withToast)

        /** The stored observation [observationId]; [species] is the target species (a mission's) for a species change. */
        @JvmStatic
        fun getShowIntent(context: Context, observationId: ObservationId, species: Species?): Intent =
            Intent(context, ObservationActivity::class.java)
                .putExtra("observationId", observationId)
                .putExtra("targetSpecies", species)

        /**
         * Opens the stored observation [observationId] from a screen that is not waiting for its
         * result; [startedFrom] names the field the caller came from and changes nothing here.
         */
        @JvmStatic
        fun show(context: Context, observationId: ObservationId, startedFrom: Any?) {
            // Passes no target species and starts without waiting for a result.
            context.startActivity(getShowIntent(context, observationId, null))
        }
    }
}
