/*
 * Dispatches each tap on the survey observation screen to one action, chosen by classId. Most
 * cases launch a dialog or screen through one of the activity's launchers. They pass the field's
 * current value, or options derived from the observation's species group, survey type or pictures.
 * Other cases save, go back or open a browser. No branch writes to mObservation itself, and cases
 * 0 and 2 both open SurveyActivity for the observation's survey.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import ch.elvinix.florapp.R;
import ch.elvinix.florapp.util.Util;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.infrastructure.tracking.EventTracker;
import ch.elvinix.florapp.ui.activity.identification.IdentificationActivity;
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity;
import ch.elvinix.florapp.ui.activity.microhabitats.SelectMicroHabitatActivity;
import ch.elvinix.florapp.ui.activity.species.SelectSpeciesActivity;
import ch.elvinix.florapp.ui.activity.survey.SurveyActivity;
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.SelectAbundanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectAggregationDialog;
import ch.elvinix.florapp.ui.dialog.SelectCertaintyDialog;
import ch.elvinix.florapp.ui.dialog.SelectCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectDominanceDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginDialog;
import ch.elvinix.florapp.ui.dialog.SelectOriginalSpeciesDialog;
import ch.elvinix.florapp.ui.dialog.SelectPhenologyDialog;
import ch.elvinix.florapp.ui.dialog.SelectPopulationSizeDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecialLocationDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpecimenDialog;
import ch.elvinix.florapp.ui.dialog.SelectStratumDialog;
import ch.elvinix.florapp.ui.dialog.SelectUnitDialog;
import ch.elvinix.florapp.ui.dialog.SelectVitalityDialog;

import java.util.ArrayList;

import kotlin.ranges.IntProgression;

public final class SurveyObservationActivityClickListener implements View.OnClickListener {
    // Selects which click handler this listener runs
    public final int classId;
    public final SurveyObservationActivity activity;

    public SurveyObservationActivityClickListener(SurveyObservationActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any classId not matched below falls to the default branch and opens the tree-diameter
        // editor. This includes negative values and anything above 26, so 27 lands there.
        switch (this.classId) {
            case 0: {
                // An observation without a survey makes this tap do nothing, since there is no id
                // to send as the surveyId extra.
                if (activity.mObservation.getSurvey() != null) {
                    SurveyId surveyId = activity.mObservation.getSurvey().getId();
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("surveyId", surveyId);
                    activity.editSurveyAction.launch(intent);
                    return;
                }
                return;
            }
            case 1:
                activity.selectSpecialLocationAction.launch(new SelectSpecialLocationDialog());
                return;
            case 2: {
                if (activity.mObservation.getSurvey() != null) {
                    SurveyId surveyId = activity.mObservation.getSurvey().getId();
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("surveyId", surveyId);
                    activity.editSurveyAction.launch(intent);
                    return;
                }
                return;
            }
            case 3:
                activity.selectPopulationSizeAction.launch(new SelectPopulationSizeDialog());
                return;
            case 4:
                activity.selectOriginAction.launch(new SelectOriginDialog());
                return;
            case 5:
                // The chained getSpecies().getSpeciesGroup() call requires a species to be set.
                // The phenology choices follow that group's phenology type, and abundance in case
                // 10 is handled the same way.
                activity.selectPhenologyAction.launch(new SelectPhenologyDialog(activity.mObservation.getSpecies().getSpeciesGroup().getPhenologyType()));
                return;
            case 6:
                activity.editCommentAction.launch(new EditTextDialog(R.string.observation_comment, activity.mObservation.getComment(), true));
                return;
            case 7:
                activity.selectCommentAction.launch(new SelectCommentDialog());
                return;
            case 8:
                activity.selectUnitAction.launch(new SelectUnitDialog());
                return;
            case 9:
                // Vitality choices depend on the survey type rather than the species.
                activity.selectVitalityAction.launch(new SelectVitalityDialog(activity.mObservation.getSurveyType()));
                return;
            case 10:
                activity.selectAbundanceAction.launch(new SelectAbundanceDialog(activity.mObservation.getSpecies().getSpeciesGroup().getAbundanceType(), R.string.select_abundance_title));
                return;
            case 11:
                activity.editAbundanceCommentAction.launch(new EditTextDialog(R.string.observation_abundance_comment, activity.mObservation.getAbundanceComment(), true));
                return;
            case 12:
                activity.selectSpeciesAction.launch(SelectSpeciesActivity.Companion.intent(activity, SelectSpeciesActivity.UsageContext.SURVEY, null));
                return;
            case 13:
                // Saving is left entirely to the activity. This listener only forwards the tap.
                activity.onSaveClick();
                return;
            case 14:
                // Goes through the dispatcher instead of finishing directly, so any enabled back
                // callbacks run exactly as for a system back press.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                String infoUrl = activity.mObservation.getSpecies().getInfoUrl();
                // A species with no info URL leaves the tap without effect.
                if (infoUrl != null) {
                    Util.openUrlInBrowser(activity, infoUrl);
                    return;
                } else {
                    return;
                }
            case 16:
                activity.editOriginalSpeciesAction.launch(new EditTextDialog(R.string.observation_original_species, activity.mObservation.getOriginalSpecies(), false));
                return;
            case 17:
                // The identifier receives the current species id, time, location and pictures. The
                // tracking event is logged after the launch call on every tap, whether or not a
                // species is later accepted.
                activity.identifySpeciesAction.launch(IdentificationActivity.intent(activity, activity.mObservation.getSpecies().getId(), activity.mObservation.getTime(), activity.mObservation.getLocation(), activity.mObservation.getPictures()));
                EventTracker.event("start_identification", "survey_observation");
                return;
            case 18:
                activity.selectOriginalSpeciesAction.launch(new SelectOriginalSpeciesDialog());
                return;
            case 19:
                activity.selectStratumAction.launch(new SelectStratumDialog());
                return;
            case 20:
                // Copies the available certainties into a new ArrayList, so the dialog receives
                // its own list rather than the observation's collection.
                ArrayList availableCertainties = new ArrayList<>(activity.mObservation.getAvailableCertainties());
                activity.selectCertaintyAction.launch(new SelectCertaintyDialog(availableCertainties));
                return;
            case 21:
                // Categorical dominance takes priority. The absolute percentage editor is offered
                // only when categorical dominance cannot be viewed, and when neither flag holds
                // the tap does nothing.
                if (activity.mObservation.getCanViewDominance()) {
                    activity.selectDominanceAction.launch(new SelectDominanceDialog(activity.mObservation.getSurveyType()));
                    return;
                } else if (activity.mObservation.getCanViewDominanceAbsolute()) {
                    // The integer progression's bounds are widened to doubles for the decimal
                    // editor. A progression with first 0 and last 100 would give minValue 0.0 and
                    // maxValue 100.0. getLast returns the last element the step actually reaches.
                    IntProgression dominanceRange = Observation.dominanceRange;
                    Bundle bundle = new Bundle();
                    bundle.putInt("title", R.string.observation_dominance);
                    bundle.putInt("unit", R.string.percent);
                    bundle.putDouble("minValue", dominanceRange.getFirst());
                    bundle.putDouble("maxValue", dominanceRange.getLast());
                    // putSerializable takes an object value, so the current absolute dominance
                    // goes in as it is, null included.
                    bundle.putSerializable("value", activity.mObservation.getAbsoluteDominance());
                    EditDoubleDialog dialog = new EditDoubleDialog();
                    dialog.setArguments(bundle);
                    activity.editDominanceAction.launch(dialog);
                    return;
                } else {
                    return;
                }
            case 22:
                activity.selectAggregationAction.launch(new SelectAggregationDialog());
                return;
            case 23:
                // Tells the specimen dialog whether the observation has at least one picture.
                activity.selectSpecimenAction.launch(new SelectSpecimenDialog(!activity.mObservation.getPictures().isEmpty()));
                return;
            case 24:
                activity.editSpecimenLabelAction.launch(new EditTextDialog(R.string.observation_specimen_label, activity.mObservation.getSpecimenLabel(), false));
                return;
            case 25:
                // The micro-habitat and landscape-structure pickers are opened with no extras, so
                // the current selection is not passed in.
                activity.selectMicroHabitatAction.launch(new Intent(activity, SelectMicroHabitatActivity.class));
                return;
            case 26:
                activity.selectLandscapeStructureAction.launch(new Intent(activity, SelectLandscapeStructureActivity.class));
                return;
            default: {
                // Unlike the dominance editor, these bounds stay integers and go to
                // EditNumberDialog. The bundle keys (title, unit, minValue, maxValue, value) are
                // the same.
                IntProgression dbhRange = Observation.dbhRange;
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.observation_dbh);
                bundle.putInt("unit", R.string.observation_dbh_unit);
                bundle.putInt("minValue", dbhRange.getFirst());
                bundle.putInt("maxValue", dbhRange.getLast());
                bundle.putSerializable("value", activity.mObservation.getTreeDiameterAtBreastHeight());
                EditNumberDialog dialog = new EditNumberDialog();
                dialog.setArguments(bundle);
                activity.editDbhAction.launch(dialog);
                return;
            }
        }
    }
}
