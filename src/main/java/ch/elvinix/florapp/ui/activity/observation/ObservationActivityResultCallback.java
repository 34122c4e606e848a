/*
 * Applies the results that other screens return to the observation editing activity. Each instance
 * is built with an integer selector, and onActivityResult switches on it to pick which result to
 * handle. Most branches read one value from the returned intent, write it into the activity's
 * mObservation, and redraw with displayObservation. The callback shares state with the activity
 * only through its public fields: mObservation, mTrackingEnabled, mProjectAccepted,
 * mShowDefaultProjectHint and mDuplicateAttributes. Selector 5 starts a further
 * ObservationActivity. Selector 6 passes a returned observation id back to this activity's caller
 * and finishes.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.ObservationId;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.infrastructure.tracking.EventTracker;
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity;
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;
import ch.elvinix.florapp.util.Compat;

import java.util.EnumSet;
import java.util.Objects;

/**
 * One result callback shared by the observation screen's result launchers; classId picks which
 * result this instance handles, and activity is the activity it updates.
 */
public final class ObservationActivityResultCallback implements ActivityResultCallback {
    /**
     * Values 0 through 12 each select their own branch; any other value, negatives included, falls
     * through to the default branch, which handles a selected project.
     */
    public final int classId;
    /**
     * Branches read and assign this activity's fields directly, so changing how those fields are
     * initialised or typed affects several branches at once.
     */
    public final ObservationActivity activity;

    /**
     * Neither argument is checked, so a selector outside 0–12 silently becomes the project
     * handler.
     */
    public ObservationActivityResultCallback(ObservationActivity observationActivity, int classId) {
        this.classId = classId;
        this.activity = observationActivity;
    }

    /**
     * Every branch acts only on RESULT_OK; a cancelled or failed result leaves the
     * observation untouched.
     */
    @Override
    public final void onActivityResult(Object value) {
        // These locals are assigned inside each branch's if condition, so one test rejects both a
        // non-OK code and a missing data intent.
        Project generalProject;
        Intent selectLocationUsingMapResultIntent;
        Intent selectTreeResultIntent;
        Intent identificationResultIntent;
        Intent selectHabitatResultIntent;
        Intent selectLandscapeStructureResultIntent;
        Intent selectMicroHabitatResultIntent;
        Intent selectProjectResultIntent;
        Intent selectHostResultIntent;
        Intent selectHabitatTypeResultIntent;
        // The cast assumes the launcher's contract delivers an ActivityResult; any other value
        // throws ClassCastException here.
        ActivityResult result = (ActivityResult) value;
        switch (this.classId) {
            case 0:
                if (result.getResultCode() == Activity.RESULT_OK && (selectLocationUsingMapResultIntent = result.getData()) != null) {
                    // Tracking is switched off because the location now comes from the map; branch
                    // 3 does the opposite after starting tracking.
                    activity.mTrackingEnabled = false;
                    // This replaces the whole observation reference with the one read from the
                    // intent, rather than setting only its location.
                    activity.mObservation = EditDateDialog.Companion.observation(selectLocationUsingMapResultIntent);
                    // The location error is hidden because a location now exists.
                    activity.mBinding.locationError.setVisibility(View.GONE);
                    activity.displayObservation();
                    return;
                }
                return;
            case 1:
                int resultCode = result.getResultCode();
                Intent selectSpeciesResultIntent = result.getData();
                if (resultCode == Activity.RESULT_OK && selectSpeciesResultIntent != null) {
                    Species species = SelectSpeciesActivity.Companion.species(selectSpeciesResultIntent);
                    // The original species is overwritten only when the extra is present; a
                    // missing extra keeps the earlier value, whereas branch 4 always clears it.
                    String original = selectSpeciesResultIntent.getStringExtra("originalSpecies");
                    activity.mObservation.setSpecies(species);
                    if (original != null) {
                        activity.mObservation.setOriginalSpecies(original);
                    }
                    activity.displayObservation();
                    return;
                }
                return;
            case 2:
                if (result.getResultCode() == Activity.RESULT_OK && (selectTreeResultIntent = result.getData()) != null) {
                    activity.mObservation.setTree(EditDateDialog.Companion.tree(selectTreeResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            case 3:
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The returned data is ignored: RESULT_OK alone starts tracking under the tag
                    // "observation".
                    activity.mLocationProvider.startLocationTracking("observation");
                    activity.mTrackingEnabled = true;
                    activity.displayObservation();
                    return;
                }
                return;
            case 4:
                if (result.getResultCode() == Activity.RESULT_OK && (identificationResultIntent = result.getData()) != null) {
                    // For example, if identification returns the species already set, the
                    // observation, the display and the event log all stay as they were.
                    Species identifiedSpecies = IdentificationActivity.species(identificationResultIntent);
                    // The species, the cleared original species, the redraw and the tracking event
                    // all apply only when the returned species differs from the current one.
                    if (!identifiedSpecies.equals(activity.mObservation.getSpecies())) {
                        activity.mObservation.setSpecies(identifiedSpecies);
                        activity.mObservation.setOriginalSpecies(null);
                        activity.displayObservation();
                        EventTracker.INSTANCE.event("accept_identified_species", "observation");
                        return;
                    }
                    return;
                }
                return;
            case 5:
                int duplicateSpeciesResultCode = result.getResultCode();
                Intent duplicateSpeciesResultIntent = result.getData();
                // The new screen is addressed by observationId, so a result for an observation
                // that has no id yet is dropped.
                if (duplicateSpeciesResultCode == Activity.RESULT_OK && duplicateSpeciesResultIntent != null && activity.mObservation.getId() != null) {
                    Species duplicateSpecies = SelectSpeciesActivity.Companion.species(duplicateSpeciesResultIntent);
                    String duplicateOriginalSpecies = duplicateSpeciesResultIntent.getStringExtra("originalSpecies");
                    // The targetSpecies extra from this activity's own launching intent is passed
                    // on unchanged and may be null.
                    Species target = Compat.getSerializableOrNull(activity.getIntent(), "targetSpecies", Species.class);
                    ObservationId observationId = activity.mObservation.getId();
                    EnumSet enumSet = activity.mDuplicateAttributes;
                    Intent intent = new Intent(activity, ObservationActivity.class);
                    intent.putExtra("observationId", observationId);
                    intent.putExtra("species", duplicateSpecies);
                    intent.putExtra("originalSpecies", duplicateOriginalSpecies);
                    intent.putExtra("targetSpecies", target);
                    // The activity's current attribute set goes into the extra as a Serializable
                    // EnumSet.
                    intent.putExtra("attributes", enumSet);
                    intent.putExtra("withToast", true);
                    activity.duplicateObservationAction.launch(intent);
                    return;
                }
                return;
            case 6:
                int duplicateResultCode = result.getResultCode();
                Intent duplicateResultIntent = result.getData();
                if (duplicateResultCode == Activity.RESULT_OK && duplicateResultIntent != null) {
                    Intent resultData = new Intent();
                    // Only the returned observation id is copied into the fresh result intent; any
                    // other extras of the returned intent are not forwarded.
                    resultData.putExtra("observationId", Compat.getSerializableValue(duplicateResultIntent, "observationId", ObservationId.class));
                    resultData.putExtra("duplicated", true);
                    // The result is set before finish so the caller receives the id and the
                    // duplicated flag.
                    activity.setResult(Activity.RESULT_OK, resultData);
                    activity.finish();
                    return;
                }
                return;
            case 7:
                if (result.getResultCode() == Activity.RESULT_OK && (selectHabitatResultIntent = result.getData()) != null) {
                    activity.mObservation.setHabitat(EditDateDialog.Companion.habitat(selectHabitatResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            case 8:
                if (result.getResultCode() == Activity.RESULT_OK && (selectHabitatTypeResultIntent = result.getData()) != null) {
                    // The helper's name habitatType$1 is used as it stands.
                    activity.mObservation.setHabitatType(EditDateDialog.Companion.habitatType$1(selectHabitatTypeResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            case 9:
                if (result.getResultCode() == Activity.RESULT_OK && (selectHostResultIntent = result.getData()) != null) {
                    activity.mObservation.setHost(EditDateDialog.Companion.host(selectHostResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            case 10:
                int identificationBookResultCode = result.getResultCode();
                Intent selectIdentificationBookResultIntent = result.getData();
                if (identificationBookResultCode == Activity.RESULT_OK && selectIdentificationBookResultIntent != null) {
                    activity.mObservation.setIdentificationBook(EditDateDialog.Companion.identificationBook(selectIdentificationBookResultIntent));
                    // The free text is assigned even when the extra is absent, so a missing extra
                    // replaces any earlier text with null.
                    activity.mObservation.setIdentificationBookFreeText(selectIdentificationBookResultIntent.getStringExtra("identificationBookFreeText"));
                    activity.displayObservation();
                    return;
                }
                return;
            case 11:
                if (result.getResultCode() == Activity.RESULT_OK && (selectLandscapeStructureResultIntent = result.getData()) != null) {
                    activity.mObservation.setLandscapeStructure(EditDateDialog.Companion.landscapeStructure(selectLandscapeStructureResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            case 12:
                if (result.getResultCode() == Activity.RESULT_OK && (selectMicroHabitatResultIntent = result.getData()) != null) {
                    activity.mObservation.setMicroHabitat(EditDateDialog.Companion.microHabitat(selectMicroHabitatResultIntent));
                    activity.displayObservation();
                    return;
                }
                return;
            default:
                // This branch also serves every selector above 12 and every negative one.
                if (result.getResultCode() == Activity.RESULT_OK && (selectProjectResultIntent = result.getData()) != null) {
                    Project project = EditDateDialog.Companion.project(selectProjectResultIntent);
                    activity.mObservation.setProject(project);
                    // Marks the project as explicitly chosen, independent of the hint computed
                    // below.
                    activity.mProjectAccepted = true;
                    DomainService service = DependencyProvider.domainService(activity);
                    // A missing general default leaves generalProject null, so the comparisons
                    // below treat "no default" as a project value of null.
                    DefaultProject defaultProject = service.defaultProject();
                    if (defaultProject != null) {
                        generalProject = defaultProject.project;
                    } else {
                        generalProject = null;
                    }
                    // This chain assumes the observation already has a species with a species
                    // group.
                    DefaultProject defaultProjectForSpeciesGroup = service.defaultProject(activity.mObservation.getSpecies().getSpeciesGroup().getId());
                    Project speciesGroupProject = defaultProjectForSpeciesGroup != null ? defaultProjectForSpeciesGroup.project : null;
                    // A species-group default counts only when it differs from the general
                    // default; otherwise it becomes null.
                    Project projectBySpeciesGroup = Objects.equals(speciesGroupProject, generalProject) ? null : speciesGroupProject;
                    // The chosen project counts only when it differs from the general default;
                    // choosing the general default gives null.
                    Project chosenProject = !Objects.equals(activity.mObservation.getProject(), generalProject) ? activity.mObservation.getProject() : null;
                    // With general default G and group default S: choosing S gives S vs S, so no
                    // hint; choosing G gives null vs S, so the hint shows. If S equals G, the
                    // group value is null: choosing G gives null vs null, so no hint, and any
                    // other project P gives P vs null, so the hint shows.
                    activity.mShowDefaultProjectHint = !Objects.equals(chosenProject, projectBySpeciesGroup);
                    activity.displayObservation();
                    return;
                }
                return;
        }
    }
}
