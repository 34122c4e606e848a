/*
 * Adapts one map-state mission into a clustering item. Its position is derived from the mission's
 * coordinate on every call, while its title and snippet are always null, so the marker carries no
 * info-window text.
 */
package ch.elvinix.florapp.ui.activity.map;

import androidx.annotation.Nullable;

import ch.elvinix.florapp.util.extension.CoordinatesKt;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class MissionClusterRenderer$MissionItem implements ClusterItem {
        public final MapViewModel.State.Mission mission;

        public MissionClusterRenderer$MissionItem(MapViewModel.State.Mission mission) {
            this.mission = mission;
        }

        @Override
        public LatLng getPosition() {
            return CoordinatesKt.toLatLng(mission.coordinate);
        }

        @Nullable
        @Override
        public String getTitle() {
            return null;
        }

        @Nullable
        @Override
        public String getSnippet() {
            return null;
        }
    }
