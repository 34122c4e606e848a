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
import ch.elvinix.florapp.ui.activity.habitatanalysis.HabitatAnalysisActivity;
import ch.elvinix.florapp.ui.activity.habitattypes.SelectHabitatTypeActivity;
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity;
import ch.elvinix.florapp.ui.activity.map.MapActivity;
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity;
import ch.elvinix.florapp.ui.activity.soiltypes.SelectSoilTypeActivity;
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
        SurveyActivity surveyActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) result;
        switch (this.classId) {
            case 0: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                // A cancelled screen, or one with no data, leaves the survey untouched.
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    String tag = MapActivity.TAG;
                    Survey survey = EditDateDialog$Companion.survey(intent);
                    // A returned survey without a location is dropped entirely, and the current
                    // survey is not replaced.
                    if (survey != null && survey.getLocation() != null) {
                        surveyActivity.mSurvey = survey;
                        // The location is read before fixLocation and written back after it.
                        // Whatever fixLocation sets, the location chosen on the map is what gets
                        // saved.
                        LocationInfo location = survey.getLocation();
                        surveyActivity.fixLocation();
                        surveyActivity.mSurvey.setLocation(location);
                        surveyActivity.saveSurvey();
                        surveyActivity.updateLocationDisplay();
                        // A location now exists, so the error no longer applies.
                        surveyActivity.mBinding.locationError.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                int activityInit = SurveyActivity.initFlag;
                // Tracking starts only on an OK result. Otherwise mTrackingEnabled keeps its
                // previous value.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    surveyActivity.mLocationProvider.startLocationTracking("survey");
                    surveyActivity.mTrackingEnabled = true;
                    surveyActivity.updateLocationDisplay();
                    return;
                }
                return;
            }
            case 2: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    int targetInit = SelectHabitatTypeActivity.initFlag;
                    HabitatType habitatTypeFromResult = EditDateDialog$Companion.getHabitatTypeFromResult(intent);
                    surveyActivity.mSurvey.setHabitatType(habitatTypeFromResult);
                    surveyActivity.saveSurvey();
                    surveyActivity.displaySurvey();
                    return;
                }
                return;
            }
            case 3: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    int targetInit = SelectLandscapeStructureActivity.initFlag;
                    LandscapeStructure landscapeStructureFromResult = EditDateDialog$Companion.landscapeStructure(intent);
                    surveyActivity.mSurvey.setLandscapeStructure(landscapeStructureFromResult);
                    surveyActivity.saveSurvey();
                    surveyActivity.displaySurvey();
                    return;
                }
                return;
            }
            case 4: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    int targetInit = ProjectsActivity.initFlag;
                    Project project = EditDateDialog$Companion.project(intent);
                    // This is set whenever a project result arrives, even when the returned
                    // project equals the current one.
                    surveyActivity.mProjectAccepted = true;
                    surveyActivity.mSurvey.setProject(project);
                    DomainService domainService = DependencyProvider.domainService(surveyActivity);
                    DefaultProject defaultProject = domainService.defaultProject();
                    Project noProject = null;
                    Project defaultProjectValue = defaultProject != null ? defaultProject.project : null;
                    DefaultProject defaultSurveyProject = domainService.defaultSurveyProject();
                    Project defaultSurveyProjectValue = defaultSurveyProject != null ? defaultSurveyProject.project : null;
                    if (Objects.equals(defaultSurveyProjectValue, defaultProjectValue)) {
                        defaultSurveyProjectValue = null;
                    }
                    // The hint shows when the survey's project differs from the default survey
                    // project. The survey's project counts as null if it equals the default
                    // project, and so does the default survey project. Example: default A, survey
                    // default B, chosen A gives null against B, so the hint shows. Chosen B gives
                    // B against B, so it does not.
                    surveyActivity.mShowDefaultProjectHint = !Objects.equals(!Objects.equals(surveyActivity.mSurvey.getProject(), defaultProjectValue) ? surveyActivity.mSurvey.getProject() : noProject, defaultSurveyProjectValue);
                    surveyActivity.saveSurvey();
                    surveyActivity.displaySurvey();
                    return;
                }
                return;
            }
            case 5: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    int targetInit = SelectSoilTypeActivity.initFlag;
                    SoilType soilTypeFromResult = EditDateDialog$Companion.getSoilType(intent);
                    surveyActivity.mSurvey.setSoilType(soilTypeFromResult);
                    surveyActivity.saveSurvey();
                    surveyActivity.displaySurvey();
                    return;
                }
                return;
            }
            default: {
                int activityInit = SurveyActivity.initFlag;
                Intent intent = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && intent != null) {
                    int targetInit = HabitatAnalysisActivity.initFlag;
                    // Writes the same field as the habitat type picker, so whichever result
                    // arrives last wins.
                    HabitatType habitatTypeFromResult = EditDateDialog$Companion.habitatType(intent);
                    surveyActivity.mSurvey.setHabitatType(habitatTypeFromResult);
                    surveyActivity.saveSurvey();
                    surveyActivity.displaySurvey();
                    return;
                }
                return;
            }
        }
    }
}
