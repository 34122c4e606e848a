package ch.elvinix.florapp.ui.activity.map;

import java.util.List;

/**
 * Holds the given list reference as is; later changes to that list show through.
 */
public final class TracklogSegment {
    public final List<MapViewModel.LocationDetails> locations;

    public TracklogSegment(List<MapViewModel.LocationDetails> locations) {
        this.locations = locations;
    }
}
