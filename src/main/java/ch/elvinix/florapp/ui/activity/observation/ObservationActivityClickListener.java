/*
 * Routes each click on the observation screen to one handler chosen by the integer classId fixed
 * at construction, so one listener class serves many buttons of ObservationActivity. Most handlers
 * read the current state of activity.mObservation and start one of the activity's registered
 * launchers with a dialog or an Intent; results come back through those launchers, not through
 * this class. A few handlers set activity fields such as mTrackingEnabled, mProjectAccepted or
 * mShowDefaultProjectHint directly and then call the activity's display methods to redraw. The
 * save handler validates the observation, shows field errors and checks the location, then either
 * saves through DomainService and finishes the activity, or opens an error dialog whose buttons
 * use ObservationActivityScrollFunction to scroll to the first visible error.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import ch.elvinix.florapp.R;
import ch.elvinix.florapp.util.Util;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Species;
import ch.elvinix.florapp.infrastructure.tracking.EventTracker;
import ch.elvinix.florapp.ui.activity.habitats.SelectHabitatActivity;
import ch.elvinix.florapp.ui.activity.habitattypes.SelectHabitatTypeActivity;
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity;
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity;
import ch.elvinix.florapp.ui.activity.map.MapActivity;
import ch.elvinix.florapp.ui.activity.microhabitats.SelectMicroHabitatActivity;
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.SelectAbundanceCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectDeterminerDialog;
import ch.elvinix.florapp.ui.dialog.SelectDominanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectHabitatDescriptionDialog;
import ch.elvinix.florapp.ui.dialog.SelectLocalityDescriptionDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog;
import ch.elvinix.florapp.ui.dialog.SelectPhenologyDialog;
import ch.elvinix.florapp.ui.dialog.SelectPopulationSizeDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecialLocationDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;
import ch.elvinix.florapp.ui.dialog.SelectVitalityDialog;
import ch.elvinix.florapp.util.Compat;

import android.widget.Toast;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity;
import ch.elvinix.florapp.ui.activity.hosts.SelectHostActivity;
import ch.elvinix.florapp.ui.activity.identificationbooks.SelectIdentificationBookActivity;
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity;
import ch.elvinix.florapp.ui.activity.trees.SelectTreeActivity;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog;
import ch.elvinix.florapp.ui.dialog.LocationHintDialog;
import ch.elvinix.florapp.ui.dialog.LocationInaccurateWarningDialog;
import ch.elvinix.florapp.ui.dialog.LocationOutsideRangeDialog;
import ch.elvinix.florapp.ui.dialog.SelectCertaintyDialog;
import ch.elvinix.florapp.ui.dialog.SelectCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectControlDialog;
import ch.elvinix.florapp.ui.dialog.SelectEvolutionDialog;
import ch.elvinix.florapp.ui.dialog.SelectFertilityDialog;
import ch.elvinix.florapp.ui.dialog.SelectIdentificationBookDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginalSpeciesDialog;
import ch.elvinix.florapp.ui.dialog.SelectPresenceDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecimenDialog;
import ch.elvinix.florapp.ui.dialog.SelectSubstrateDescriptionDialog;
import ch.elvinix.florapp.ui.dialog.SelectWoodDegradationDialog;
import ch.elvinix.florapp.ui.dialog.SelectWoodTypeDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.material.snackbar.Snackbar;

public final /* synthetic */ class ObservationActivityClickListener implements View.OnClickListener {
    // Selects which of the activity's click handlers this listener runs
    public final /* synthetic */ int classId;
    /**
     * Activity whose fields and launchers every handler reads and writes; apart from this and
     * classId the listener keeps no state of its own.
     */
    public final /* synthetic */ ObservationActivity activity;

    /**
     * Ids 30 to 53 are the handlers that ObservationActivityClickListener.2 held as 0 to 22 and its
     * default (53, the specimen dialog). Any value of classId not listed falls through to the
     * substrate description editor.
     */
    public /* synthetic */ ObservationActivityClickListener(ObservationActivity observationActivity, int classId) {
        this.classId = classId;
        this.activity = observationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case ends in return, so exactly one handler runs per click; an id with no case,
        // such as 29, reaches default.
        switch (this.classId) {
            case 0:
                // Passes the "targetSpecies" extra of the activity's start Intent, or null when
                // that extra is absent, on to the species picker's intent builder.
                activity.selectSpeciesAction.launch(SelectSpeciesActivity.Companion.intent(activity, SelectSpeciesActivity.UsageContext.OBSERVATION, (Species) Compat.getSerializableOrNull(activity.getIntent(), "targetSpecies", Species.class)));
                return;
            case 1:
                // Live tracking is stopped before the map opens only when the observation is
                // editable, not deleted, tracking is on and a location already exists; with
                // tracking on but no location yet, this handler leaves tracking running. The map
                // is opened in every case.
                if (activity.mObservation.getCanEdit() && activity.mState != ObservationActivity.State.DELETED && activity.mTrackingEnabled && activity.mObservation.getLocation() != null) {
                    activity.mTrackingEnabled = false;
                    // The flag is cleared before the redraw calls, so they see tracking as off.
                    activity.displayLocation();
                    activity.displayMessages();
                    // Tracking is stopped under the "observation" key, the same key case 51 uses.
                    activity.mLocationProvider.stopLocationTracking("observation");
                }
                Intent intent = new Intent(activity, MapActivity.class);
                // The whole observation goes to MapActivity as an extra, and editLocationAction
                // receives the result.
                intent.putExtra("observation", activity.mObservation);
                activity.editLocationAction.launch(intent);
                return;
            case 2:
                activity.editSpecimenLabelAction.launch(new EditTextDialog(R.string.observation_specimen_label, activity.mObservation.getSpecimenLabel(), false));
                return;
            case 3:
                // A species without an info URL makes this click do nothing.
                String infoUrl = activity.mObservation.getSpecies().getInfoUrl();
                if (infoUrl != null) {
                    Util.openUrlInBrowser(activity, infoUrl);
                    return;
                }
                return;
            case 4:
                activity.editDeterminerAction.launch(new EditTextDialog(R.string.observation_determiner, activity.mObservation.getDeterminer()));
                return;
            case 5:
                activity.selectDeterminerAction.launch(new SelectDeterminerDialog());
                return;
            case 6:
                activity.editLocalityDescriptionAction.launch(new EditTextDialog(R.string.observation_locality_description, activity.mObservation.getLocalityDescription(), true));
                return;
            case 7:
                activity.selectLocalityDescriptionAction.launch(new SelectLocalityDescriptionDialog());
                return;
            case 8:
                activity.selectOriginAction.launch(new SelectOriginDialog());
                return;
            case 9:
                activity.selectUnitAction.launch(new SelectUnitDialog());
                return;
            case 10:
                // The choices offered depend on the abundance type of the species' group.
                activity.selectAbundanceAction.launch(new SelectAbundanceDialog(activity.mObservation.getSpecies().getSpeciesGroup().getAbundanceType(), R.string.select_abundance_title));
                return;
            case 11:
                activity.editAbundanceCommentAction.launch(new EditTextDialog(R.string.observation_abundance_comment, activity.mObservation.getAbundanceComment(), true));
                return;
            case 12:
                // Accepting the project only sets the flag and redraws; nothing is stored here.
                activity.mProjectAccepted = true;
                activity.displayProject();
                return;
            case 13:
                activity.selectAbundanceCommentAction.launch(new SelectAbundanceCommentDialog());
                return;
            case 14:
                // The dominance dialog, like the vitality dialog in case 28, is given the
                // observation's survey type.
                activity.selectDominanceAction.launch(new SelectDominanceDialog(activity.mObservation.getSurveyType()));
                return;
            case 15:
                // The first and last values of Observation.originalSpeciesLengthRange are passed
                // as the editor's length limits.
                activity.editOriginalSpeciesAction.launch(new EditTextDialog(R.string.observation_original_species, activity.mObservation.getOriginalSpecies(), false, Observation.originalSpeciesLengthRange.getFirst(), Observation.originalSpeciesLengthRange.getLast()));
                return;
            case 16:
                Intent habitatIntent = new Intent(activity, SelectHabitatActivity.class);
                activity.selectHabitatAction.launch(habitatIntent);
                return;
            case 17:
                activity.editHabitatDescriptionAction.launch(new EditTextDialog(R.string.observation_habitat_description, activity.mObservation.getHabitatDescription(), true));
                return;
            case 18:
                activity.selectHabitatDescriptionAction.launch(new SelectHabitatDescriptionDialog());
                return;
            case 19:
                Intent habitatTypeIntent = new Intent(activity, SelectHabitatTypeActivity.class);
                activity.selectHabitatTypeAction.launch(habitatTypeIntent);
                return;
            case 20:
                Intent landscapeStructureIntent = new Intent(activity, SelectLandscapeStructureActivity.class);
                activity.selectLandscapeStructureAction.launch(landscapeStructureIntent);
                return;
            case 21:
                // EditNumberDialog takes its settings as fragment arguments: title and unit string
                // ids, the bounds from Observation.dbhRange, and the current diameter stored as a
                // Serializable.
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.observation_dbh);
                bundle.putInt("unit", R.string.observation_dbh_unit);
                bundle.putInt("minValue", Observation.dbhRange.getFirst());
                bundle.putInt("maxValue", Observation.dbhRange.getLast());
                bundle.putSerializable("value", activity.mObservation.getTreeDiameterAtBreastHeight());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                activity.editDbhAction.launch(editNumberDialog);
                return;
            case 22:
                Intent microHabitatIntent = new Intent(activity, SelectMicroHabitatActivity.class);
                activity.selectMicroHabitatAction.launch(microHabitatIntent);
                return;
            case 23:
                // Stores the observation's project, which may be null, as the default for its
                // species group, then hides the default-project hint.
                DependencyProvider.domainService(activity).setDefaultProject(activity.mObservation.getSpecies().getSpeciesGroup().getId(), activity.mObservation.getProject());
                activity.mShowDefaultProjectHint = false;
                activity.displayProject();
                // A null project is named by the default-projects label; the template then gets
                // {project} and {group} replaced, e.g. project "A" and group "B" turn "{project}
                // for {group}" into "A for B".
                String name = activity.mObservation.getProject() == null ? activity.getString(R.string.default_projects_default) : activity.mObservation.getProject().getName();
                String message = activity.getString(R.string.observation_project_default_set).replace("{project}", name).replace("{group}", activity.mObservation.getSpecies().getSpeciesGroup().getName());
                Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView(), message, Snackbar.LENGTH_LONG);
                // Lets the long message wrap to up to five lines; the view found by id is
                // null-checked before use.
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                if (textView != null) {
                    textView.setMaxLines(5);
                }
                snackbar.show();
                return;
            case 24:
                activity.selectSpecialLocationAction.launch(new SelectSpecialLocationDialog());
                return;
            case 25:
                activity.selectPopulationSizeAction.launch(new SelectPopulationSizeDialog());
                return;
            case 26:
                // The phenology choices follow the phenology type of the species' group.
                activity.selectPhenologyAction.launch(new SelectPhenologyDialog(activity.mObservation.getSpecies().getSpeciesGroup().getPhenologyType()));
                return;
            case 27:
                // The identification screen gets the observation's species id, time, location and
                // pictures; the tracking event is sent after the launch call.
                activity.identifySpeciesAction.launch(IdentificationActivity.Companion.intent(activity, activity.mObservation.getSpecies().getId(), activity.mObservation.getTime(), activity.mObservation.getLocation(), activity.mObservation.getPictures()));
                EventTracker.INSTANCE.event("start_identification", "observation");
                return;
            case 28:
                activity.selectVitalityAction.launch(new SelectVitalityDialog(activity.mObservation.getSurveyType()));
                return;
            case 30:
                // Dismisses the default-project hint without storing any default, unlike case 23.
                activity.mShowDefaultProjectHint = false;
                activity.displayProject();
                return;
            case 31:
                activity.selectSubstrateDescriptionAction.launch(new SelectSubstrateDescriptionDialog());
                return;
            case 32:
                activity.selectWoodDegradationAction.launch(new SelectWoodDegradationDialog());
                return;
            case 33:
                activity.selectWoodTypeAction.launch(new SelectWoodTypeDialog());
                return;
            case 34:
                Intent hostIntent = new Intent(activity, SelectHostActivity.class);
                activity.selectHostAction.launch(hostIntent);
                return;
            case 35:
                Intent treeIntent = new Intent(activity, SelectTreeActivity.class);
                activity.selectTreeAction.launch(treeIntent);
                return;
            case 36:
                String identificationBookFreeText = activity.mObservation.getIdentificationBookFreeText();
                // A null or empty free-text book opens the book list; any other text opens the
                // text editor on that text, e.g. "" goes to the list and "X" goes to the editor.
                if (identificationBookFreeText == null || identificationBookFreeText.length() == 0) {
                    Intent bookIntent = new Intent(activity, SelectIdentificationBookActivity.class);
                    activity.selectIdentificationBookAction.launch(bookIntent);
                    return;
                } else {
                    activity.editIdentificationBookAction.launch(new EditTextDialog(R.string.observation_identification_book, activity.mObservation.getIdentificationBookFreeText()));
                    return;
                }
            case 37:
                activity.selectFreeTextIdentificationBookAction.launch(new SelectIdentificationBookDialog());
                return;
            case 38:
                activity.selectFertilityAction.launch(new SelectFertilityDialog());
                return;
            case 39:
                activity.selectOriginalSpeciesAction.launch(new SelectOriginalSpeciesDialog());
                return;
            case 40:
                activity.editCommentAction.launch(new EditTextDialog(R.string.observation_comment, activity.mObservation.getComment(), true));
                return;
            case 41:
                activity.selectCommentAction.launch(new SelectCommentDialog());
                return;
            case 42:
                activity.selectEvolutionAction.launch(new SelectEvolutionDialog());
                return;
            case 43:
                activity.editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.OBSERVATION, activity.mObservation.getTime()));
                return;
            case 44:
                activity.selectControlAction.launch(new SelectControlDialog());
                return;
            case 45:
                // Goes through the back dispatcher, so registered back callbacks run just as they
                // would for the system back button.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 46:
                // Hides all four field errors first, so only the errors from this validation end up
                // visible.
                ArrayList<View> errorViews = new ArrayList<>(Arrays.asList(new TextView[]{activity.mBinding.locationError, activity.mBinding.timeError, activity.mBinding.unitError, activity.mBinding.abundanceError}));
                int size = errorViews.size();
                for (int index = 0; index < size; index++) {
                    errorViews.get(index).setVisibility(View.GONE);
                }
                // The project warning is put in front only after the hiding loop, so its
                // visibility is never reset here; the list order becomes project warning,
                // location, time, unit, abundance, which is the order the error dialog searches
                // for a visible view.
                errorViews.add(0, activity.mBinding.projectWarning);
                // Each validation error shows at most one field error: two kinds share the unit
                // error and two share the abundance error. Any other kind shows nothing here but
                // still blocks saving, because the list is not empty.
                List<Observation.Error> errors = activity.mObservation.validate();
                int errorCount = errors.size();
                for (int errorIndex = 0; errorIndex < errorCount; errorIndex++) {
                    Observation.Error error = errors.get(errorIndex);
                    if (error instanceof Observation.Error.NoLocationError) {
                        activity.mBinding.locationError.setVisibility(View.VISIBLE);
                    } else if (error instanceof Observation.Error.TimeInTheFutureError) {
                        activity.mBinding.timeError.setVisibility(View.VISIBLE);
                    } else if ((error instanceof Observation.Error.AbundanceWithoutUnitError) || (error instanceof Observation.Error.AbundanceCommentWithoutUnitError)) {
                        activity.mBinding.unitError.setVisibility(View.VISIBLE);
                    } else if ((error instanceof Observation.Error.UnitWithoutAbundanceError) || (error instanceof Observation.Error.AbundanceCommentWithoutAbundanceError)) {
                        activity.mBinding.abundanceError.setVisibility(View.VISIBLE);
                    }
                }
                // Saves only when validation found nothing and the project warning is not VISIBLE.
                // Otherwise the error dialog below is shown.
                if (errors.isEmpty() && activity.mBinding.projectWarning.getVisibility() != View.VISIBLE) {
                    LocationInfo location = activity.mObservation.getLocation();
                    // A location outside the accepted range is checked before accuracy and stops
                    // the save with its own dialog.
                    if (location != null && !location.isAcceptedLocation()) {
                        activity.locationOutsideRangeAction.launch(new LocationOutsideRangeDialog());
                        return;
                    } else if (activity.mIgnoreInaccuracy || location == null || !(location.getAccuracy() > 50.0f)) {
                        DomainService domainService = DependencyProvider.domainService(activity);
                        domainService.saveObservation(activity.mObservation);
                        // Reads the group's stored default after saving; if it equals the
                        // observation's project, the same default is written again.
                        DefaultProject defaultProject = domainService.defaultProject(activity.mObservation.getSpecies().getSpeciesGroup().getId());
                        if (defaultProject != null && defaultProject.project.equals(activity.mObservation.getProject())) {
                            domainService.setDefaultProject(activity.mObservation.getSpecies().getSpeciesGroup().getId(), activity.mObservation.getProject());
                        }
                        // The toast appears only when the caller passed "withToast" as true.
                        if (activity.getIntent().getBooleanExtra("withToast", false)) {
                            Toast.makeText(activity, R.string.observation_saved, Toast.LENGTH_SHORT).show();
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("observationId", activity.mObservation.getId());
                        // The caller gets back the saved observation's id under "observationId".
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                        return;
                    } else {
                        activity.locationInaccurateWarningAction.launch(new LocationInaccurateWarningDialog());
                        return;
                    }
                } else {
                    // OK passes classId 0 and cancel passes 1, and both scroll to the first
                    // visible view of this array, which holds the project warning and the four
                    // field errors.
                    View[] views = errorViews.toArray(new View[0]);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                    alertDialogBuilder.setTitle(R.string.observation_error_title);
                    alertDialogBuilder.setMessage(R.string.observation_error_text);
                    alertDialogBuilder.setPositiveButton(R.string.ok, new ObservationActivityScrollFunction(views, 0));
                    alertDialogBuilder.setOnCancelListener(new ObservationActivityScrollFunction(views, 1));
                    alertDialogBuilder.show();
                    return;
                }
            case 47:
                Intent projectsIntent = new Intent(activity, ProjectsActivity.class);
                // ProjectsActivity gets an explicit null "project" extra.
                projectsIntent.putExtra("project", (Serializable) null);
                activity.selectProjectAction.launch(projectsIntent);
                return;
            case 48:
                new LocationHintDialog().show(activity.getSupportFragmentManager(), null);
                return;
            case 49:
                Intent enableLocationIntent = new Intent(activity, EnableLocationActivity.class);
                enableLocationIntent.putExtra("withNotificationPermission", false);
                activity.enableGpsForTrackingAction.launch(enableLocationIntent);
                return;
            case 50:
                activity.selectPresenceAction.launch(new SelectPresenceDialog());
                return;
            case 51:
                // Turns tracking off with no conditions, unlike case 1, then redraws and stops the
                // provider's tracking.
                activity.mTrackingEnabled = false;
                activity.displayLocation();
                activity.displayMessages();
                activity.mLocationProvider.stopLocationTracking("observation");
                return;
            case 52:
                // The available certainties are copied into a new ArrayList for the dialog.
                activity.selectCertaintyAction.launch(new SelectCertaintyDialog(new ArrayList<>(activity.mObservation.getAvailableCertainties())));
                return;
            case 53:
                // The specimen dialog is told whether the observation has at least one picture.
                activity.selectSpecimenAction.launch(new SelectSpecimenDialog(!activity.mObservation.getPictures().isEmpty()));
                return;
            default:
                activity.editSubstrateDescriptionAction.launch(new EditTextDialog(R.string.observation_substrate_description, activity.mObservation.getSubstrateDescription(), true));
                return;
        }
    }
}
