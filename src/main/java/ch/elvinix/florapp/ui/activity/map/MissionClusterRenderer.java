/*
 * Draws missions on a Google map through the clustering library. For each single marker it picks
 * an icon by three things: whether the mission is a flash inventory, whether it is selected, and
 * its status or progress. All icons are built once in the constructor into four lookup maps that
 * every render reads. Clusters show their exact item count on one fixed orange colour, are
 * centred, and get their own z-index. After a single marker is placed, its mission is stored as
 * the marker's tag so code holding the Marker can get the mission back.
 */
package ch.elvinix.florapp.ui.activity.map;

import android.content.Context;
import androidx.annotation.Nullable;
import ch.elvinix.florapp.util.extension.CoordinatesKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import android.graphics.Color;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.missions.MissionProgress;
import ch.elvinix.florapp.domain.model.missions.MissionStatus;
import ch.elvinix.florapp.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The three z-index values come from the caller. A marker with a higher value is drawn above one
 * with a lower value, so their order decides whether clusters, plain markers or selected markers
 * end up on top.
 */
public final class MissionClusterRenderer extends DefaultClusterRenderer<MissionClusterRenderer.MissionItem> {
    public final float clusterZIndex;
    public final float itemZIndex;
    public final float selectedItemZIndex;
    /**
     * Icons for ordinary missions, keyed by status; the constructor fills an entry for each of the
     * six statuses listed there.
     */
    public final Map<MissionStatus, BitmapDescriptor> missionDescriptors;
    public final Map<MissionStatus, BitmapDescriptor> selectedMissionDescriptors;
    /**
     * Icons for flash inventories, keyed by progress; UNDEFINED and NOT_STARTED share the same
     * not-started drawable.
     */
    public final Map<MissionProgress, BitmapDescriptor> flashInventoryDescriptors;
    public final Map<MissionProgress, BitmapDescriptor> selectedFlashInventoryDescriptors;

    public MissionClusterRenderer(Context context, GoogleMap map, ClusterManager<MissionItem> clusterManager,
                                  float clusterZIndex,
                                  float itemZIndex,
                                  float selectedItemZIndex) {
        super(context, map, clusterManager);

        this.clusterZIndex = clusterZIndex;
        this.itemZIndex = itemZIndex;
        this.selectedItemZIndex = selectedItemZIndex;

        // Every icon is created here once per renderer, so rendering a marker is only a map
        // lookup. The selected maps mirror these with the _selected drawables.
        missionDescriptors = MapsKt.mapOf(
                new Pair<>(MissionStatus.AVAILABLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_available, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_partially_completed_nobody_responsible, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_partially_completed_somebody_responsible, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.COMPLETED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_completed, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.NOT_COMPLETABLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_not_completable, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.ARCHIVED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_archived, -1.0f, -1.0f))
        );
        selectedMissionDescriptors = MapsKt.mapOf(
                new Pair<>(MissionStatus.AVAILABLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_available_selected, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_partially_completed_nobody_responsible_selected, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_partially_completed_somebody_responsible_selected, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.COMPLETED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_completed_selected, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.NOT_COMPLETABLE,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_not_completable_selected, -1.0f, -1.0f)),
                new Pair<>(MissionStatus.ARCHIVED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.mission_marker_archived_selected, -1.0f, -1.0f))
        );

        flashInventoryDescriptors = MapsKt.mapOf(
                new Pair<>(MissionProgress.UNDEFINED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_not_started, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.NOT_STARTED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_not_started, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.STARTED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_started, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.ADVANCED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_advanced, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.WELL_ADVANCED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_well_advanced, -1.0f, -1.0f))
        );
        selectedFlashInventoryDescriptors = MapsKt.mapOf(
                new Pair<>(MissionProgress.UNDEFINED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_not_started_selected, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.NOT_STARTED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_not_started_selected, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.STARTED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_started_selected, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.ADVANCED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_advanced_selected, -1.0f, -1.0f)),
                new Pair<>(MissionProgress.WELL_ADVANCED,
                        Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.flash_inventory_marker_well_advanced_selected, -1.0f, -1.0f))
        );
    }

    /**
     * Uses the exact size as the bucket, so each distinct count is its own bucket instead of being
     * rounded down to a coarse step by the base class; a cluster of 37 gets bucket 37.
     */
    @Override
    public int getBucket(Cluster<MissionItem> cluster) {
        return cluster.getSize();
    }

    /**
     * Because the bucket is the exact size, the label is the exact count, e.g. bucket 37 shows as
     * "37".
     */
    @Override
    public String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    /**
     * Ignores the size, so all clusters share one colour: hue 30, full saturation and value 0.8
     * give roughly RGB (204, 102, 0), an opaque orange.
     */
    @Override
    public int getColor(int clusterSize) {
        final float hue = 30.0f;
        final float saturation = 1.0f;
        final float value = 0.8f;

        float[] hsv = {hue, saturation, value};

        return Color.HSVToColor(hsv);
    }

    /**
     * Picks the icon from one of four maps. The flash-inventory flag chooses between the
     * progress-keyed and status-keyed maps, and the selected flag chooses between plain and
     * selected icons. When the mission carries the other kind of value, it is translated first.
     * Anchor and z-index then follow the selected flag alone.
     */
    @Override
    public void onBeforeClusterItemRendered(@NonNull MissionItem item, @NonNull MarkerOptions markerOptions) {
        var mission = item.mission;

        // Cleared so the marker shows no info-window text, matching the item's null title and
        // snippet.
        markerOptions.title(null);
        markerOptions.snippet(null);

        if (mission.flashInventory) {
            Map<MissionProgress, BitmapDescriptor> descriptors;
            if (mission.selected) {
                descriptors = selectedFlashInventoryDescriptors;
            } else {
                descriptors = flashInventoryDescriptors;
            }

            var statusOrProgress = mission.statusOrProgress;
            if (statusOrProgress instanceof MapViewModel.State.StatusOrProgress.Progress) {
                markerOptions.icon(descriptors.get(((MapViewModel.State.StatusOrProgress.Progress) statusOrProgress).value));
            } else if (statusOrProgress instanceof MapViewModel.State.StatusOrProgress.Status) {
                // Flash inventory markers are keyed by progress, so translate the status
                MissionProgress progress;
                // NOT_COMPLETABLE and ARCHIVED both collapse to UNDEFINED, which draws the
                // not-started flash icon; the default branch throws if a status outside these six
                // arrives.
                switch (((MapViewModel.State.StatusOrProgress.Status) statusOrProgress).value) {
                    case AVAILABLE -> progress = MissionProgress.NOT_STARTED;
                    case PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE -> progress = MissionProgress.STARTED;
                    case PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE -> progress = MissionProgress.ADVANCED;
                    case COMPLETED -> progress = MissionProgress.WELL_ADVANCED;
                    case NOT_COMPLETABLE -> progress = MissionProgress.UNDEFINED;
                    case ARCHIVED -> progress = MissionProgress.UNDEFINED;
                    default -> throw new IllegalStateException();
                }
                markerOptions.icon(descriptors.get(progress));
            } else {
                // A value that is neither a Status nor a Progress has no icon rule and fails fast
                // here.
                throw new IllegalStateException();
            }
        } else {
            Map<MissionStatus, BitmapDescriptor> descriptors;
            if (mission.selected) {
                descriptors = selectedMissionDescriptors;
            } else {
                descriptors = missionDescriptors;
            }
            var statusOrProgress = mission.statusOrProgress;

            if (statusOrProgress instanceof MapViewModel.State.StatusOrProgress.Status) {
                markerOptions.icon(descriptors.get(((MapViewModel.State.StatusOrProgress.Status) statusOrProgress).value));
            } else if (statusOrProgress instanceof MapViewModel.State.StatusOrProgress.Progress) {
                // Mission markers are keyed by status, so translate the progress
                MissionStatus status;
                // The reverse of the flash mapping, except that UNDEFINED becomes ARCHIVED, so an
                // undefined progress on an ordinary mission shows the archived icon.
                switch (((MapViewModel.State.StatusOrProgress.Progress) mission.statusOrProgress).value) {
                    case UNDEFINED -> status = MissionStatus.ARCHIVED;
                    case NOT_STARTED -> status = MissionStatus.AVAILABLE;
                    case STARTED ->
                            status = MissionStatus.PARTIALLY_COMPLETED_NOBODY_RESPONSIBLE;
                    case ADVANCED ->
                            status = MissionStatus.PARTIALLY_COMPLETED_SOMEBODY_RESPONSIBLE;
                    case WELL_ADVANCED ->
                            status = MissionStatus.COMPLETED;
                    default -> throw new IllegalStateException();
                }
                markerOptions.icon(descriptors.get(status));
            } else {
                throw new IllegalStateException();
            }
        }

        // The anchor is a fraction of the icon's width and height measured from its top-left, and
        // that point of the icon is what sits on the mission's coordinate. Selected icons use a
        // point horizontally centred and 82/96 ≈ 0.854 of the way down. Unselected icons use their
        // own fixed fractions.
        if (mission.selected) {
            markerOptions.anchor(0.5f, 82 / 96f);
            markerOptions.zIndex(selectedItemZIndex);
        } else {
            markerOptions.anchor(.38888889f, 0.88636364f);
            markerOptions.zIndex(itemZIndex);
        }
    }

    @Override
    public void onBeforeClusterRendered(@NonNull Cluster<MissionItem> cluster, @NonNull MarkerOptions markerOptions) {
        // The base call sets the cluster's count icon first; the anchor and z-index set afterwards
        // override whatever it chose.
        super.onBeforeClusterRendered(cluster, markerOptions);

        // Centres the cluster icon on the cluster position.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(clusterZIndex);
    }

    @Override
    public void onClusterItemRendered(@NonNull MissionItem item, @NonNull Marker marker) {
        // Runs after the marker exists; the tag lets a marker be mapped back to its mission
        // without a separate lookup table.
        marker.setTag(item.mission);
    }

    /**
     * Wraps one mission for the cluster manager; the renderer reads its mission field for every
     * icon decision.
     */
    public static final class MissionItem implements ClusterItem {
            public final MapViewModel.State.Mission mission;

            public MissionItem(MapViewModel.State.Mission mission) {
                this.mission = mission;
            }

            @Override
            public LatLng getPosition() {
                // Converted on each call rather than cached, so it follows the coordinate held by
                // the mission object.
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
}
