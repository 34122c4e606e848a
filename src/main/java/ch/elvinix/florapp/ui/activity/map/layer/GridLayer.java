/*
 * Holds the map state for grid lines and presence areas: the view-model entries last applied, the
 * Polyline and Polygon objects drawn for them, two z-index values and the presence fill color.
 * Every list starts empty. The constructor only stores values and reads the color resource,
 * drawing nothing.
 */
package ch.elvinix.florapp.ui.activity.map.layer;

import android.content.Context;

import ch.elvinix.florapp.R;

import java.util.List;

import kotlin.collections.EmptyList;

public final class GridLayer {
  public final int presenceAreaColor;

  public final float gridZIndex;
  public final float presenceAreaZIndex;

  public List<ch.elvinix.florapp.ui.activity.map.MapViewModel.State.PresenceArea> presenceAreas = java.util.Collections.emptyList();
  public List<ch.elvinix.florapp.ui.activity.map.MapViewModel.State.GridLine> gridLines = java.util.Collections.emptyList();

  public List<com.google.android.gms.maps.model.Polyline> gridPolylines = java.util.Collections.emptyList();
  public List<com.google.android.gms.maps.model.Polygon> presenceAreaPolygons = java.util.Collections.emptyList();

  public GridLayer(Context context, float gridZIndex, float presenceAreaZIndex) {
    this.gridZIndex = gridZIndex;
    this.presenceAreaZIndex = presenceAreaZIndex;

    presenceAreaColor = context.getColor(R.color.presence_square);
  }
}
