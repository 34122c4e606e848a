package ch.elvinix.florapp.ui.activity.observation;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.databinding.ObservationActivityBinding;
import ch.elvinix.florapp.domain.DomainService;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity;
import ch.elvinix.florapp.ui.activity.hosts.SelectHostActivity;
import ch.elvinix.florapp.ui.activity.identificationbooks.SelectIdentificationBookActivity;
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity;
import ch.elvinix.florapp.ui.activity.trees.SelectTreeActivity;
import ch.elvinix.florapp.ui.common.dialog.AlertDialogBuilder;
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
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

/**
 * One listener type serves many views, and switching_field picks the action. Any value not matched
 * below, including out-of-range ones, opens the specimen dialog.
 */
public final class ObservationActivityClickListener implements View.OnClickListener {
    public final int switching_field;
    public final ObservationActivity activity;

    public ObservationActivityClickListener(ObservationActivity observationActivity, int i) {
        this.switching_field = i;
        this.activity = observationActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.switching_field;
        ObservationActivity observationActivity = this.activity;
        switch (i) {
            case 0:
                // Hides the default-project hint for the rest of this screen, then redraws the
                // project row without it.
                observationActivity.mShowDefaultProjectHint = false;
                observationActivity.displayProject();
                return;
            case 1:
                observationActivity.selectSubstrateDescriptionAction.launch(new SelectSubstrateDescriptionDialog());
                return;
            case 2:
                observationActivity.selectWoodDegradationAction.launch(new SelectWoodDegradationDialog());
                return;
            case 3:
                observationActivity.selectWoodTypeAction.launch(new SelectWoodTypeDialog());
                return;
            case 4:
                Intent hostIntent = new Intent(observationActivity, SelectHostActivity.class);
                observationActivity.selectHostAction.launch(hostIntent);
                return;
            case 5:
                Intent treeIntent = new Intent(observationActivity, SelectTreeActivity.class);
                observationActivity.selectTreeAction.launch(treeIntent);
                return;
            case 6:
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
            case 7:
                observationActivity.selectFreeTextIdentificationBookAction.launch(new SelectIdentificationBookDialog());
                return;
            case 8:
                observationActivity.selectFertilityAction.launch(new SelectFertilityDialog());
                return;
            case 9:
                observationActivity.selectOriginalSpeciesAction.launch(new SelectOriginalSpeciesDialog());
                return;
            case 10:
                observationActivity.editCommentAction.launch(new EditTextDialog(R.string.observation_comment, observationActivity.mObservation.getComment(), true));
                return;
            case 11:
                observationActivity.selectCommentAction.launch(new SelectCommentDialog());
                return;
            case 12:
                observationActivity.selectEvolutionAction.launch(new SelectEvolutionDialog());
                return;
            case 13:
                observationActivity.editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.OBSERVATION, observationActivity.mObservation.getTime()));
                return;
            case 14:
                observationActivity.selectControlAction.launch(new SelectControlDialog());
                return;
            case 15:
                // Goes through the dispatcher rather than finishing directly, so registered back
                // callbacks run as they would for the system back button.
                observationActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 16:
                ObservationActivityBinding observationActivityBinding = observationActivity.mBinding;
                // Hides all four field errors first (8 is View.GONE), so only the errors from this
                // validation end up visible.
                ArrayList errorViews = new ArrayList(Arrays.asList(new TextView[]{observationActivityBinding.locationError, observationActivityBinding.timeError, observationActivityBinding.unitError, observationActivityBinding.abundanceError}));
                int size = errorViews.size();
                for (int index = 0; index < size; index++) {
                    ((View) errorViews.get(index)).setVisibility(8);
                }
                // The project warning is added after the hide loop, so it stays as it is but is
                // still handed to the error dialog's listeners.
                errorViews.add(0, observationActivity.mBinding.projectWarning);
                ArrayList errors = (ArrayList) observationActivity.mObservation.validate();
                int errorCount = errors.size();
                for (int errorIndex = 0; errorIndex < errorCount; errorIndex++) {
                    Observation.Error error = (Observation.Error) errors.get(errorIndex);
                    if (error instanceof Observation.Error.NoLocationError) {
                        observationActivity.mBinding.locationError.setVisibility(0);
                    } else if (error instanceof Observation.Error.TimeInTheFutureError) {
                        observationActivity.mBinding.timeError.setVisibility(0);
                    } else if ((error instanceof Observation.Error.AbundanceWithoutUnitError) || (error instanceof Observation.Error.AbundanceCommentWithoutUnitError)) {
                        observationActivity.mBinding.unitError.setVisibility(0);
                    } else if ((error instanceof Observation.Error.UnitWithoutAbundanceError) || (error instanceof Observation.Error.AbundanceCommentWithoutAbundanceError)) {
                        observationActivity.mBinding.abundanceError.setVisibility(0);
                    }
                }
                // Saves only when validation found nothing and the project warning is not VISIBLE
                // (0). Otherwise the error dialog below is shown.
                if (errors.isEmpty() && observationActivity.mBinding.projectWarning.getVisibility() != 0) {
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
                            Toast.makeText(observationActivity, R.string.observation_saved, 0).show();
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("observationId", observationActivity.mObservation.getId());
                        // -1 is RESULT_OK. The caller gets back the saved observation's id under
                        // "observationId".
                        observationActivity.setResult(-1, resultIntent);
                        observationActivity.finish();
                        return;
                    } else {
                        observationActivity.locationInaccurateWarningAction.launch(new LocationInaccurateWarningDialog());
                        return;
                    }
                } else {
                    View[] views = (View[]) errorViews.toArray(new View[0]);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(observationActivity);
                    alertDialogBuilder.setTitle(R.string.observation_error_title);
                    alertDialogBuilder.setMessage(R.string.observation_error_text);
                    // OK and cancel receive the same views, with modes 0 and 1, so dismissing the
                    // dialog either way is handled.
                    alertDialogBuilder.setPositiveButton(R.string.ok, new ObservationActivityErrorDialogListener(views, 0));
                    alertDialogBuilder.setOnCancelListener(new ObservationActivityErrorDialogListener(views, 1));
                    alertDialogBuilder.show();
                    return;
                }
            case 17:
                Intent projectsIntent = new Intent(observationActivity, ProjectsActivity.class);
                projectsIntent.putExtra("project", (Serializable) null);
                observationActivity.selectProjectAction.launch(projectsIntent);
                return;
            case 18:
                new LocationHintDialog().show(observationActivity.getSupportFragmentManager(), null);
                return;
            case 19:
                Intent enableLocationIntent = new Intent(observationActivity, EnableLocationActivity.class);
                // Asks only for location to be enabled, without the notification permission
                // request.
                enableLocationIntent.putExtra("withNotificationPermission", false);
                observationActivity.enableGpsForTrackingAction.launch(enableLocationIntent);
                return;
            case 20:
                observationActivity.selectPresenceAction.launch(new SelectPresenceDialog());
                return;
            case 21:
                // Clearing the flag stops the location observer from overwriting the observation's
                // location. The display and messages are redrawn before tracking stops.
                observationActivity.mTrackingEnabled = false;
                observationActivity.displayLocation();
                observationActivity.displayMessages();
                observationActivity.mLocationProvider.stopLocationTracking("observation");
                return;
            case 22:
                // Only the certainties the observation currently allows are offered.
                observationActivity.selectCertaintyAction.launch(new SelectCertaintyDialog(observationActivity.mObservation.getAvailableCertainties()));
                return;
            default:
                // The specimen dialog is told whether the observation already has pictures.
                observationActivity.selectSpecimenAction.launch(new SelectSpecimenDialog(!observationActivity.mObservation.getPictures().isEmpty()));
                return;
        }
    }
}
