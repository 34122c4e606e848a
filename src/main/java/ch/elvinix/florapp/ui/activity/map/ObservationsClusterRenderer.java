/*
 * Draws internal observations on a Google map through the clustering library. A single marker gets
 * a green default pin and the caller-given active z-index when its observation is active or a
 * target species; otherwise it gets a red pin. Every marker carries the observation's name and
 * description as info-window text. Clusters show their exact count on one fixed dark red colour
 * and are centred, and each placed marker gets its observation as tag.
 */
package ch.elvinix.florapp.ui.activity.map;

import android.content.Context;
import androidx.annotation.Nullable;
import ch.elvinix.florapp.util.extension.CoordinatesKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public final class ObservationsClusterRenderer extends DefaultClusterRenderer<ObservationsClusterRenderer.ObservationItem> {
    /**
     * Shared by all renderers and built once when the class loads.
     */
    public static final BitmapDescriptor itemDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    public static final BitmapDescriptor activeItemDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

    public final float clusterZIndex;
    public final float itemZIndex;
    public final float activeItemZIndex;

    /**
     * The three z-index values decide stacking: a marker with a higher value is drawn above one
     * with a lower value.
     */
    public ObservationsClusterRenderer(Context context,
                                       GoogleMap map,
                                       ClusterManager<ObservationItem> clusterManager,
                                       float clusterZIndex,
                                       float itemZIndex,
                                       float activeItemZIndex) {
        super(context, map, clusterManager);

        this.clusterZIndex = clusterZIndex;
        this.itemZIndex = itemZIndex;
        this.activeItemZIndex = activeItemZIndex;
    }

    @Override
    public int getBucket(Cluster<ObservationItem> cluster) {
        return cluster.getSize();
    }

    @Override
    public String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    /**
     * Ignores the size: hue 0, full saturation and value 0.7 give roughly RGB (179, 0, 0), one
     * dark red for every cluster.
     */
    @Override
    public int getColor(int clusterSize) {
        final float hue = 0.0f;
        final float saturation = 1.0f;
        final float value = 0.7f;

        float[] hsv = {hue, saturation, value};

        return Color.HSVToColor(hsv);
    }

    @Override
    public void onBeforeClusterItemRendered(@NonNull ObservationItem item, @NonNull MarkerOptions markerOptions) {
        var observation = item.observation;

        markerOptions.title(observation.name);
        markerOptions.snippet(observation.description);

        BitmapDescriptor descriptor;
        float zIndex;
        // Either flag is enough; an observation that is both active and a target species is drawn
        // the same as one with just one of them.
        if (observation.isActive || observation.isTargetSpecies) {
            descriptor = activeItemDescriptor;
            zIndex = activeItemZIndex;
        } else {
            descriptor = itemDescriptor;
            zIndex = itemZIndex;
        }

        markerOptions.icon(descriptor);
        markerOptions.zIndex(zIndex);
    }

    @Override
    public void onBeforeClusterRendered(@NonNull Cluster<ObservationItem> cluster, @NonNull MarkerOptions markerOptions) {
        // The base call comes first so the count icon is set, then the z-index and centred anchor
        // override its choices.
        super.onBeforeClusterRendered(cluster, markerOptions);

        markerOptions.zIndex(clusterZIndex);
        markerOptions.anchor(0.5f, 0.5f);
    }

    @Override
    public void onClusterItemRendered(@NonNull ObservationItem item, @NonNull Marker marker) {
        // Lets code that holds the Marker recover the observation from its tag.
        marker.setTag(item.observation);
    }

    /**
     * Item type the renderer is parameterised with; it reads position, title and snippet from the
     * observation.
     */
    public static final class ObservationItem implements ClusterItem {
            public final MapViewModel.State.InternalObservation observation;

            public ObservationItem(MapViewModel.State.InternalObservation observation) {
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
}
