/*
 * Applies a launched screen's result to the survey held by the activity. The result is cast to
 * ActivityResult, and nothing happens unless its code is RESULT_OK. Every case except 1 also needs
 * a non-null data intent, from which one value is read through an EditDateDialog$Companion helper.
 * That value is stored on mSurvey, the survey is saved and the screen refreshes. Case 1 reads no
 * data and starts location tracking, and case 4 also works out whether the default-project hint is
 * shown.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.HabitatType;
import ch.elvinix.florapp.domain.model.LandscapeStructure;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.domain.model.SoilType;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.ui.dialog.EditDateDialog$Companion;

import java.util.Objects;

/**
 * Handles results from the screens the survey launches. classId selects which result is read.
 * Each accepting branch saves before redisplaying, so the screen reflects what was stored.
 */
public final class SurveyActivityResultCallback implements ActivityResultCallback {
    public final int classId;
    public final SurveyActivity activity;

    public SurveyActivityResultCallback(SurveyActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        switch (this.classId) {
            case 0: {
                Intent intent = activityResult.getData();
                // A cancelled screen, or one with no data, leaves the survey untouched.
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    Survey survey = EditDateDialog$Companion.survey(intent);
                    // A returned survey without a location is ignored, so mSurvey is never
                    // replaced by one lacking coordinates.
                    if (survey != null && survey.getLocation() != null) {
                        // The whole returned survey replaces mSurvey, not only its location.
                        activity.mSurvey = survey;
                        // The returned location is kept aside before fixLocation runs and set back
                        // after it, so whatever fixLocation writes cannot override it.
                        LocationInfo location = survey.getLocation();
                        activity.fixLocation();
                        activity.mSurvey.setLocation(location);
                        activity.saveSurvey();
                        activity.updateLocationDisplay();
                        // A location now exists, so the error no longer applies.
                        activity.mBinding.locationError.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // No data intent is read here, and tracking starts under the tag "survey".
                    activity.mLocationProvider.startLocationTracking("survey");
                    activity.mTrackingEnabled = true;
                    activity.updateLocationDisplay();
                    return;
                }
                return;
            }
            // Same effect as the default branch, setting the habitat type, but the value is read
            // with getHabitatTypeFromResult instead of habitatType.
            case 2: {
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    HabitatType habitatTypeFromResult = EditDateDialog$Companion.getHabitatTypeFromResult(intent);
                    activity.mSurvey.setHabitatType(habitatTypeFromResult);
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            }
            case 3: {
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    LandscapeStructure landscapeStructureFromResult = EditDateDialog$Companion.landscapeStructure(intent);
                    activity.mSurvey.setLandscapeStructure(landscapeStructureFromResult);
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            }
            case 4: {
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    Project project = EditDateDialog$Companion.project(intent);
                    // Set on every OK result with data, whatever project value was read.
                    activity.mProjectAccepted = true;
                    activity.mSurvey.setProject(project);
                    DomainService domainService = DependencyProvider.domainService(activity);
                    DefaultProject defaultProject = domainService.defaultProject();
                    Project defaultProjectValue = defaultProject != null ? defaultProject.project : null;
                    DefaultProject defaultSurveyProject = domainService.defaultSurveyProject();
                    Project defaultSurveyProjectValue = defaultSurveyProject != null ? defaultSurveyProject.project : null;
                    // A survey default equal to the general default counts as no survey default,
                    // so only a distinct one is compared below.
                    if (Objects.equals(defaultSurveyProjectValue, defaultProjectValue)) {
                        defaultSurveyProjectValue = null;
                    }
                    // The chosen project counts as null when it equals the general default, and
                    // the hint shows when that differs from the survey default. With default A and
                    // survey default B, choosing A gives null against B and shows the hint,
                    // choosing B hides it, and choosing C shows it. With no distinct survey
                    // default, choosing A hides it and C shows it.
                    activity.mShowDefaultProjectHint = !Objects.equals(!Objects.equals(activity.mSurvey.getProject(), defaultProjectValue) ? activity.mSurvey.getProject() : null, defaultSurveyProjectValue);
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            }
            case 5: {
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    SoilType soilTypeFromResult = EditDateDialog$Companion.getSoilType(intent);
                    activity.mSurvey.setSoilType(soilTypeFromResult);
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            }
            // Reached by any id not matched above, negative ones included.
            default: {
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    HabitatType habitatTypeFromResult = EditDateDialog$Companion.habitatType(intent);
                    activity.mSurvey.setHabitatType(habitatTypeFromResult);
                    activity.saveSurvey();
                    activity.displaySurvey();
                    return;
                }
                return;
            }
        }
    }
}
