/*
 * Keeps the map's ground-overlay images in step with a list of mission overlays. update compares
 * the new list with the one last applied. Only when they differ does it remove every ground
 * overlay it placed before and add one per entry, positioned by the entry's south-west and
 * north-east corners. Both lists start as the same empty list, so a first call with an empty list
 * does nothing.
 */
package ch.elvinix.florapp.ui.activity.map.layer;

import ch.elvinix.florapp.domain.model.CoordinateBounds;
import ch.elvinix.florapp.ui.activity.map.MapViewModel;
import ch.elvinix.florapp.util.extension.CoordinatesKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public final class MissionOverlaysLayer {
  public final float zIndex;

  public List missionOverlays = EmptyList.INSTANCE;
  public List overlays = missionOverlays;

  public MissionOverlaysLayer(float zIndex) {
    this.zIndex = zIndex;
  }

  public final void update(GoogleMap map, List newOverlays) {
    // The comparison uses List.equals, so an equal list leaves the map untouched even if it is a
    // new instance.
    if (!missionOverlays.equals(newOverlays)) {
      missionOverlays = newOverlays;

      for (GroundOverlay overlay : (List<GroundOverlay>) overlays) {
        // removes the ground overlay from the map
        overlay.remove();
      }

      List<GroundOverlay> newGroundOverlays = new ArrayList<>();

      // Each element must be a MapViewModel.State.Overlay; any other element type throws
      // ClassCastException here.
      for (MapViewModel.State.Overlay missionOverlay : (List<MapViewModel.State.Overlay>) newOverlays) {
        CoordinateBounds bounds = missionOverlay.bounds;
        LatLngBounds latLngBounds = new LatLngBounds(
                CoordinatesKt.toLatLng(bounds.getSouthWest()), CoordinatesKt.toLatLng(bounds.getNorthEast()));
        // The overlay image is loaded from the file path. All mission overlays use the layer's
        // single z-index, so they keep one stacking level relative to other layers.
        GroundOverlayOptions options = new GroundOverlayOptions()
                .positionFromBounds(latLngBounds)
                .image(BitmapDescriptorFactory.fromPath(missionOverlay.file.getAbsolutePath()))
                .zIndex(zIndex);

        GroundOverlay groundOverlay = map.addGroundOverlay(options);

        // addGroundOverlay can return null; such entries are dropped, so overlays can hold fewer
        // items than missionOverlays.
        if (groundOverlay != null) {
          newGroundOverlays.add(groundOverlay);
        }
      }

      overlays = newGroundOverlays;
    }
  }
}
