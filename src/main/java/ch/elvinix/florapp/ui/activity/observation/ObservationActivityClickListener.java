package ch.elvinix.florapp.ui.activity.observation;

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
import ch.elvinix.florapp.ui.common.activity.BaseViewModelActivity;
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

import com.google.android.material.snackbar.Snackbar;

import kotlin.ranges.IntProgression;

/**
 * One listener type serves many views of ObservationActivity. Each instance runs one of the
 * activity's click handlers, chosen by classId.
 */
public final /* synthetic */ class ObservationActivityClickListener implements View.OnClickListener {
    // Selects which of the activity's click handlers this listener runs
    public final /* synthetic */ int classId;
    public final /* synthetic */ ObservationActivity activity;

    /**
     * Any value of i other than 0 to 28 falls through to the substrate description editor.
     */
    public /* synthetic */ ObservationActivityClickListener(ObservationActivity observationActivity, int i) {
        this.classId = i;
        this.activity = observationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.classId;
        ObservationActivity observationActivity = this.activity;
        switch (i) {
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
                Observation mObservation = observationActivity.mObservation;
                String tag = MapActivity.TAG;
                Intent intent = new Intent(observationActivity, MapActivity.class);
                // The whole observation goes to the map under the key "observation". The edited
                // location comes back through editLocationAction.
                intent.putExtra("observation", mObservation);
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
                observationActivity.editOriginalSpeciesAction.launch(new EditTextDialog(R.string.observation_original_species, observationActivity.mObservation.getOriginalSpecies(), false, Observation.originalSpeciesLengthRange.first, Observation.originalSpeciesLengthRange.last));
                return;
            case 16:
                Intent habitatIntent = new Intent(observationActivity, (Class<?>) SelectHabitatActivity.class);
                observationActivity.selectHabitatAction.launch(habitatIntent);
                return;
            case 17:
                observationActivity.editHabitatDescriptionAction.launch(new EditTextDialog(R.string.observation_habitat_description, observationActivity.mObservation.getHabitatDescription(), true));
                return;
            case 18:
                observationActivity.selectHabitatDescriptionAction.launch(new SelectHabitatDescriptionDialog());
                return;
            case 19:
                Intent habitatTypeIntent = new Intent(observationActivity, (Class<?>) SelectHabitatTypeActivity.class);
                observationActivity.selectHabitatTypeAction.launch(habitatTypeIntent);
                return;
            case 20:
                Intent landscapeStructureIntent = new Intent(observationActivity, (Class<?>) SelectLandscapeStructureActivity.class);
                observationActivity.selectLandscapeStructureAction.launch(landscapeStructureIntent);
                return;
            case 21:
                BaseViewModelActivity.LauncherDialog<EditNumberDialog> editDbhAction = observationActivity.editDbhAction;
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.observation_dbh);
                bundle.putInt("unit", R.string.observation_dbh_unit);
                // IntProgression first and last are both inclusive. For a range 1..300, minValue
                // is 1 and maxValue is 300.
                IntProgression dbhRange = Observation.dbhRange;
                int first = dbhRange.first;
                int last = dbhRange.last;
                bundle.putInt("minValue", first);
                bundle.putInt("maxValue", last);
                // A diameter that is not set is passed as null, so the dialog opens without a
                // value.
                bundle.putSerializable("value", observationActivity.mObservation.getTreeDiameterAtBreastHeight());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                editDbhAction.launch(editNumberDialog);
                return;
            case 22:
                Intent microHabitatIntent = new Intent(observationActivity, (Class<?>) SelectMicroHabitatActivity.class);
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
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar make = Snackbar.make(observationActivity.getWindow().getDecorView(), message, 0);
                // The message with project and group names can be long, so the text view may wrap
                // to five lines. The lookup is null-checked because the snackbar layout might not
                // contain this id.
                TextView textView = (TextView) make.getView().findViewById(R.id.snackbar_text);
                if (textView != null) {
                    textView.setMaxLines(5);
                }
                make.show();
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
                EventTracker.event("start_identification", "observation");
                return;
            case 28:
                observationActivity.selectVitalityAction.launch(new SelectVitalityDialog(observationActivity.mObservation.getSurveyType()));
                return;
            // Reached by 29 and by every other id not listed above.
            default:
                observationActivity.editSubstrateDescriptionAction.launch(new EditTextDialog(R.string.observation_substrate_description, observationActivity.mObservation.getSubstrateDescription(), true));
                return;
        }
    }
}
