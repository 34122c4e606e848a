/*
 * Turns a click on the survey screen into the launch of an editor for one survey field. Each
 * branch reads the current value from the activity's mSurvey and hands a dialog or intent to one
 * of the activity's launch actions. The chosen value comes back through that action, not through
 * this listener. Only cases 1 and 2 act at once, by calling the activity's fixLocation. Number
 * editors get their title, unit, bounds and current value in a Bundle, while text editors take
 * theirs in the constructor.
 */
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

/**
 * One click handler serves the survey screen's buttons. classId picks which field is edited,
 * so each id must stay paired with the view it is set on.
 */
public final class SurveyActivityLocalityClickListener implements View.OnClickListener {
    public final int classId;
    /**
     * The screen whose survey, launch actions and location helpers every branch uses.
     */
    public final SurveyActivity activity;

    public SurveyActivityLocalityClickListener(SurveyActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                activity.selectSurfaceAction.launch(new SelectSurveySurfaceDialog());
                return;
            case 1: {
                activity.fixLocation();
                return;
            }
            case 2:
                // The map opens only for a survey that already has an id. For a survey whose id is
                // null, this click does nothing.
                if (activity.mSurvey.getId() != null) {
                    // fixLocation runs before the survey is put into the intent, so anything it
                    // changes on mSurvey travels to the map with it.
                    if (activity.canFixCurrentLocation()) {
                        activity.fixLocation();
                    }
                    Intent intent = new Intent(activity, MapActivity.class);
                    intent.putExtra("survey", activity.mSurvey);
                    activity.editLocationAction.launch(intent);
                    return;
                }
                return;
            case 3:
                activity.editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.SURVEY, activity.mSurvey.getStart()));
                return;
            case 4: {
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.survey_cover);
                bundle.putInt("unit", R.string.survey_percent);
                // The bounds are the first and last values of Survey.coverRange, so the dialog
                // limits input to the range the model defines.
                bundle.putInt("minValue", Survey.coverRange.getFirst());
                bundle.putInt("maxValue", Survey.coverRange.getLast());
                // putSerializable rather than putInt lets a cover that getCover returns as null
                // still be passed as the current value.
                bundle.putSerializable("value", activity.mSurvey.getCover());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                activity.editCoverAction.launch(editNumberDialog);
                return;
            }
            case 5:
                activity.editDescriptionAction.launch(new EditTextDialog(R.string.survey_description, activity.mSurvey.getDescription(), true));
                return;
            case 6:
                activity.selectDescriptionAction.launch(new SelectSurveyLocalityDescriptionDialog());
                return;
            case 7:
                activity.editCommentAction.launch(new EditTextDialog(R.string.survey_comment, activity.mSurvey.getComment(), true));
                return;
            case 8:
                activity.selectCommentAction.launch(new SelectSurveyCommentDialog());
                return;
            // Any id other than 0 to 8 lands here and opens the aspect editor, so an unpaired id
            // edits aspect rather than doing nothing.
            default: {
                Bundle bundle = new Bundle();
                bundle.putInt("title", R.string.survey_aspect);
                bundle.putInt("unit", R.string.survey_degrees);
                // Unlike the cover editor, the aspect editor also gets a hint string.
                bundle.putInt("hint", R.string.survey_aspect_hint);
                bundle.putInt("minValue", Survey.aspectRange.getFirst());
                bundle.putInt("maxValue", Survey.aspectRange.getLast());
                bundle.putSerializable("value", activity.mSurvey.getAspect());
                EditNumberDialog editNumberDialog = new EditNumberDialog();
                editNumberDialog.setArguments(bundle);
                activity.editAspectAction.launch(editNumberDialog);
                return;
            }
        }
    }
}
