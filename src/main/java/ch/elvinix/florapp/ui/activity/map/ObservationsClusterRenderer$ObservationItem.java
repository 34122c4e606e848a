/*
 * Wraps one internal observation as a clustering item. Its coordinate, name and description are
 * read from the observation each time they are asked for, so the cluster manager sees the name as
 * title and the description as snippet.
 */
package ch.elvinix.florapp.ui.activity.map;

import androidx.annotation.Nullable;

import ch.elvinix.florapp.util.extension.CoordinatesKt;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class ObservationsClusterRenderer$ObservationItem implements ClusterItem {
        public final MapViewModel.State.InternalObservation observation;

        public ObservationsClusterRenderer$ObservationItem(MapViewModel.State.InternalObservation observation) {
            this.observation = observation;
        }

        @Override
        public LatLng getPosition() {
            return CoordinatesKt.toLatLng(observation.coordinate);
        }

        @Nullable
        @Override
        public String getTitle() {
            return observation.name;
        }

        @Nullable
        @Override
        public String getSnippet() {
            return observation.description;
        }
    }
