package ch.elvinix.florapp.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Exposes only the legend's container layout, assigned once in the constructor.
 */
public final class LegendActivityBinding {
  public final LinearLayout container;

  public LegendActivityBinding(ScrollView rootView, LinearLayout container) {
    this.container = container;
  }
}
