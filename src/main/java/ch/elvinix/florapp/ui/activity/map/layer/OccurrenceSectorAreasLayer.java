/*
 * Holds the state for occurrence sector polygons: the sector entries last applied and their
 * Polygon objects. It also tracks a selected sector and its polygon, which are both null until a
 * selection is stored. The selected polygon has its own z-index. The start and end colors are read
 * from resources once, at construction.
 */
package ch.elvinix.florapp.ui.activity.map.layer;

import android.content.Context;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.domain.model.OccurrenceSector;

import com.google.android.gms.maps.model.Polygon;

import java.util.List;

import kotlin.collections.EmptyList;

public final class OccurrenceSectorAreasLayer {
  public final float zIndex;
  public final float selectedZIndex;

  public final int occurrencesStartColor;
  public final int occurrencesEndColor;

  public List<ch.elvinix.florapp.ui.activity.map.MapViewModel.State.OccurrenceSector> occurrenceSectorAreas = java.util.Collections.emptyList();
  public List<Polygon> polygons = java.util.Collections.emptyList();
  public OccurrenceSector.Preview selectedSector = null;
  public Polygon selectedSectorPolygon = null;

  public OccurrenceSectorAreasLayer(Context context, float zIndex, float selectedZIndex) {
    this.zIndex = zIndex;
    this.selectedZIndex = selectedZIndex;

    occurrencesStartColor = context.getColor(R.color.occurrences_progress_start);
    occurrencesEndColor = context.getColor(R.color.occurrences_progress_end);
  }
}
