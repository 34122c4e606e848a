/*
 * Forwards a checkbox toggle to the observation being edited. A classId of 0 sets the on-moss
 * flag, and any other value sets the on-wood flag. Both paths then call displaySaveCancel, so the
 * save and cancel controls reflect the change.
 */
package ch.elvinix.florapp.ui.activity.surveyobservation;

import android.widget.CompoundButton;

public final class SurveyObservationActivityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which checkbox handler this listener runs
    public final int classId;
    /**
     * The activity whose mObservation is written directly. The listener keeps no state beyond
     * these two fields.
     */
    public final SurveyObservationActivity activity;

    public SurveyObservationActivityCheckedChangeListener(SurveyObservationActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.classId) {
            case 0:
                activity.mObservation.setOnMoss(isChecked);
                activity.displaySaveCancel();
                return;
            default:
                activity.mObservation.setOnWood(isChecked);
                activity.displaySaveCancel();
                return;
        }
    }
}
