package ch.elvinix.florapp.ui.activity.observation;

import android.widget.CompoundButton;

/**
 * classId 0 toggles "on moss". Every other value toggles "on wood".
 */
public final class ObservationActivityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int classId;
    public final ObservationActivity activity;

    public ObservationActivityCheckedChangeListener(ObservationActivity observationActivity, int classId) {
        this.classId = classId;
        this.activity = observationActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ObservationActivity observationActivity = this.activity;
        switch (this.classId) {
            case 0:
                observationActivity.mObservation.setOnMoss(isChecked);
                // The observation has changed, so the save/cancel state is recomputed.
                observationActivity.updateSaveCancel();
                return;
            default:
                observationActivity.mObservation.setOnWood(isChecked);
                observationActivity.updateSaveCancel();
                return;
        }
    }
}
