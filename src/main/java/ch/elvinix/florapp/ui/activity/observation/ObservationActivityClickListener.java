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

/**
 * One listener type serves many views of ObservationActivity. Each instance runs one of the
 * activity's click handlers, chosen by classId.
 */
public final /* synthetic */ class ObservationActivityClickListener implements View.OnClickListener {
    // Selects which of the activity's click handlers this listener runs
    public final /* synthetic */ int classId;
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
        ObservationActivity observationActivity = this.activity;
        switch (this.classId) {
            case 0:
                observationActivity.selectSpeciesAction.launch(SelectSpeciesActivity.Companion.intent(observationActivity, SelectSpeciesActivity.UsageContext.OBSERVATION, (Species) Compat.getSerializableOrNull(observationActivity.getIntent(), "targetSpecies", Species.class)));
                return;
            case 1:
                // Tracking is switched off only if the observation is editable, not deleted,
                // tracking is on and a location already exists. Location and messages are redrawn
                // before tracking stops, so the map gets the location as it is now.
                if (observationActivity.mObservation.getCanEdit() && observationActivity.mState != ObservationActivity.State.DELETED && observationActivity.mTrackingEnabled && observationActivity.mObservation.getLocation() != null) {
                    observationActivity.mTrackingEnabled = false;
                    observationActivity.displayLocation();
                    observationActivity.displayMessages();
                    observationActivity.mLocationProvider.stopLocationTracking("observation");
                }
                Intent intent = new Intent(observationActivity, MapActivity.class);
                // The whole observation goes to the map under the key "observation". The edited
                // location comes back through editLocationAction.
                intent.putExtra("observation", observationActivity.mObservation);
                observationActivity.editLocationAction.launch(intent);
                return;
            case 2:
                observationActivity.editSpecimenLabelAction.launch(new EditTextDialog(R.string.observation_specimen_label, observationActivity.mObservation.getSpecimenLabel(), false));
                return;
            case 3:
                String infoUrl = observationActivity.mObservation.getSpecies().getInfoUrl();
                // Without an info URL, the click does nothing.
                if (infoUrl != null) {
                    Util.openUrlInBrowser(observationActivity, infoUrl);
                    return;
                }
                return;
            case 4:
                observationActivity.editDeterminerAction.launch(new EditTextDialog(R.string.observation_determiner, observationActivity.mObservation.getDeterminer()));
                return;
            case 5:
                observationActivity.selectDeterminerAction.launch(new SelectDeterminerDialog());
                return;
            case 6:
                observationActivity.editLocalityDescriptionAction.launch(new EditTextDialog(R.string.observation_locality_description, observationActivity.mObservation.getLocalityDescription(), true));
                return;
            case 7:
                observationActivity.selectLocalityDescriptionAction.launch(new SelectLocalityDescriptionDialog());
                return;
            case 8:
                observationActivity.selectOriginAction.launch(new SelectOriginDialog());
                return;
            case 9:
                observationActivity.selectUnitAction.launch(new SelectUnitDialog());
                return;
            case 10:
                // The abundance choices depend on the species group, so this needs a species and a
                // species group that are not null.
                observationActivity.selectAbundanceAction.launch(new SelectAbundanceDialog(observationActivity.mObservation.getSpecies().getSpeciesGroup().getAbundanceType(), R.string.select_abundance_title));
                return;
            case 11:
                observationActivity.editAbundanceCommentAction.launch(new EditTextDialog(R.string.observation_abundance_comment, observationActivity.mObservation.getAbundanceComment(), true));
                return;
            case 12:
                // Only records that the project was accepted and redraws it. No dialog is opened.
                observationActivity.mProjectAccepted = true;
                observationActivity.displayProject();
                return;
            case 13:
                observationActivity.selectAbundanceCommentAction.launch(new SelectAbundanceCommentDialog());
                return;
            case 14:
                observationActivity.selectDominanceAction.launch(new SelectDominanceDialog(observationActivity.mObservation.getSurveyType()));
                return;
            case 15:
                // The first and last values of originalSpeciesLengthRange are passed as the lower
                // and upper length limits.
                observationActivity.editOriginalSpeciesAction.launch(new EditTextDialog(R.string.observation_original_species, observationActivity.mObservation.getOriginalSpecies(), false, Observation.originalSpeciesLengthRange.getFirst(), Observation.originalSpeciesLengthRange.getLast()));
                return;
            case 16:
                Intent habitatIntent = new Intent(observationActivity, SelectHabitatActivity.class);
                observationActivity.selectHabitatAction.launch(habitatIntent);
                return;
            case 17:
                observationActivity.editHabitatDescriptionAction.launch(new EditTextDialog(R.string.observation_habitat_description, observationActivity.mObservation.getHabitatDescription(), true));
                return;
            case 18:
                observationActivity.selectHabitatDescriptionAction.launch(new SelectHabitatDescriptionDialog());
                return;
            case 19:
                Intent habitatTypeIntent = new Intent(observationActivity, SelectHabitatTypeActivity.class);
                observationActivity.selectHabitatTypeAction.launch(habitatTypeIntent);
                return;
            case 20:
                Intent landscapeStructureIntent = new Intent(observationActivity, SelectLandscapeStructureActivity.class);
                observationActivity.selectLandscapeStructureAction.launch(landscapeStructureIntent);
                return;
            case 21:
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.observation_dbh);
                bundle.putInt("unit", R.string.observation_dbh_unit);
                // IntProgression first and last are both inclusive. For a range 1..300, minValue
                // is 1 and maxValue is 300.
                bundle.putInt("minValue", Observation.dbhRange.getFirst());
                bundle.putInt("maxValue", Observation.dbhRange.getLast());
                // A diameter that is not set is passed as null, so the dialog opens without a
                // value.
                bundle.putSerializable("value", observationActivity.mObservation.getTreeDiameterAtBreastHeight());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                observationActivity.editDbhAction.launch(editNumberDialog);
                return;
            case 22:
                Intent microHabitatIntent = new Intent(observationActivity, SelectMicroHabitatActivity.class);
                observationActivity.selectMicroHabitatAction.launch(microHabitatIntent);
                return;
            case 23:
                // The default project is stored per species group id. A null project is passed as
                // is and shown with the default-projects label below.
                DependencyProvider.domainService(observationActivity).setDefaultProject(observationActivity.mObservation.getSpecies().getSpeciesGroup().getId(), observationActivity.mObservation.getProject());
                // The hint is cleared before displayProject so the redraw no longer shows it.
                observationActivity.mShowDefaultProjectHint = false;
                observationActivity.displayProject();
                String name = observationActivity.mObservation.getProject() == null ? observationActivity.getString(R.string.default_projects_default) : observationActivity.mObservation.getProject().getName();
                // Fills the {project} and {group} placeholders of the string resource. Each
                // replace call swaps every occurrence.
                String message = observationActivity.getString(R.string.observation_project_default_set).replace("{project}", name).replace("{group}", observationActivity.mObservation.getSpecies().getSpeciesGroup().getName());
                Snackbar snackbar = Snackbar.make(observationActivity.getWindow().getDecorView(), message, Snackbar.LENGTH_LONG);
                // The message with project and group names can be long, so the text view may wrap
                // to five lines. The lookup is null-checked because the snackbar layout might not
                // contain this id.
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                if (textView != null) {
                    textView.setMaxLines(5);
                }
                snackbar.show();
                return;
            case 24:
                observationActivity.selectSpecialLocationAction.launch(new SelectSpecialLocationDialog());
                return;
            case 25:
                observationActivity.selectPopulationSizeAction.launch(new SelectPopulationSizeDialog());
                return;
            case 26:
                observationActivity.selectPhenologyAction.launch(new SelectPhenologyDialog(observationActivity.mObservation.getSpecies().getSpeciesGroup().getPhenologyType()));
                return;
            case 27:
                // Identification starts from the current species, time, location and pictures. The
                // event is tracked only after the launch call returns.
                observationActivity.identifySpeciesAction.launch(IdentificationActivity.Companion.intent(observationActivity, observationActivity.mObservation.getSpecies().getId(), observationActivity.mObservation.getTime(), observationActivity.mObservation.getLocation(), observationActivity.mObservation.getPictures()));
                EventTracker.INSTANCE.event("start_identification", "observation");
                return;
            case 28:
                observationActivity.selectVitalityAction.launch(new SelectVitalityDialog(observationActivity.mObservation.getSurveyType()));
                return;
            case 30:
                // Hides the default-project hint for the rest of this screen, then redraws the
                // project row without it.
                observationActivity.mShowDefaultProjectHint = false;
                observationActivity.displayProject();
                return;
            case 31:
                observationActivity.selectSubstrateDescriptionAction.launch(new SelectSubstrateDescriptionDialog());
                return;
            case 32:
                observationActivity.selectWoodDegradationAction.launch(new SelectWoodDegradationDialog());
                return;
            case 33:
                observationActivity.selectWoodTypeAction.launch(new SelectWoodTypeDialog());
                return;
            case 34:
                Intent hostIntent = new Intent(observationActivity, SelectHostActivity.class);
                observationActivity.selectHostAction.launch(hostIntent);
                return;
            case 35:
                Intent treeIntent = new Intent(observationActivity, SelectTreeActivity.class);
                observationActivity.selectTreeAction.launch(treeIntent);
                return;
            case 36:
                String identificationBookFreeText = observationActivity.mObservation.getIdentificationBookFreeText();
                // With free text already entered, the book is edited as text. A null or empty
                // value opens the picker of listed books instead.
                if (identificationBookFreeText == null || identificationBookFreeText.length() == 0) {
                    Intent bookIntent = new Intent(observationActivity, SelectIdentificationBookActivity.class);
                    observationActivity.selectIdentificationBookAction.launch(bookIntent);
                    return;
                } else {
                    observationActivity.editIdentificationBookAction.launch(new EditTextDialog(R.string.observation_identification_book, observationActivity.mObservation.getIdentificationBookFreeText()));
                    return;
                }
            case 37:
                observationActivity.selectFreeTextIdentificationBookAction.launch(new SelectIdentificationBookDialog());
                return;
            case 38:
                observationActivity.selectFertilityAction.launch(new SelectFertilityDialog());
                return;
            case 39:
                observationActivity.selectOriginalSpeciesAction.launch(new SelectOriginalSpeciesDialog());
                return;
            case 40:
                observationActivity.editCommentAction.launch(new EditTextDialog(R.string.observation_comment, observationActivity.mObservation.getComment(), true));
                return;
            case 41:
                observationActivity.selectCommentAction.launch(new SelectCommentDialog());
                return;
            case 42:
                observationActivity.selectEvolutionAction.launch(new SelectEvolutionDialog());
                return;
            case 43:
                observationActivity.editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.OBSERVATION, observationActivity.mObservation.getTime()));
                return;
            case 44:
                observationActivity.selectControlAction.launch(new SelectControlDialog());
                return;
            case 45:
                // Goes through the dispatcher rather than finishing directly, so registered back
                // callbacks run as they would for the system back button.
                observationActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 46:
                // Hides all four field errors first, so only the errors from this validation end up
                // visible.
                ArrayList<View> errorViews = new ArrayList<>(Arrays.asList(new TextView[]{observationActivity.mBinding.locationError, observationActivity.mBinding.timeError, observationActivity.mBinding.unitError, observationActivity.mBinding.abundanceError}));
                int size = errorViews.size();
                for (int index = 0; index < size; index++) {
                    errorViews.get(index).setVisibility(View.GONE);
                }
                // The project warning is added after the hide loop, so it stays as it is but is
                // still handed to the error dialog's listeners.
                errorViews.add(0, observationActivity.mBinding.projectWarning);
                List<Observation.Error> errors = observationActivity.mObservation.validate();
                int errorCount = errors.size();
                for (int errorIndex = 0; errorIndex < errorCount; errorIndex++) {
                    Observation.Error error = errors.get(errorIndex);
                    if (error instanceof Observation.Error.NoLocationError) {
                        observationActivity.mBinding.locationError.setVisibility(View.VISIBLE);
                    } else if (error instanceof Observation.Error.TimeInTheFutureError) {
                        observationActivity.mBinding.timeError.setVisibility(View.VISIBLE);
                    } else if ((error instanceof Observation.Error.AbundanceWithoutUnitError) || (error instanceof Observation.Error.AbundanceCommentWithoutUnitError)) {
                        observationActivity.mBinding.unitError.setVisibility(View.VISIBLE);
                    } else if ((error instanceof Observation.Error.UnitWithoutAbundanceError) || (error instanceof Observation.Error.AbundanceCommentWithoutAbundanceError)) {
                        observationActivity.mBinding.abundanceError.setVisibility(View.VISIBLE);
                    }
                }
                // Saves only when validation found nothing and the project warning is not VISIBLE.
                // Otherwise the error dialog below is shown.
                if (errors.isEmpty() && observationActivity.mBinding.projectWarning.getVisibility() != View.VISIBLE) {
                    LocationInfo location = observationActivity.mObservation.getLocation();
                    // A location outside the accepted range blocks saving until the range dialog
                    // is answered. A missing location skips both location checks.
                    if (location != null && !location.isAcceptedLocation()) {
                        observationActivity.locationOutsideRangeAction.launch(new LocationOutsideRangeDialog());
                        return;
                    } else if (observationActivity.mIgnoreInaccuracy || location == null || !(location.getAccuracy() > 50.0f)) {
                        DomainService domainService = DependencyProvider.domainService(observationActivity);
                        domainService.saveObservation(observationActivity.mObservation);
                        DefaultProject defaultProject = domainService.defaultProject(observationActivity.mObservation.getSpecies().getSpeciesGroup().getId());
                        if (defaultProject != null && defaultProject.project.equals(observationActivity.mObservation.getProject())) {
                            domainService.setDefaultProject(observationActivity.mObservation.getSpecies().getSpeciesGroup().getId(), observationActivity.mObservation.getProject());
                        }
                        // The toast is shown only when the caller passed "withToast". When the
                        // extra is absent it defaults to false.
                        if (observationActivity.getIntent().getBooleanExtra("withToast", false)) {
                            Toast.makeText(observationActivity, R.string.observation_saved, Toast.LENGTH_SHORT).show();
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("observationId", observationActivity.mObservation.getId());
                        // The caller gets back the saved observation's id under "observationId".
                        observationActivity.setResult(Activity.RESULT_OK, resultIntent);
                        observationActivity.finish();
                        return;
                    } else {
                        observationActivity.locationInaccurateWarningAction.launch(new LocationInaccurateWarningDialog());
                        return;
                    }
                } else {
                    View[] views = errorViews.toArray(new View[0]);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(observationActivity);
                    alertDialogBuilder.setTitle(R.string.observation_error_title);
                    alertDialogBuilder.setMessage(R.string.observation_error_text);
                    // OK and cancel receive the same views, with modes 0 and 1, so dismissing the
                    // dialog either way is handled.
                    alertDialogBuilder.setPositiveButton(R.string.ok, new ObservationActivityScrollFunction(views, 0));
                    alertDialogBuilder.setOnCancelListener(new ObservationActivityScrollFunction(views, 1));
                    alertDialogBuilder.show();
                    return;
                }
            case 47:
                Intent projectsIntent = new Intent(observationActivity, ProjectsActivity.class);
                projectsIntent.putExtra("project", (Serializable) null);
                observationActivity.selectProjectAction.launch(projectsIntent);
                return;
            case 48:
                new LocationHintDialog().show(observationActivity.getSupportFragmentManager(), null);
                return;
            case 49:
                Intent enableLocationIntent = new Intent(observationActivity, EnableLocationActivity.class);
                // Asks only for location to be enabled, without the notification permission
                // request.
                enableLocationIntent.putExtra("withNotificationPermission", false);
                observationActivity.enableGpsForTrackingAction.launch(enableLocationIntent);
                return;
            case 50:
                observationActivity.selectPresenceAction.launch(new SelectPresenceDialog());
                return;
            case 51:
                // Clearing the flag stops the location observer from overwriting the observation's
                // location. The display and messages are redrawn before tracking stops.
                observationActivity.mTrackingEnabled = false;
                observationActivity.displayLocation();
                observationActivity.displayMessages();
                observationActivity.mLocationProvider.stopLocationTracking("observation");
                return;
            case 52:
                // Only the certainties the observation currently allows are offered.
                observationActivity.selectCertaintyAction.launch(new SelectCertaintyDialog(new ArrayList<>(observationActivity.mObservation.getAvailableCertainties())));
                return;
            case 53:
                // The specimen dialog is told whether the observation already has pictures.
                observationActivity.selectSpecimenAction.launch(new SelectSpecimenDialog(!observationActivity.mObservation.getPictures().isEmpty()));
                return;
            // Reached by 29 and by every other id not listed above.
            default:
                observationActivity.editSubstrateDescriptionAction.launch(new EditTextDialog(R.string.observation_substrate_description, observationActivity.mObservation.getSubstrateDescription(), true));
                return;
        }
    }
}
