/*
 * Shows one survey observation as a form, then saves or deletes it. onCreate takes the observation
 * from saved state, from storage by id, or builds a new one from the survey, keeps it in
 * mObservation, then wires listeners and draws. The click, checkbox and result classes change
 * mObservation through this shared public field and call displayObservation, displaySpecimen or
 * displaySaveCancel to redraw. Each launcher field pairs a callback with an integer, and that
 * integer picks the handler. Saving validates first, may ask whether the survey is still active,
 * then stores the observation and finishes.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.databinding.SurveyObservationActivityBinding;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.ObservationId;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.domain.model.SurveyType;
import ch.elvinix.florapp.ui.common.DisplayLogic;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.activity.BaseViewModelActivity.LauncherDialog;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.dialog.ConfirmActiveSurveyDialog;
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectAggregationDialog;
import ch.elvinix.florapp.ui.dialog.SelectCertaintyDialog;
import ch.elvinix.florapp.ui.dialog.SelectCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectDominanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginalSpeciesDialog;
import ch.elvinix.florapp.ui.dialog.SelectPhenologyDialog;
import ch.elvinix.florapp.ui.dialog.SelectPopulationSizeDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecialLocationDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecimenDialog;
import ch.elvinix.florapp.ui.dialog.SelectStratumDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;
import ch.elvinix.florapp.ui.dialog.SelectVitalityDialog;
import ch.elvinix.florapp.util.Compat;
import ch.elvinix.florapp.util.Util;

import java.util.Date;
import java.util.List;

/**
 * One observation of a survey: its species and the survey attributes (stratum, dominance by class
 * or in percent as the survey type says, aggregation, vitality...), certainty, specimen and
 * pictures. Opened with "observationId" for a stored observation, or with "surveyId", "species"
 * and "originalSpecies" for a new one. The clicks, checkboxes and results are handled by
 * SurveyObservationActivityClickListener, SurveyObservationActivityCheckedChangeListener,
 * SurveyObservationActivityResultCallback and SurveyObservationCallback; the result is RESULT_OK
 * when saved and 1 when deleted.
 */
public class SurveyObservationActivity extends BaseActivity {
    /**
     * The working copy that every listener and callback edits in place. onSaveInstanceState writes
     * it out and onCreate reads it back, so edits outlive recreation.
     */
    public Observation mObservation;
    /**
     * Set in onCreate before any other method touches the views; display methods called earlier
     * would find it null.
     */
    public SurveyObservationActivityBinding mBinding;
    /** Set once the active-survey question is answered, so the next save does not ask again. */
    public boolean mForceSave;

    /**
     * Field initializers run during construction, so all of these are registered before onCreate.
     * The second argument of SurveyObservationCallback selects its handler: 1 to 23 are used here
     * and 0 serves the picture listeners. A new launcher needs an unused number and a matching
     * handler.
     */
    public final LauncherDialog<ConfirmActiveSurveyDialog> confirmActiveSurveyAction = registerForDialogResult(new SurveyObservationCallback(this, 1));
    public final LauncherDialog<SelectAbundanceDialog> selectAbundanceAction = registerForDialogResult(new SurveyObservationCallback(this, 2));
    public final LauncherDialog<SelectAggregationDialog> selectAggregationAction = registerForDialogResult(new SurveyObservationCallback(this, 3));
    public final LauncherDialog<SelectCertaintyDialog> selectCertaintyAction = registerForDialogResult(new SurveyObservationCallback(this, 4));
    public final LauncherDialog<SelectCommentDialog> selectCommentAction = registerForDialogResult(new SurveyObservationCallback(this, 5));
    public final LauncherDialog<SelectDominanceDialog> selectDominanceAction = registerForDialogResult(new SurveyObservationCallback(this, 6));
    public final LauncherDialog<SelectOriginalSpeciesDialog> selectOriginalSpeciesAction = registerForDialogResult(new SurveyObservationCallback(this, 7));
    public final LauncherDialog<SelectOriginDialog> selectOriginAction = registerForDialogResult(new SurveyObservationCallback(this, 8));
    public final LauncherDialog<?> discardChangesAction = registerForDialogResult(new SurveyObservationCallback(this, 9));
    public final LauncherDialog<SelectPhenologyDialog> selectPhenologyAction = registerForDialogResult(new SurveyObservationCallback(this, 10));
    public final LauncherDialog<SelectPopulationSizeDialog> selectPopulationSizeAction = registerForDialogResult(new SurveyObservationCallback(this, 11));
    public final LauncherDialog<SelectSpecialLocationDialog> selectSpecialLocationAction = registerForDialogResult(new SurveyObservationCallback(this, 12));
    public final LauncherDialog<SelectSpecimenDialog> selectSpecimenAction = registerForDialogResult(new SurveyObservationCallback(this, 13));
    public final LauncherDialog<SelectStratumDialog> selectStratumAction = registerForDialogResult(new SurveyObservationCallback(this, 14));
    public final LauncherDialog<SelectUnitDialog> selectUnitAction = registerForDialogResult(new SurveyObservationCallback(this, 15));
    public final LauncherDialog<SelectVitalityDialog> selectVitalityAction = registerForDialogResult(new SurveyObservationCallback(this, 16));
    public final LauncherDialog<?> deleteAction = registerForDialogResult(new SurveyObservationCallback(this, 17));
    public final LauncherDialog<EditTextDialog> editAbundanceCommentAction = registerForDialogResult(new SurveyObservationCallback(this, 18));
    public final LauncherDialog<EditTextDialog> editCommentAction = registerForDialogResult(new SurveyObservationCallback(this, 19));
    public final LauncherDialog<EditNumberDialog> editDbhAction = registerForDialogResult(new SurveyObservationCallback(this, 20));
    public final LauncherDialog<EditDoubleDialog> editDominanceAction = registerForDialogResult(new SurveyObservationCallback(this, 21));
    public final LauncherDialog<EditTextDialog> editOriginalSpeciesAction = registerForDialogResult(new SurveyObservationCallback(this, 22));
    public final LauncherDialog<EditTextDialog> editSpecimenLabelAction = registerForDialogResult(new SurveyObservationCallback(this, 23));

    /**
     * AndroidX needs registerForActivityResult before the activity is started, which field
     * initialization guarantees. The integer passed to SurveyObservationActivityResultCallback
     * picks its branch, 0 to 4 here.
     */
    public final ActivityResultLauncher<Intent> identifySpeciesAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SurveyObservationActivityResultCallback(this, 0));
    public final ActivityResultLauncher<Intent> selectLandscapeStructureAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SurveyObservationActivityResultCallback(this, 1));
    public final ActivityResultLauncher<Intent> selectMicroHabitatAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SurveyObservationActivityResultCallback(this, 2));
    public final ActivityResultLauncher<Intent> selectSpeciesAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SurveyObservationActivityResultCallback(this, 3));
    public final ActivityResultLauncher<Intent> editSurveyAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SurveyObservationActivityResultCallback(this, 4));

    /** A stored observation of a survey. */
    public static Intent intent(Context context, ObservationId observationId) {
        // onCreate reads this key back when it loads a stored observation.
        return new Intent(context, SurveyObservationActivity.class).putExtra("observationId", observationId);
    }

    /** A new observation of the survey, of the species picked for it. */
    public static Intent createIntent(Context context, SurveyId surveyId, Species species, String originalSpecies) {
        // createObservation reads these three keys back. It gives up, and the activity finishes,
        // if the survey id or the species is missing.
        return new Intent(context, SurveyObservationActivity.class)
                .putExtra("surveyId", surveyId)
                .putExtra("species", species)
                .putExtra("originalSpecies", originalSpecies);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and set before the observation is resolved, so a finish on the
        // next lines still leaves a valid content view.
        super.onCreate(savedInstanceState);
        mBinding = SurveyObservationActivityBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Saved state is checked first so that a recreated activity keeps its unsaved edits
        // instead of reloading the stored observation.
        if (savedInstanceState != null) {
            mObservation = Compat.getSerializableOrNull(savedInstanceState, "observation", Observation.class);
        }
        if (mObservation == null) {
            // With no saved copy, a stored id wins over the new-observation extras.
            ObservationId observationId = Compat.getSerializableOrNull(getIntent(), "observationId", ObservationId.class);
            if (observationId != null) {
                mObservation = DependencyProvider.domainService(this).observation(observationId);
            } else {
                mObservation = createObservation();
            }
        }
        // A missing stored observation, survey or species ends the activity before anything below
        // reads mObservation.
        if (mObservation == null) {
            finish();
            return;
        }

        // Array position is the listener's case id: index 0 edit_survey, 13 save, 14 cancel, and
        // 27 dbh_group, which has no case and falls into the default tree-diameter branch.
        // Inserting or reordering entries shifts every later handler.
        int[] clickable = {R.id.edit_survey, R.id.special_location_group, R.id.view_survey, R.id.population_size_group,
                R.id.origin_group, R.id.phenology_group, R.id.comment_group, R.id.select_comment, R.id.unit_group,
                R.id.vitality_group, R.id.abundance_group, R.id.abundance_comment_group, R.id.species_group, R.id.save,
                R.id.cancel, R.id.species_info, R.id.original_species_group, R.id.identify, R.id.copy_original_species,
                R.id.stratum_group, R.id.certainty_group, R.id.dominance_group, R.id.aggregation_group,
                R.id.specimen_group, R.id.specimen_label_group, R.id.micro_habitat_group,
                R.id.landscape_structure_group, R.id.dbh_group};
        for (int i = 0; i < clickable.length; i++) {
            findViewById(clickable[i]).setOnClickListener(new SurveyObservationActivityClickListener(this, i));
        }
        // These listeners are attached before displayObservation calls setChecked, so a change of
        // state there fires them and writes the same value back.
        mBinding.onMoss.setOnCheckedChangeListener(new SurveyObservationActivityCheckedChangeListener(this, 0));
        mBinding.onWood.setOnCheckedChangeListener(new SurveyObservationActivityCheckedChangeListener(this, 1));

        // One callback instance, id 0, handles both added and removed pictures.
        SurveyObservationCallback picturesCallback = new SurveyObservationCallback(this, 0);
        mBinding.pictures.setPicturesRepository(DependencyProvider.picturesRepository(this));
        mBinding.pictures.setOnAddPictureListener(picturesCallback);
        mBinding.pictures.setOnRemovePictureListener(picturesCallback);
        // The widget gets the observation's picture list directly, before the first draw.
        mBinding.pictures.setPictures(mObservation.getPictures());

        // Unsaved changes are confirmed before they are dropped.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // New observations count as modified even without edits, so backing out of one
                // always asks first.
                if (isModified()) {
                    discardChangesAction.invoke(new AlertDialogBuilder(SurveyObservationActivity.this)
                            .setTitle(R.string.survey_observation_discard_title)
                            .setMessage(R.string.survey_observation_discard_text)
                            .setPositiveButton(R.string.survey_observation_discard, null)
                            .setNegativeButton(R.string.cancel, null).builder, null);
                } else {
                    finish();
                }
            }
        });

        // First full draw. It also sets the save and cancel bar and the read-only state.
        displayObservation();
    }

    /** The new observation takes the survey's time, place, project and type, as saveSurvey keeps them. */
    private Observation createObservation() {
        // All four lookups are null-tolerant; any missing piece returns null and onCreate then
        // finishes.
        SurveyId surveyId = Compat.getSerializableOrNull(getIntent(), "surveyId", SurveyId.class);
        Species species = Compat.getSerializableOrNull(getIntent(), "species", Species.class);
        Survey survey = surveyId != null ? DependencyProvider.domainService(this).survey(surveyId) : null;
        if (survey == null || species == null) {
            return null;
        }
        Observation observation = new Observation(species);
        observation.setOriginalSpecies(getIntent().getStringExtra("originalSpecies"));
        observation.setSurvey(survey.getReference());
        // A survey without a type makes this an OBSERVATION.
        observation.setSurveyType(survey.getType() != null ? survey.getType() : SurveyType.OBSERVATION);
        // The time is the survey's start, not now. onSaveClick measures its one-day threshold from
        // this value.
        observation.setTime(survey.getStart());
        observation.setProject(survey.getProject());
        observation.setLocation(survey.getLocation());
        observation.setHabitatType(survey.getHabitatType());
        observation.setSubstrate(survey.getSubstrate());
        observation.setLandscapeStructure(survey.getLandscapeStructure());
        observation.setTreeDiameterAtBreastHeight(survey.getTreeDiameterAtBreastHeight());
        // Called last, once all survey fields are copied in.
        observation.normalize();
        return observation;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("observation", mObservation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.survey_observation, menu);
        // Delete is offered only for an observation that has been stored, meaning it has an id. A
        // new one shows no delete item.
        menu.findItem(R.id.delete).setVisible(mObservation != null && mObservation.getId() != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // The actual deletion runs in callback 17 after the user answers.
            deleteAction.invoke(new AlertDialogBuilder(this)
                    .setTitle(R.string.survey_observation_delete_title)
                    .setMessage(R.string.survey_observation_delete_text)
                    .setPositiveButton(R.string.delete, null)
                    .setNegativeButton(R.string.cancel, null).builder, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isModified() {
        // True for a never-saved observation or one whose dirty flag is set.
        return mObservation.getId() == null || mObservation.getDirty();
    }

    public void onSaveClick() {
        // Only two validation errors are shown here; others in the list neither block saving nor
        // show anything.
        List<Observation.Error> errors = mObservation.validate();
        // A unit without an abundance flags the abundance row, and an abundance without a unit
        // flags the unit row. Either label being visible stops the save.
        mBinding.abundanceError.setVisibility(errors.contains(Observation.Error.UnitWithoutAbundanceError.INSTANCE) ? View.VISIBLE : View.GONE);
        mBinding.unitError.setVisibility(errors.contains(Observation.Error.AbundanceWithoutUnitError.INSTANCE) ? View.VISIBLE : View.GONE);
        if (mBinding.abundanceError.getVisibility() == View.VISIBLE || mBinding.unitError.getVisibility() == View.VISIBLE) {
            return;
        }
        // A new observation added a day or more after the survey started may be recorded
        // afterwards: the user says whether the survey is still going on.
        if (!mForceSave && mObservation.getId() == null && new Date().getTime() - mObservation.getTime().getTime() >= DateUtils.DAY_IN_MILLIS) {
            // Returns without saving; the dialog's callback decides what happens next.
            confirmActiveSurveyAction.launch(new ConfirmActiveSurveyDialog());
            return;
        }
        // Stored before the result is set, so the id put into the result is read after the save.
        DependencyProvider.domainService(this).saveObservation(mObservation);
        setResultData(RESULT_OK);
        finish();
    }

    /** The result for the survey's list: RESULT_OK when saved or the survey changed, 1 when deleted. */
    public void setResultData(int resultCode) {
        // The id rides under the same "observationId" key that intent() uses.
        setResult(resultCode, new Intent().putExtra("observationId", mObservation.getId()));
    }

    public void displayObservation() {
        Observation observation = mObservation;
        Species species = observation.getSpecies();

        mBinding.thumbnail.setSpecies(species);
        // The name is colored according to the certainty.
        mBinding.speciesName.setText(DisplayLogic.INSTANCE.coloredSpeciesName(getResources(), observation.getSpeciesName(), observation.getCertainty()));
        show(mBinding.speciesAltName, species.getAltName());
        show(mBinding.reference, species.getReference() != null ? species.getReference().getName() : null);
        mBinding.speciesInfo.setVisibility(species.getInfoUrl() != null ? View.VISIBLE : View.GONE);
        mBinding.identify.setVisibility(species.getHasIdentificationSupport() ? View.VISIBLE : View.GONE);
        show(mBinding.status, species.getPresenceStatus() != null ? species.getPresenceStatus().getName() : null);
        // The message list holds the species hint alone, or nothing when there is no hint.
        mBinding.messages.setMessages(species.getHint() != null ? List.of(species.getHint()) : List.of());
        mBinding.messages.setVisibility(species.getHint() != null ? View.VISIBLE : View.GONE);
        mBinding.originalSpecies.setText(observation.getOriginalSpecies());
        // The original-species row is shown only when a name was given.
        mBinding.originalSpeciesGroup.setVisibility(observation.getOriginalSpecies() != null ? View.VISIBLE : View.GONE);

        mBinding.stratumGroup.setVisibility(observation.getCanViewStratum() ? View.VISIBLE : View.GONE);
        mBinding.stratum.setText(observation.getStratum() != null ? Util.stratum(this, observation.getStratum()) : null);
        // The row is shown if either dominance form is allowed. Its text comes from the class
        // value when class dominance is allowed, otherwise from the absolute value followed by "
        // %". The click listener makes the same choice.
        mBinding.dominanceGroup.setVisibility(observation.getCanViewDominance() || observation.getCanViewDominanceAbsolute() ? View.VISIBLE : View.GONE);
        if (observation.getCanViewDominance()) {
            mBinding.dominance.setText(observation.getDominance() != null ? Util.dominance(this, observation.getDominance()) : null);
        } else {
            mBinding.dominance.setText(observation.getAbsoluteDominance() != null ? Util.formatNumber(observation.getAbsoluteDominance()) + " %" : null);
        }
        mBinding.aggregationGroup.setVisibility(observation.getCanViewAggregation() ? View.VISIBLE : View.GONE);
        mBinding.aggregation.setText(observation.getAggregation() != null ? Util.aggregation(this, observation.getAggregation()) : null);
        mBinding.vitalityGroup.setVisibility(observation.getCanViewVitality() ? View.VISIBLE : View.GONE);
        mBinding.vitality.setText(observation.getVitality() != null ? Util.vitality(this, observation.getVitality()) : null);
        // Certainty is formatted even when unset, unlike the rows above that fall back to null
        // text.
        mBinding.certainty.setText(Util.certainty(this, observation.getCertainty()));

        mBinding.abundanceGroup.setVisibility(observation.getCanViewAbundance() ? View.VISIBLE : View.GONE);
        mBinding.abundance.setText(observation.getAbundance() != null ? Util.abundance(this, observation.getAbundance()) : null);
        mBinding.unitGroup.setVisibility(observation.getCanViewAbundanceUnit() ? View.VISIBLE : View.GONE);
        mBinding.unit.setText(observation.getAbundanceUnit() != null ? Util.abundanceUnit(this, observation.getAbundanceUnit()) : null);
        mBinding.abundanceCommentGroup.setVisibility(observation.getCanViewAbundanceComment() ? View.VISIBLE : View.GONE);
        mBinding.abundanceComment.setText(observation.getAbundanceComment());
        mBinding.originGroup.setVisibility(observation.canViewOrigin() ? View.VISIBLE : View.GONE);
        mBinding.origin.setText(observation.getOrigin() != null ? Util.origin(this, observation.getOrigin()) : null);
        mBinding.phenologyGroup.setVisibility(observation.getCanViewPhenology() ? View.VISIBLE : View.GONE);
        mBinding.phenology.setText(observation.getPhenology() != null ? Util.phenology(this, observation.getPhenology()) : null);
        mBinding.populationSizeGroup.setVisibility(observation.getCanViewPopulationSize() ? View.VISIBLE : View.GONE);
        mBinding.populationSize.setText(observation.getPopulationSize() != null ? Util.populationSize(this, observation.getPopulationSize()) : null);
        mBinding.specialLocationGroup.setVisibility(observation.getCanViewSpecialLocation() ? View.VISIBLE : View.GONE);
        mBinding.specialLocation.setText(observation.getSpecialLocation() != null ? observation.getSpecialLocation().getName() : null);
        mBinding.microHabitatGroup.setVisibility(observation.getCanViewMicroHabitat() ? View.VISIBLE : View.GONE);
        mBinding.microHabitat.setText(observation.getMicroHabitat() != null ? observation.getMicroHabitat().getName() : null);
        mBinding.landscapeStructureGroup.setVisibility(observation.getCanViewLandscapeStructure() ? View.VISIBLE : View.GONE);
        mBinding.landscapeStructure.setText(observation.getLandscapeStructure() != null ? observation.getLandscapeStructure().getName() : null);
        mBinding.dbhGroup.setVisibility(observation.getCanViewTreeDiameterAtBreastHeight() ? View.VISIBLE : View.GONE);
        // The tree diameter is shown as its plain string value, with no unit added.
        mBinding.dbh.setText(observation.getTreeDiameterAtBreastHeight() != null ? String.valueOf(observation.getTreeDiameterAtBreastHeight()) : null);
        mBinding.onMossGroup.setVisibility(observation.getCanViewOnMoss() ? View.VISIBLE : View.GONE);
        // Changing the checked state here fires the checked-change listeners attached in onCreate.
        mBinding.onMoss.setChecked(observation.isOnMoss());
        mBinding.onWoodGroup.setVisibility(observation.getCanViewOnWood() ? View.VISIBLE : View.GONE);
        mBinding.onWood.setChecked(observation.isOnWood());
        mBinding.comment.setText(observation.getComment());

        boolean canEdit = observation.getCanEdit();
        mBinding.editSurveyHint.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        mBinding.viewSurveyHint.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        mBinding.pictures.setReadOnly(!canEdit);
        // The rows open their edit dialogs only while the observation can be edited.
        for (View row : new View[]{mBinding.speciesGroup, mBinding.originalSpeciesGroup,
                mBinding.stratumGroup, mBinding.dominanceGroup, mBinding.aggregationGroup, mBinding.vitalityGroup,
                mBinding.certaintyGroup, mBinding.abundanceGroup, mBinding.unitGroup, mBinding.abundanceCommentGroup,
                mBinding.originGroup, mBinding.phenologyGroup, mBinding.populationSizeGroup, mBinding.specialLocationGroup,
                mBinding.microHabitatGroup, mBinding.landscapeStructureGroup, mBinding.dbhGroup, mBinding.specimenGroup,
                mBinding.specimenLabelGroup, mBinding.commentGroup}) {
            row.setClickable(canEdit);
        }
        // Their buttons click even when unclickable (a long-press listener makes them so): they are hidden.
        mBinding.copyOriginalSpecies.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        mBinding.selectComment.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        // These two are public so callbacks can refresh only the specimen rows or only the button
        // bar.
        displaySpecimen();
        displaySaveCancel();
    }

    public void displaySpecimen() {
        // The specimen text is always formatted, null or not; the label row depends on
        // getCanViewSpecimenLabel.
        mBinding.specimen.setText(Util.specimen(this, mObservation.getSpecimen()));
        mBinding.specimenLabelGroup.setVisibility(mObservation.getCanViewSpecimenLabel() ? View.VISIBLE : View.GONE);
        mBinding.specimenLabel.setText(mObservation.getSpecimenLabel());
        // The "no pictures" notice is refreshed here, together with the specimen rows.
        mBinding.noPictures.setVisibility(mObservation.getPictures().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void displaySaveCancel() {
        // The save and cancel bar needs both edit rights and a modification; read-only
        // observations never show it.
        mBinding.buttons.setVisibility(mObservation.getCanEdit() && isModified() ? View.VISIBLE : View.GONE);
    }

    private static void show(android.widget.TextView view, String text) {
        // A null text hides the view; any other text, including an empty one, leaves it visible.
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }
}
