/*
 * Gives callers typed access to the legend layout's scrolling root and the linear container inside
 * it; inflate creates the views from the layout and hands the root to bind, which casts it and
 * finds the container by id.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;

public final class LegendActivityBinding {
  private final ScrollView rootView;
  public final LinearLayout container;

  public LegendActivityBinding(ScrollView rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

    @NonNull
    public static LegendActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LegendActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies its layout parameters to the root,
        // and addView then attaches only on request, so a true flag with a null parent fails.
        View root = inflater.inflate(R.layout.legend_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LegendActivityBinding bind(@NonNull View rootView) {
        // A root of any type other than ScrollView makes the cast throw, while a missing container
        // id leaves the field null.
        return new LegendActivityBinding((ScrollView) rootView, rootView.findViewById(R.id.container));
    }
}
