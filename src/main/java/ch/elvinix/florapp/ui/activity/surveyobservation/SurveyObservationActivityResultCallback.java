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
        int i = this.classId;
        SurveyObservationActivity surveyObservationActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) result;
        switch (i) {
            case 0:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Species species = IdentificationActivity.species(intent);
                        // This compares references, so only a different Species instance counts as
                        // a change; otherwise nothing is redrawn or logged. A new species clears
                        // the original species text.
                        if (species != surveyObservationActivity.mObservation.getSpecies()) {
                            surveyObservationActivity.mObservation.setSpecies(species);
                            surveyObservationActivity.mObservation.setOriginalSpecies(null);
                            surveyObservationActivity.displayObservation();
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
                        LandscapeStructure landscapeStructure = EditDateDialog.Companion.landscapeStructure(intent);
                        surveyObservationActivity.mObservation.setLandscapeStructure(landscapeStructure);
                        surveyObservationActivity.displayObservation();
                    }
                    return;
                }
                return;
            case 2:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        MicroHabitat microHabitat = EditDateDialog.Companion.microHabitat(intent);
                        surveyObservationActivity.mObservation.setMicroHabitat(microHabitat);
                        surveyObservationActivity.displayObservation();
                    }
                    return;
                }
                return;
            case 3:
                int resultCode = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String originalSpecies = intent.getStringExtra("originalSpecies");
                    Species species = SelectSpeciesActivity.Companion.species(intent);
                    surveyObservationActivity.mObservation.setSpecies(species);
                    surveyObservationActivity.displayObservation();
                    // Unlike the identification result, a missing "originalSpecies" extra keeps
                    // the previous original species instead of clearing it. The second redraw
                    // shows the new text when one is present.
                    if (originalSpecies != null) {
                        surveyObservationActivity.mObservation.setOriginalSpecies(originalSpecies);
                        surveyObservationActivity.displayObservation();
                        return;
                    }
                    return;
                }
                return;
            default:
                // This marks this screen's own result as OK so its caller sees that a change
                // happened.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    surveyObservationActivity.setResultData(Activity.RESULT_OK);
                }
                // The reload runs whatever the result code. An observation with a null id, or one
                // no longer in storage, keeps the in-memory object as it is.
                if (surveyObservationActivity.mObservation.getId() != null) {
                    Observation observation = DependencyProvider.domainService(surveyObservationActivity).observation(surveyObservationActivity.mObservation.getId());
                    if (observation != null) {
                        // A fresh stored copy gets the in-memory form edits laid over it, so
                        // fields changed elsewhere are picked up without losing unsaved edits. Any
                        // field not copied here keeps its stored value, so a field added to the
                        // form must be added to this list or its edit is lost on reload.
                        observation.setSpecies(surveyObservationActivity.mObservation.getSpecies());
                        observation.setOriginalSpecies(surveyObservationActivity.mObservation.getOriginalSpecies());
                        observation.setStratum(surveyObservationActivity.mObservation.getStratum());
                        observation.setDominance(surveyObservationActivity.mObservation.getDominance());
                        observation.setAbsoluteDominance(surveyObservationActivity.mObservation.getAbsoluteDominance());
                        observation.setAggregation(surveyObservationActivity.mObservation.getAggregation());
                        observation.setVitality(surveyObservationActivity.mObservation.getVitality());
                        observation.setCertainty(surveyObservationActivity.mObservation.getCertainty());
                        observation.setSpecimen(surveyObservationActivity.mObservation.getSpecimen());
                        observation.setPictures(surveyObservationActivity.mObservation.getPictures());
                        observation.setOrigin(surveyObservationActivity.mObservation.getOrigin());
                        observation.setPhenology(surveyObservationActivity.mObservation.getPhenology());
                        observation.setComment(surveyObservationActivity.mObservation.getComment());
                        observation.setAbundanceUnit(surveyObservationActivity.mObservation.getAbundanceUnit());
                        observation.setAbundance(surveyObservationActivity.mObservation.getAbundance());
                        observation.setAbundanceComment(surveyObservationActivity.mObservation.getAbundanceComment());
                        observation.setLandscapeStructure(surveyObservationActivity.mObservation.getLandscapeStructure());
                        observation.setTreeDiameterAtBreastHeight(surveyObservationActivity.mObservation.getTreeDiameterAtBreastHeight());
                        observation.setMicroHabitat(surveyObservationActivity.mObservation.getMicroHabitat());
                        observation.setSpecialLocation(surveyObservationActivity.mObservation.getSpecialLocation());
                        observation.setPopulationSize(surveyObservationActivity.mObservation.getPopulationSize());
                        observation.setOnMoss(surveyObservationActivity.mObservation.isOnMoss());
                        observation.setOnWood(surveyObservationActivity.mObservation.isOnWood());
                        // The merged object is swapped in only after all fields are copied, then
                        // the form is redrawn from it.
                        surveyObservationActivity.mObservation = observation;
                        surveyObservationActivity.displayObservation();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
