/*
 * Applies what a launched screen returns to the observation held by SurveyObservationActivity,
 * choosing the handler by classId. Cases 0 to 3 read a species, landscape structure or
 * micro-habitat from the result intent. They write it onto mObservation and redraw with
 * displayObservation. The default branch passes an OK result on to the activity's own result. It
 * then reloads the stored observation through the domain service and copies the listed editable
 * fields onto it from the in-memory copy. Unlisted fields come from the reloaded record, while the
 * edits survive.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.model.LandscapeStructure;
import ch.elvinix.florapp.domain.model.MicroHabitat;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.infrastructure.tracking.EventTracker;
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity;
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;

/**
 * Each branch handles the result of one launched screen. A result other than Activity.RESULT_OK
 * leaves the observation unchanged, apart from the reload in the default branch.
 */
public final class SurveyObservationActivityResultCallback implements ActivityResultCallback {
    // Selects which result handler this callback runs
    public final int classId;
    public final SurveyObservationActivity activity;

    public SurveyObservationActivityResultCallback(SurveyObservationActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        // The interface is implemented without a type argument, so the result arrives as Object.
        // The cast assumes every launcher using this callback delivers an ActivityResult.
        ActivityResult activityResult = (ActivityResult) result;
        switch (this.classId) {
            case 0:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Species species = IdentificationActivity.species(intent);
                        // This is a reference comparison, so accepting the very same Species
                        // instance changes nothing and logs no event. Any other instance replaces
                        // the species, clears the original species name, redraws and is tracked.
                        if (species != activity.mObservation.getSpecies()) {
                            activity.mObservation.setSpecies(species);
                            activity.mObservation.setOriginalSpecies(null);
                            activity.displayObservation();
                            EventTracker.event("accept_identified_species", "survey_observation");
                            return;
                        }
                    }
                    return;
                }
                return;
            case 1:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        // Whatever EditDateDialog's companion helper returns is written without a
                        // null check. Only a missing intent is ignored.
                        LandscapeStructure landscapeStructure = EditDateDialog.Companion.landscapeStructure(intent);
                        activity.mObservation.setLandscapeStructure(landscapeStructure);
                        activity.displayObservation();
                    }
                    return;
                }
                return;
            case 2:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        // Follows the same flow as the landscape structure case, for the
                        // micro-habitat.
                        MicroHabitat microHabitat = EditDateDialog.Companion.microHabitat(intent);
                        activity.mObservation.setMicroHabitat(microHabitat);
                        activity.displayObservation();
                    }
                    return;
                }
                return;
            case 3:
                // The intent is read before the result code is checked. Both conditions must hold
                // before anything changes.
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    String originalSpecies = intent.getStringExtra("originalSpecies");
                    Species species = SelectSpeciesActivity.Companion.species(intent);
                    activity.mObservation.setSpecies(species);
                    activity.displayObservation();
                    // The original-species name is applied only when the extra is present. A
                    // result without it keeps whatever original species the observation already
                    // had.
                    if (originalSpecies != null) {
                        activity.mObservation.setOriginalSpecies(originalSpecies);
                        activity.displayObservation();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // A non-OK child result does not reset the activity's result, and the reload
                    // below runs in both cases.
                    activity.setResultData(Activity.RESULT_OK);
                }
                // An unsaved observation with no id, or one the domain service does not return,
                // skips the reload and keeps the in-memory copy unchanged.
                if (activity.mObservation.getId() != null) {
                    Observation observation = DependencyProvider.domainService(activity).observation(activity.mObservation.getId());
                    if (observation != null) {
                        // Copies field by field. Any field not listed, such as time, location or
                        // survey, keeps the reloaded value.
                        observation.setSpecies(activity.mObservation.getSpecies());
                        observation.setOriginalSpecies(activity.mObservation.getOriginalSpecies());
                        observation.setStratum(activity.mObservation.getStratum());
                        observation.setDominance(activity.mObservation.getDominance());
                        observation.setAbsoluteDominance(activity.mObservation.getAbsoluteDominance());
                        observation.setAggregation(activity.mObservation.getAggregation());
                        observation.setVitality(activity.mObservation.getVitality());
                        observation.setCertainty(activity.mObservation.getCertainty());
                        observation.setSpecimen(activity.mObservation.getSpecimen());
                        observation.setPictures(activity.mObservation.getPictures());
                        observation.setOrigin(activity.mObservation.getOrigin());
                        observation.setPhenology(activity.mObservation.getPhenology());
                        observation.setComment(activity.mObservation.getComment());
                        observation.setAbundanceUnit(activity.mObservation.getAbundanceUnit());
                        observation.setAbundance(activity.mObservation.getAbundance());
                        observation.setAbundanceComment(activity.mObservation.getAbundanceComment());
                        observation.setLandscapeStructure(activity.mObservation.getLandscapeStructure());
                        observation.setTreeDiameterAtBreastHeight(activity.mObservation.getTreeDiameterAtBreastHeight());
                        observation.setMicroHabitat(activity.mObservation.getMicroHabitat());
                        observation.setSpecialLocation(activity.mObservation.getSpecialLocation());
                        observation.setPopulationSize(activity.mObservation.getPopulationSize());
                        observation.setOnMoss(activity.mObservation.isOnMoss());
                        observation.setOnWood(activity.mObservation.isOnWood());
                        // The activity now holds the reloaded object, so later edits and saves act
                        // on it instead of the previous copy.
                        activity.mObservation = observation;
                        activity.displayObservation();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
