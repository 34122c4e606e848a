/*
 * Holds the marker state for neophyte report occurrences: the occurrences last applied, their
 * Marker objects, and a z-index and icon for both normal and selected markers. Both icons are
 * built once, in the constructor, from vector drawables.
 */
package ch.elvinix.florapp.ui.activity.map.layer;

import android.content.Context;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.util.Util;

import com.google.android.gms.maps.model.BitmapDescriptor;

import ch.elvinix.florapp.util.extension.DimensionsKt;

import java.util.List;

import kotlin.collections.EmptyList;


public final class NeophyteReportOccurrencesLayer {
  public final float zIndex;
  public final float selectedZIndex;

  public final BitmapDescriptor occurrenceMarkerIcon;
  public final BitmapDescriptor selectedOccurrenceMarkerIcon;

  public List<ch.elvinix.florapp.ui.activity.map.MapViewModel.State.InternalNeophyteReportOccurrence> occurrences = java.util.Collections.emptyList();
  public List<com.google.android.gms.maps.model.Marker> markers = java.util.Collections.emptyList();

  public NeophyteReportOccurrencesLayer(Context context, float zIndex, float selectedZIndex) {
    this.zIndex = zIndex;
    this.selectedZIndex = selectedZIndex;

    // The size is 20 converted by toPx and is passed as both width and height, so both icons are
    // square and equal in size.
    float size = DimensionsKt.toPx(20);

    occurrenceMarkerIcon = Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.occurrence, size, size);
    selectedOccurrenceMarkerIcon =
            Util.getBitmapDescriptorFromVectorDrawable(context, R.drawable.occurrence_selected, size, size);
  }
}
