/*
 * Forwards a checkbox change to the observation held by the given activity, setting one boolean
 * flag chosen by classId and then refreshing the activity's save/cancel state.
 */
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
        switch (this.classId) {
            case 0:
                // The flag is written before updateSaveCancel so the refresh sees the new value,
                // and each branch returns without falling through.
                activity.mObservation.setOnMoss(isChecked);
                activity.updateSaveCancel();
                return;
            default:
                activity.mObservation.setOnWood(isChecked);
                activity.updateSaveCancel();
                return;
        }
    }
}
