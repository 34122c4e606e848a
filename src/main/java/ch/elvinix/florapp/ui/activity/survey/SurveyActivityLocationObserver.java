package ch.elvinix.florapp.ui.activity.survey;

import android.location.Location;

import androidx.lifecycle.Observer;

import ch.elvinix.florapp.domain.model.Coordinate;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationSource;
import ch.elvinix.florapp.util.extension.CoordinatesKt;

import java.util.Date;

public final class SurveyActivityLocationObserver implements Observer {
    public final SurveyActivity activity;

    public SurveyActivityLocationObserver(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Location location = (Location) value;
        int activityInit = SurveyActivity.initFlag;
        // A null emission is ignored, so the last known tracking location stays shown.
        if (location != null) {
            Coordinate origin = CoordinatesKt.CoordinateZero;
            SurveyActivity surveyActivity = this.activity;
            // The time is the fix time from the Location, not the moment it arrives. The source is
            // always marked GPS, whatever provider delivered it.
            surveyActivity.mTrackingLocation = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new Date(location.getTime()), LocationSource.GPS);
            surveyActivity.updateLocationDisplay();
        }
    }
}
