/*
 * Keeps the ten views of the species selection screen in public final fields, filled once when the
 * binding is built. inflate builds the layout, looks up the nine child views by id one after
 * another, and only when every one is found passes them with the root to the constructor. The root
 * is cast to RelativeLayout, and getRoot hands that same object back.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.FilterView;
import ch.elvinix.florapp.ui.common.view.WrapLayout;

/**
 * The views of select_species_activity. The first commit had this inflate in ObservationsActivityBinding,
 * storing the views into its fields.
 */
public final class SelectSpeciesActivityBinding {
  /**
   * The inflated layout itself, not a child found by id; getRoot returns this field.
   */
  public final RelativeLayout rootView;

  public final LinearLayout content;

  public final ScrollView empty;

  public final LinearLayout extendedEmptyOptions;

  public final FilterView filter;

  public final ListView list;

  public final ProgressBar loader;

  public final WrapLayout speciesGroups;

  public final TextView speciesGroupsHint;

  public final TextView speciesGroupsLabel;

  /**
   * Stores the views as given, with no null checks; inflate only calls it once all nine lookups
   * have returned a view.
   */
  public SelectSpeciesActivityBinding(RelativeLayout rootView, LinearLayout content, ScrollView empty, LinearLayout extendedEmptyOptions, FilterView filter, ListView list, ProgressBar loader, WrapLayout speciesGroups, TextView speciesGroupsHint, TextView speciesGroupsLabel) {
    this.rootView = rootView;
    this.content = content;
    this.empty = empty;
    this.extendedEmptyOptions = extendedEmptyOptions;
    this.filter = filter;
    this.list = list;
    this.loader = loader;
    this.speciesGroups = speciesGroups;
    this.speciesGroupsHint = speciesGroupsHint;
    this.speciesGroupsLabel = speciesGroupsLabel;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and looks up nine child views in a fixed order. Throws, naming the
   * first missing one, unless all nine are present.
   */
  public static SelectSpeciesActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is not added to any view group, and the
    // caller decides where it goes.
    View root = inflater.inflate(R.layout.select_species_activity, null, false);
    // Id of the view looked up last, reported when it is missing
    int id = R.id.content;
    LinearLayout content = root.findViewById(R.id.content);
    // Each found view moves id on to the next view before that view's lookup, so the id always
    // names the view that came back null; if the list is missing, for example, id holds R.id.list
    // when the throw is reached.
    if (content != null) {
      id = R.id.empty;
      ScrollView emptyView = root.findViewById(R.id.empty);
      if (emptyView != null) {
        id = R.id.extended_empty_options;
        LinearLayout extendedEmptyOptions =
            root.findViewById(R.id.extended_empty_options);
        if (extendedEmptyOptions != null) {
          id = R.id.filter;
          FilterView filterView = root.findViewById(R.id.filter);
          if (filterView != null) {
            id = R.id.list;
            ListView listView = root.findViewById(R.id.list);
            if (listView != null) {
              id = R.id.loader;
              ProgressBar loaderBar = root.findViewById(R.id.loader);
              if (loaderBar != null) {
                id = R.id.species_groups;
                WrapLayout speciesGroups =
                    root.findViewById(R.id.species_groups);
                if (speciesGroups != null) {
                  id = R.id.species_groups_hint;
                  TextView speciesGroupsHint =
                      root.findViewById(R.id.species_groups_hint);
                  if (speciesGroupsHint != null) {
                    id = R.id.species_groups_label;
                    TextView speciesGroupsLabel =
                        root.findViewById(R.id.species_groups_label);
                    if (speciesGroupsLabel != null) {
                      // This cast throws ClassCastException, not the NullPointerException below,
                      // if the layout's root is not a RelativeLayout.
                      RelativeLayout rootLayout = (RelativeLayout) root;
                      return new SelectSpeciesActivityBinding(rootLayout, content, emptyView, extendedEmptyOptions, filterView,
                          listView, loaderBar, speciesGroups, speciesGroupsHint, speciesGroupsLabel);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName gives the full package:type/name form of the id, so the message names
    // exactly which child view is absent.
    throw new NullPointerException("Missing required view with ID: "
        .concat(root.getResources().getResourceName(id)));
  }
}
