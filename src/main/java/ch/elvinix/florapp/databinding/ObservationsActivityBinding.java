/*
 * Keeps direct references to the views of the observations_activity layout, whose root is a
 * RelativeLayout. The inflate methods build the tree from that layout and hand it to bind. bind
 * casts the root and fills each field by an id lookup, in constructor order.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The views of observations_activity. The first commit merged into this class the bindings of
 * select_species_activity (now SelectSpeciesActivityBinding) and observations_list_item (now
 * ObservationsListItemBinding), and a library's event builder.
 */
public final class ObservationsActivityBinding {
  public final RelativeLayout rootView;

  public final FloatingActionButton add;

  public final TextView empty;

  public final FilterView filter;

  public final LinearLayout groupFilter;

  public final ImageButton groupFilterClose;

  public final TextView groupFilterName;

  public final ListView list;

  public final ProgressBar loader;

  public final TextView noMatch;

  /**
   * Ten positional parameters, which bind must pass in this order. empty and noMatch are both
   * TextView, so exchanging them would go unnoticed at compile time.
   */
  public ObservationsActivityBinding(RelativeLayout rootView, FloatingActionButton add, TextView empty, FilterView filter, LinearLayout groupFilter, ImageButton groupFilterClose, TextView groupFilterName, ListView list, ProgressBar loader, TextView noMatch) {
    this.rootView = rootView;
    this.add = add;
    this.empty = empty;
    this.filter = filter;
    this.groupFilter = groupFilter;
    this.groupFilterClose = groupFilterClose;
    this.groupFilterName = groupFilterName;
    this.list = list;
    this.loader = loader;
    this.noMatch = noMatch;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ObservationsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ObservationsActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching. attachToParent true with a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.observations_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObservationsActivityBinding bind(@NonNull View rootView) {
        // The view at R.id.add must be a FloatingActionButton from Material Components or a
        // subclass, or the cast in this call fails.
        return new ObservationsActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.add), rootView.findViewById(R.id.empty), rootView.findViewById(R.id.filter), rootView.findViewById(R.id.group_filter), rootView.findViewById(R.id.group_filter_close), rootView.findViewById(R.id.group_filter_name), rootView.findViewById(R.id.list), rootView.findViewById(R.id.loader), rootView.findViewById(R.id.no_match));
    }
}
