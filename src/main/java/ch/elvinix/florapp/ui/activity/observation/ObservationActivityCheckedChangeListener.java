package ch.elvinix.florapp.ui.activity.observation;

import android.widget.CompoundButton;

/**
 * switching_field 0 toggles "on moss". Every other value toggles "on wood".
 */
public final class ObservationActivityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int switching_field;
    public final ObservationActivity activity;

    public ObservationActivityCheckedChangeListener(ObservationActivity observationActivity, int i) {
        this.switching_field = i;
        this.activity = observationActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ObservationActivity observationActivity = this.activity;
        switch (this.switching_field) {
            case 0:
                observationActivity.mObservation.setOnMoss(z);
                // The observation has changed, so the save/cancel state is recomputed.
                observationActivity.updateSaveCancel();
                return;
            default:
                observationActivity.mObservation.setOnWood(z);
                observationActivity.updateSaveCancel();
                return;
        }
    }
}
