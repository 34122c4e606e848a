/*
 * Observes location updates and stores each non-null fix on the activity as a LocationInfo tagged
 * GPS, built from latitude, longitude, accuracy and time, then refreshes the location display. A
 * null update is ignored and leaves the previous fix in mTrackingLocation.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.location.Location;

import androidx.lifecycle.Observer;

import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationSource;

import java.util.Date;

public final class SurveyActivityLocationObserver implements Observer {
    public final SurveyActivity activity;

    public SurveyActivityLocationObserver(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Location location = (Location) value;
        if (location != null) {
            activity.mTrackingLocation = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new Date(location.getTime()), LocationSource.GPS);
            activity.updateLocationDisplay();
        }
    }
}
