/*
 * Holds one tracklog run as a list of locations, keeping the caller's list reference as given.
 */
package ch.elvinix.florapp.ui.activity.map;

import ch.elvinix.florapp.domain.model.LocationInfo;

import java.util.List;

public final class TracklogSegment {
    public final List<LocationInfo> locations;

    public TracklogSegment(List<LocationInfo> locations) {
        this.locations = locations;
    }
}
