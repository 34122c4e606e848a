package ch.elvinix.florapp.ui.activity.map.layer;

import android.content.Context;

import ch.elvinix.florapp.R;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Holds the grid and presence-area state. Every list starts as the shared empty list, so nothing
 * is drawn until a list is replaced.
 */
public final class GridLayer {
  public final int presenceAreaColor;

  public final float gridZIndex;
  public final float presenceAreaZIndex;

  public List presenceAreas = EmptyList.INSTANCE;
  public List gridLines = EmptyList.INSTANCE;

  public List gridPolylines = EmptyList.INSTANCE;
  public List presenceAreaPolygons = EmptyList.INSTANCE;

  public GridLayer(Context context, float gridZIndex, float presenceAreaZIndex) {
    this.gridZIndex = gridZIndex;
    this.presenceAreaZIndex = presenceAreaZIndex;

    // The colour is read once here. A later change to the colour resource needs a new layer.
    presenceAreaColor = context.getColor(R.color.presence_square);
  }
}
