/*
 * Routes the results of the observation screen's dialogs and picture picker into the observation
 * being edited, then asks the activity to redraw. Each instance is bound to one activity and one
 * classId. onDialogResult switches on that id, reads the value from the result bundle through the
 * matching dialog's Companion helper or a plain string key, stores it on activity.mObservation and
 * calls displayObservation. Most branches do nothing unless the result code is RESULT_OK and the
 * bundle is non-null. Adding or removing a picture updates the same shared observation, then
 * refreshes the specimen and save/cancel views instead.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ch.elvinix.florapp.ui.common.dialog.DialogResult;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.database.Param;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.Abundance;
import ch.elvinix.florapp.domain.model.AbundanceUnit;
import ch.elvinix.florapp.domain.model.Aggregation;
import ch.elvinix.florapp.domain.model.BaseId;
import ch.elvinix.florapp.domain.model.Certainty;
import ch.elvinix.florapp.domain.model.Dominance;
import ch.elvinix.florapp.domain.model.Origin;
import ch.elvinix.florapp.domain.model.Phenology;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.model.PopulationSize;
import ch.elvinix.florapp.domain.model.SpecialLocation;
import ch.elvinix.florapp.domain.model.Specimen;
import ch.elvinix.florapp.domain.model.Stratum;
import ch.elvinix.florapp.domain.model.Vitality;
import ch.elvinix.florapp.ui.common.DisplayLogic;
import ch.elvinix.florapp.ui.common.DisplayLogicCallback;
import ch.elvinix.florapp.ui.common.dialog.DialogResultCallback;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.ViewUtils;
import ch.elvinix.florapp.ui.dialog.ConfirmActiveSurveyDialog;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;
import ch.elvinix.florapp.ui.dialog.MessageDialog;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;

import java.io.File;


/**
 * Dialog and picture callbacks for {@link SurveyObservationActivity}; {@code classId} selects
 * which dialog result is handled. The result carries the dialog's result code and its bundle.
 */
public final class SurveyObservationCallback
        implements DialogResultCallback, PicturesView.OnAddPictureListener, PicturesView.OnRemovePictureListener {
    /**
     * Fixed at construction, this picks the switch branch in onDialogResult, so one instance
     * serves one kind of dialog. Values 1 to 22 have their own branches, and any other value falls
     * to the specimen-label branch.
     */
    public final int classId;
    /**
     * Owner of the state written here: mObservation, mBinding and mForceSave, plus the display and
     * finish methods called after each change.
     */
    public final SurveyObservationActivity activity;

    /**
     * Neither argument is checked; a null activity fails only when a callback first dereferences
     * it.
     */
    public SurveyObservationCallback(SurveyObservationActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public Picture onAddPicture(File file) {
        // Builds a scaled picture from the file's Uri; a null result means no picture could be
        // produced from this file.
        Picture picture = DisplayLogic.getScaledPicture(this.activity, new DisplayLogicCallback(this.activity, 0, Uri.fromFile(file)));
        // On failure the observation is left unchanged, and null is returned so the caller knows
        // nothing was added.
        if (picture == null) {
            new MessageDialog(0).show(this.activity.getSupportFragmentManager(), null);
            return null;
        }
        // The picture is added before the redraws so that displaySpecimen and displaySaveCancel
        // read the updated observation.
        this.activity.mObservation.addPicture(picture);
        this.activity.displaySpecimen();
        this.activity.displaySaveCancel();
        return picture;
    }

    @Override
    public void onDialogResult(DialogResult result) {
        // Every branch returns on its own path, so none falls through into the next case.
        switch (this.classId) {
            case 1: {
                // A cancelled confirmation leaves the observation unsaved; a RESULT_OK without a
                // bundle likewise does nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    Bundle bundle = result.data;
                    if (bundle != null) {
                        // Only the POST_RECORDING action changes the observation; any other action
                        // still goes on to the forced save below.
                        if (ConfirmActiveSurveyDialog.Companion.action(bundle)
                                == ConfirmActiveSurveyDialog.Action.POST_RECORDING) {
                            activity.mObservation.setPostRecording();
                        }
                        // Set before onSaveClick so the flag is already in place when that save
                        // runs.
                        activity.mForceSave = true;
                        activity.onSaveClick();
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                Bundle bundle = result.data;
                if (result.resultCode == Activity.RESULT_OK && bundle != null) {
                    // The abundance error is hidden (View.GONE) as soon as a value is chosen,
                    // before the value is stored and shown.
                    activity.mBinding.abundanceError.setVisibility(View.GONE);
                    Abundance abundance = SelectGridDialog.Companion.abundance(bundle);
                    activity.mObservation.setAbundance(abundance);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            // Cases 3, 4, 6, 8 and 10 to 14 share one shape: decode the chosen value with a
            // SelectGridDialog.Companion helper, store it, then redraw.
            case 3: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Aggregation aggregation = SelectGridDialog.Companion.aggregation(bundle);
                    activity.mObservation.setAggregation(aggregation);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 4: {
                Bundle bundle;
                // Inverted guard with an early return; it is the same condition the other grid
                // branches test.
                if (result.resultCode != Activity.RESULT_OK || (bundle = result.data) == null) {
                    return;
                }
                Certainty certainty = SelectGridDialog.Companion.certainty(bundle);
                activity.mObservation.setCertainty(certainty);
                activity.displayObservation();
                return;
            }
            case 5: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    // A missing "comment" key yields the empty string rather than null, so the
                    // observation comment is set to "".
                    String comment = bundle.getString("comment", "");
                    activity.mObservation.setComment(comment);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 6: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Dominance dominance = SelectGridDialog.Companion.dominance(bundle);
                    activity.mObservation.setDominance(dominance);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 7: {
                Bundle bundle;
                if (result.resultCode != Activity.RESULT_OK || (bundle = result.data) == null) {
                    return;
                }
                // Reads the "originalSpecies" key with a "" fallback; case 22 writes the same
                // field from the "value" key, which gives null when absent.
                String originalSpecies = bundle.getString("originalSpecies", "");
                activity.mObservation.setOriginalSpecies(originalSpecies);
                activity.displayObservation();
                return;
            }
            case 8: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Origin origin = SelectGridDialog.Companion.origin(bundle);
                    activity.mObservation.setOrigin(origin);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 9: {
                // Closes the activity on confirmation without touching mObservation; any other
                // result keeps the screen open.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.finish();
                    return;
                }
                return;
            }
            case 10: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Phenology phenology = SelectGridDialog.Companion.phenology(bundle);
                    activity.mObservation.setPhenology(phenology);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 11: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    PopulationSize populationSize = SelectGridDialog.Companion.populationSize(bundle);
                    activity.mObservation.setPopulationSize(populationSize);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 12: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    SpecialLocation specialLocation = SelectGridDialog.Companion.specialLocation(bundle);
                    activity.mObservation.setSpecialLocation(specialLocation);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 13: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Specimen specimen = SelectGridDialog.Companion.specimen(bundle);
                    activity.mObservation.setSpecimen(specimen);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 14: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    Stratum stratum = SelectGridDialog.Companion.stratum(bundle);
                    activity.mObservation.setStratum(stratum);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 15: {
                Bundle bundle = result.data;
                if (result.resultCode == Activity.RESULT_OK && bundle != null) {
                    // The unit error is hidden (View.GONE) once a unit is chosen, in the same
                    // order as the abundance branch.
                    activity.mBinding.unitError.setVisibility(View.GONE);
                    AbundanceUnit abundanceUnit = SelectUnitDialog.Companion.unit(bundle);
                    activity.mObservation.setAbundanceUnit(abundanceUnit);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 16: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    // Vitality is decoded by SelectUnitDialog's helper, like the unit in case 15,
                    // not by SelectGridDialog.
                    Vitality vitality = SelectUnitDialog.Companion.vitality(bundle);
                    activity.mObservation.setVitality(vitality);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 17: {
                if (result.resultCode == Activity.RESULT_OK) {
                    // An observation without an id has no row to delete, so confirming does
                    // nothing and the screen stays open.
                    if (activity.mObservation.getId() != null) {
                        DomainService domainService = DependencyProvider.domainService(activity);
                        BaseId id = activity.mObservation.getId();
                        // Deletes the row directly through the repository's database, binding the
                        // id's value to the :id named parameter rather than joining it into the
                        // SQL text.
                        domainService.observationsRepository.provider.getDatabase()
                                .execute("delete from observations where id = :id", new Param(id.getValue(), "id"));
                        // The result data is set before finish so that it is delivered with the
                        // activity's result.
                        activity.setResultData(1);
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
            }
            case 18: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    // getString without a default returns null when "value" is absent, and that
                    // null is stored as the abundance comment.
                    String abundanceComment = bundle.getString("value");
                    activity.mObservation.setAbundanceComment(abundanceComment);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 19: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    // Same field as case 5, but read from "value" with no fallback, so a missing
                    // key stores null instead of "".
                    String comment = bundle.getString("value");
                    activity.mObservation.setComment(comment);
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 20: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    // EditDateDialog.Companion.value supplies the diameter; case 21 reads value_2
                    // from the same dialog type for absolute dominance.
                    activity.mObservation.setTreeDiameterAtBreastHeight(EditDateDialog.Companion.value(bundle));
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 21: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    activity.mObservation.setAbsoluteDominance(EditDateDialog.Companion.value_2(bundle));
                    activity.displayObservation();
                    return;
                }
                return;
            }
            case 22: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    String originalSpecies = bundle.getString("value");
                    activity.mObservation.setOriginalSpecies(originalSpecies);
                    activity.displayObservation();
                    // The scroll happens only when a non-null species was stored; a null from a
                    // missing "value" key just redraws.
                    if (activity.mObservation.getOriginalSpecies() != null) {
                        View originalSpeciesGroup = activity.mBinding.originalSpeciesGroup;
                        // View.post defers the scroll to a later turn of the UI thread's message
                        // queue, after this callback and displayObservation have returned.
                        originalSpeciesGroup.post(() -> ViewUtils.scrollTo(originalSpeciesGroup));
                    }
                    return;
                }
                return;
            }
            // Catches classId 23 and every other unmatched id, including 0 and negatives, so any
            // unexpected id writes the specimen label.
            default: {
                Bundle bundle;
                if (result.resultCode == Activity.RESULT_OK && (bundle = result.data) != null) {
                    String specimenLabel = bundle.getString("value");
                    activity.mObservation.setSpecimenLabel(specimenLabel);
                    activity.displayObservation();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onRemovePicture(Picture picture) {
        // Removal is followed by the same two refreshes as onAddPicture; unlike adding, this path
        // has no failure case.
        this.activity.mObservation.removePicture(picture);
        this.activity.displaySpecimen();
        this.activity.displaySaveCancel();
    }
}
