package ch.elvinix.florapp.databinding;

import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pairs the scrolling root of the information screen with its one text view; both are fixed at
 * construction.
 */
public final class InformationActivityBinding {
  public final ScrollView rootView;

  public final TextView text;

  public InformationActivityBinding(ScrollView rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }
}
