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

/**
 * One listener class serves every clickable row of the observation form, and the id given at
 * construction picks the branch. Any id without its own case, 27 and up included, opens the
 * tree-diameter editor in the default branch, so a new handler needs a new case.
 */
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
        int i = this.classId;
        SurveyObservationActivity surveyObservationActivity = this.activity;
        switch (i) {
            // Cases 0 and 2 do the same thing. Without a survey the click does nothing. The id
            // travels under the "surveyId" extra, which SurveyActivity has to read by that same
            // key.
            case 0: {
                if (surveyObservationActivity.mObservation.getSurvey() != null) {
                    SurveyId surveyId = surveyObservationActivity.mObservation.getSurvey().getId();
                    Intent intent = new Intent(surveyObservationActivity, SurveyActivity.class);
                    intent.putExtra("surveyId", surveyId);
                    surveyObservationActivity.editSurveyAction.launch(intent);
                    return;
                }
                return;
            }
            case 1:
                surveyObservationActivity.selectSpecialLocationAction.launch(new SelectSpecialLocationDialog());
                return;
            case 2: {
                if (surveyObservationActivity.mObservation.getSurvey() != null) {
                    SurveyId surveyId = surveyObservationActivity.mObservation.getSurvey().getId();
                    Intent intent = new Intent(surveyObservationActivity, SurveyActivity.class);
                    intent.putExtra("surveyId", surveyId);
                    surveyObservationActivity.editSurveyAction.launch(intent);
                    return;
                }
                return;
            }
            case 3:
                surveyObservationActivity.selectPopulationSizeAction.launch(new SelectPopulationSizeDialog());
                return;
            case 4:
                surveyObservationActivity.selectOriginAction.launch(new SelectOriginDialog());
                return;
            case 5:
                // This assumes a species is set, since a null species or species group throws
                // here. Cases 10, 15 and 17 make the same assumption.
                surveyObservationActivity.selectPhenologyAction.launch(new SelectPhenologyDialog(surveyObservationActivity.mObservation.getSpecies().getSpeciesGroup().getPhenologyType()));
                return;
            case 6:
                surveyObservationActivity.editCommentAction.launch(new EditTextDialog(R.string.observation_comment, surveyObservationActivity.mObservation.getComment(), true));
                return;
            case 7:
                surveyObservationActivity.selectCommentAction.launch(new SelectCommentDialog());
                return;
            case 8:
                surveyObservationActivity.selectUnitAction.launch(new SelectUnitDialog());
                return;
            case 9:
                surveyObservationActivity.selectVitalityAction.launch(new SelectVitalityDialog(surveyObservationActivity.mObservation.getSurveyType()));
                return;
            case 10:
                surveyObservationActivity.selectAbundanceAction.launch(new SelectAbundanceDialog(surveyObservationActivity.mObservation.getSpecies().getSpeciesGroup().getAbundanceType(), R.string.select_abundance_title));
                return;
            case 11:
                surveyObservationActivity.editAbundanceCommentAction.launch(new EditTextDialog(R.string.observation_abundance_comment, surveyObservationActivity.mObservation.getAbundanceComment(), true));
                return;
            case 12:
                surveyObservationActivity.selectSpeciesAction.launch(SelectSpeciesActivity.Companion.intent(surveyObservationActivity, SelectSpeciesActivity.UsageContext.SURVEY, null));
                return;
            case 13:
                surveyObservationActivity.onSaveClick();
                return;
            case 14:
                // Going through the dispatcher instead of finishing directly lets any registered
                // back callback handle the press first.
                surveyObservationActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                String infoUrl = surveyObservationActivity.mObservation.getSpecies().getInfoUrl();
                // For a species without an info link, the click does nothing.
                if (infoUrl != null) {
                    Util.openUrlInBrowser(surveyObservationActivity, infoUrl);
                    return;
                } else {
                    return;
                }
            case 16:
                surveyObservationActivity.editOriginalSpeciesAction.launch(new EditTextDialog(R.string.observation_original_species, surveyObservationActivity.mObservation.getOriginalSpecies(), false));
                return;
            case 17:
                // The identifier starts from the current species, time, location and pictures. The
                // event is logged only after the launch call returns.
                surveyObservationActivity.identifySpeciesAction.launch(IdentificationActivity.intent(surveyObservationActivity, surveyObservationActivity.mObservation.getSpecies().getId(), surveyObservationActivity.mObservation.getTime(), surveyObservationActivity.mObservation.getLocation(), surveyObservationActivity.mObservation.getPictures()));
                EventTracker.event("start_identification", "survey_observation");
                return;
            case 18:
                surveyObservationActivity.selectOriginalSpeciesAction.launch(new SelectOriginalSpeciesDialog());
                return;
            case 19:
                surveyObservationActivity.selectStratumAction.launch(new SelectStratumDialog());
                return;
            case 20:
                // Only the certainties the observation itself offers are shown.
                ArrayList availableCertainties = new ArrayList<>(surveyObservationActivity.mObservation.getAvailableCertainties());
                surveyObservationActivity.selectCertaintyAction.launch(new SelectCertaintyDialog(availableCertainties));
                return;
            case 21:
                // Category dominance wins when both views are allowed. When neither is allowed,
                // the click does nothing.
                if (surveyObservationActivity.mObservation.getCanViewDominance()) {
                    surveyObservationActivity.selectDominanceAction.launch(new SelectDominanceDialog(surveyObservationActivity.mObservation.getSurveyType()));
                    return;
                } else if (surveyObservationActivity.mObservation.getCanViewDominanceAbsolute()) {
                    IntProgression dominanceRange = Observation.dominanceRange;
                    Bundle bundle = new Bundle();
                    bundle.putInt("title", R.string.observation_dominance);
                    bundle.putInt("unit", R.string.percent);
                    // The integer range ends widen to doubles for the decimal dialog, so an end of
                    // 5 becomes 5.0.
                    bundle.putDouble("minValue", dominanceRange.getFirst());
                    bundle.putDouble("maxValue", dominanceRange.getLast());
                    // putSerializable accepts a null value, which putDouble could not carry.
                    bundle.putSerializable("value", surveyObservationActivity.mObservation.getAbsoluteDominance());
                    EditDoubleDialog dialog = new EditDoubleDialog();
                    dialog.setArguments(bundle);
                    surveyObservationActivity.editDominanceAction.launch(dialog);
                    return;
                } else {
                    return;
                }
            case 22:
                surveyObservationActivity.selectAggregationAction.launch(new SelectAggregationDialog());
                return;
            case 23:
                // The specimen dialog is told whether the observation has any pictures.
                surveyObservationActivity.selectSpecimenAction.launch(new SelectSpecimenDialog(!surveyObservationActivity.mObservation.getPictures().isEmpty()));
                return;
            case 24:
                surveyObservationActivity.editSpecimenLabelAction.launch(new EditTextDialog(R.string.observation_specimen_label, surveyObservationActivity.mObservation.getSpecimenLabel(), false));
                return;
            case 25:
                surveyObservationActivity.selectMicroHabitatAction.launch(new Intent(surveyObservationActivity, SelectMicroHabitatActivity.class));
                return;
            case 26:
                surveyObservationActivity.selectLandscapeStructureAction.launch(new Intent(surveyObservationActivity, SelectLandscapeStructureActivity.class));
                return;
            default: {
                IntProgression dbhRange = Observation.dbhRange;
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.observation_dbh);
                bundle.putInt("unit", R.string.observation_dbh_unit);
                // Bounds go in as ints here, unlike the double bounds of the absolute-dominance
                // editor above.
                bundle.putInt("minValue", dbhRange.getFirst());
                bundle.putInt("maxValue", dbhRange.getLast());
                bundle.putSerializable("value", surveyObservationActivity.mObservation.getTreeDiameterAtBreastHeight());
                EditNumberDialog dialog = new EditNumberDialog();
                dialog.setArguments(bundle);
                surveyObservationActivity.editDbhAction.launch(dialog);
                return;
            }
        }
    }
}
