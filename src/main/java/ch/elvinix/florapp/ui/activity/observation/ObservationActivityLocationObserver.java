/*
 * Handles each location update. While tracking is on, a non-null fix is stored in the observation
 * as a GPS location stamped with the current time, and then the location display and save/cancel
 * state are refreshed.
 */
package ch.elvinix.florapp.ui.activity.observation;

import android.location.Location;

import androidx.lifecycle.Observer;

import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationSource;

import java.util.Date;

public final class ObservationActivityLocationObserver implements Observer {
    public final ObservationActivity activity;

    public ObservationActivityLocationObserver(ObservationActivity observationActivity) {
        this.activity = observationActivity;
    }

    @Override
    public final void onChanged(Object value) {
        Location location = (Location) value;
        if (activity.mTrackingEnabled && location != null) {
            activity.mObservation.setLocation(new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new Date(), LocationSource.GPS));
        }
        activity.displayLocation();
        // An accuracy of 99.5 shows messages, while 100.0 or a null fix does not.
        if (location != null && location.getAccuracy() < 100.0f) {
            activity.displayMessages();
        }
        activity.updateSaveCancel();
    }
}
