/*
 * Exposes the sector occurrences screen's text filter, years filter text and list as fields.
 * inflate builds the layout with no parent and passes the root to bind, which casts it to
 * LinearLayout and looks up the three children by id. The public constructor accepts views from
 * any source.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;

/**
 * The views of sector_occurrences_activity: the text filter, the years filter in force and the
 * list of occurrences.
 */
public final class SectorOccurrencesActivityBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FilterView filter;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView yearsFilter;

  public SectorOccurrencesActivityBinding(@NonNull LinearLayout rootView, @NonNull FilterView filter,
      @NonNull ListView list, @NonNull TextView yearsFilter) {
    this.rootView = rootView;
    this.filter = filter;
    this.list = list;
    this.yearsFilter = yearsFilter;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectorOccurrencesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller attaches the returned root, and its layout_*
    // attributes take effect only then.
    return bind(inflater.inflate(R.layout.sector_occurrences_activity, null, false));
  }

  @NonNull
  public static SectorOccurrencesActivityBinding bind(@NonNull View rootView) {
    // The NonNull parameters are not checked at runtime, so an absent id passes null through into
    // a field.
    return new SectorOccurrencesActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.filter),
        rootView.findViewById(R.id.list), rootView.findViewById(R.id.years_filter));
  }
}
