package ch.elvinix.florapp.ui.activity.survey;

import android.location.Location;

import androidx.lifecycle.Observer;

import ch.elvinix.florapp.domain.model.Coordinate;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationSource;
import ch.elvinix.florapp.util.extension.CoordinatesKt;

import java.util.Date;

public final class SurveyActivityLocationObserver implements Observer {
    public final SurveyActivity f$0;

    public SurveyActivityLocationObserver(SurveyActivity surveyActivity) {
        this.f$0 = surveyActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Location location = (Location) obj;
        int activityInit = SurveyActivity.initFlag;
        // A null emission is ignored, so the last known tracking location stays shown.
        if (location != null) {
            Coordinate origin = CoordinatesKt.CoordinateZero;
            SurveyActivity surveyActivity = this.f$0;
            // The time is the fix time from the Location, not the moment it arrives. The source is
            // always marked GPS, whatever provider delivered it.
            surveyActivity.mTrackingLocation = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), new Date(location.getTime()), LocationSource.GPS);
            surveyActivity.updateLocationDisplay();
        }
    }
}
