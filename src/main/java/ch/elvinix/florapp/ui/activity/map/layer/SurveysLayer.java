/*
 * Holds the marker state for surveys: the survey entries last applied, their Marker objects, and a
 * z-index and icon for normal and active markers. Both icons are the library's default marker pin,
 * azure for normal and green for active, created once in the constructor.
 */
package ch.elvinix.florapp.ui.activity.map.layer;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

import kotlin.collections.EmptyList;

public final class SurveysLayer {
  public final float zIndex;
  public final float activeZIndex;

  public final BitmapDescriptor descriptor;
  public final BitmapDescriptor activeDescriptor;

  public List<ch.elvinix.florapp.ui.activity.map.MapViewModel.State.InternalSurvey> surveys = java.util.Collections.emptyList();
  public List<com.google.android.gms.maps.model.Marker> markers = java.util.Collections.emptyList();

  public SurveysLayer(float zIndex, float activeZIndex) {
    this.zIndex = zIndex;
    this.activeZIndex = activeZIndex;

    descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    activeDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
  }
}
