package ch.elvinix.florapp.ui.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.ui.activity.map.MapActivity;
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyLocalityDescriptionDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveySurfaceDialog;

import kotlin.ranges.IntProgression;

/**
 * One click handler serves the survey screen's buttons. classId picks which field is edited,
 * so each id must stay paired with the view it is set on.
 */
public final class SurveyActivityLocalityClickListener implements View.OnClickListener {
    public final int classId;
    public final SurveyActivity activity;

    public SurveyActivityLocalityClickListener(SurveyActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SurveyActivity surveyActivity = this.activity;
        switch (this.classId) {
            case 0:
                surveyActivity.selectSurfaceAction.launch(new SelectSurveySurfaceDialog());
                return;
            case 1: {
                int activityInit = SurveyActivity.initFlag;
                surveyActivity.fixLocation();
                return;
            }
            case 2:
                // The map opens only for a survey that already has an id. Otherwise the click does
                // nothing.
                if (surveyActivity.mSurvey.getId() != null) {
                    // This runs before the survey is read, so the map is handed the survey as it
                    // stands after fixing.
                    if (surveyActivity.canFixCurrentLocation()) {
                        surveyActivity.fixLocation();
                    }
                    Survey survey = surveyActivity.mSurvey;
                    String tag = MapActivity.TAG;
                    Intent intent = new Intent(surveyActivity, MapActivity.class);
                    intent.putExtra("survey", survey);
                    surveyActivity.editLocationAction.launch(intent);
                    return;
                }
                return;
            case 3:
                surveyActivity.editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.SURVEY, surveyActivity.mSurvey.getStart()));
                return;
            case 4: {
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.survey_cover);
                bundle.putInt("unit", R.string.survey_percent);
                // getFirst and getLast give the inclusive bounds. For a stepped progression,
                // getLast is the last reachable value, which can sit below the declared end.
                IntProgression intProgression = Survey.coverRange;
                bundle.putInt("minValue", intProgression.getFirst());
                bundle.putInt("maxValue", intProgression.getLast());
                // putSerializable also carries null, which putInt cannot.
                bundle.putSerializable("value", surveyActivity.mSurvey.getCover());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                surveyActivity.editCoverAction.launch(editNumberDialog);
                return;
            }
            case 5:
                surveyActivity.editDescriptionAction.launch(new EditTextDialog(R.string.survey_description, surveyActivity.mSurvey.getDescription(), true));
                return;
            case 6:
                surveyActivity.selectDescriptionAction.launch(new SelectSurveyLocalityDescriptionDialog());
                return;
            case 7:
                surveyActivity.editCommentAction.launch(new EditTextDialog(R.string.survey_comment, surveyActivity.mSurvey.getComment(), true));
                return;
            case 8:
                surveyActivity.selectCommentAction.launch(new SelectSurveyCommentDialog());
                return;
            // Any id outside 0 to 8 lands here and opens the aspect editor.
            default: {
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.survey_aspect);
                bundle.putInt("unit", R.string.survey_degrees);
                bundle.putInt("hint", R.string.survey_aspect_hint);
                IntProgression intProgression = Survey.aspectRange;
                bundle.putInt("minValue", intProgression.getFirst());
                bundle.putInt("maxValue", intProgression.getLast());
                bundle.putSerializable("value", surveyActivity.mSurvey.getAspect());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                surveyActivity.editAspectAction.launch(editNumberDialog);
                return;
            }
        }
    }
}
