/*
 * Holds direct references to the views of the map toolbar layout: the root, the toolbar strip, the
 * grid, layers and tracklog groups with their menus and selection markers, and the filter labels
 * and buttons. inflate creates the view tree from the layout and passes its root to bind, which
 * looks up each child once by id and hands them positionally to the constructor. After
 * construction the fields are final, so the references never change for the life of the binding.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;
import ch.elvinix.florapp.ui.common.view.RelativeLayoutEx;

public final class MapToolbarFragmentBinding {
  /**
   * The root of the inflated layout, returned by getRoot so the owner can install it as its
   * content view.
   */
  public final RelativeLayout rootView;

  /**
   * add, center, filter and removeFilter use the project's ImageButtonEx type, so the layout must
   * declare those ids with that class or the lookup in bind throws a ClassCastException.
   */
  public final ImageButtonEx add;

  public final ImageButtonEx center;

  public final TextView copyrightLabel;

  public final ImageButtonEx filter;

  public final RelativeLayout filterGroup;

  public final ImageView grid;

  public final RadioGroup gridCollection;

  /**
   * gridGroup, layersGroup and tracklogGroup are RelativeLayoutEx views; the same type requirement
   * applies to their ids in the layout.
   */
  public final RelativeLayoutEx gridGroup;

  public final TextView gridLabel;

  public final ScrollView gridMenu;

  public final ImageView gridSelected;

  public final ImageView layers;

  public final LinearLayout layersCollection;

  public final RelativeLayoutEx layersGroup;

  public final ScrollView layersMenu;

  public final ImageView layersSelected;

  public final TextView missionFilter;

  public final TextView neophytesFilter;

  public final TextView neophytesFilterLabel;

  public final TextView observationFilter;

  public final TextView observationFilterLabel;

  public final ImageButtonEx removeFilter;

  public final ImageView startTracklog;

  public final ImageView stopTracklog;

  public final LinearLayout toolbar;

  public final RelativeLayoutEx tracklogGroup;

  /**
   * Stores each argument unchanged with no validation, so a view whose id is absent from the
   * layout arrives as null and stays null in its field.
   */
  public MapToolbarFragmentBinding(RelativeLayout rootView, ImageButtonEx add, ImageButtonEx center,
                                    TextView copyrightLabel, ImageButtonEx filter, RelativeLayout filterGroup,
                                    ImageView grid, RadioGroup gridCollection, RelativeLayoutEx gridGroup,
                                    TextView gridLabel, ScrollView gridMenu, ImageView gridSelected,
                                    ImageView layers, LinearLayout layersCollection, RelativeLayoutEx layersGroup,
                                    ScrollView layersMenu, ImageView layersSelected, TextView missionFilter,
                                    TextView neophytesFilter, TextView neophytesFilterLabel, TextView observationFilter,
                                    TextView observationFilterLabel, ImageButtonEx removeFilter, ImageView startTracklog,
                                    ImageView stopTracklog, LinearLayout toolbar, RelativeLayoutEx tracklogGroup) {
    this.rootView = rootView;
    this.add = add;
    this.center = center;
    this.copyrightLabel = copyrightLabel;
    this.filter = filter;
    this.filterGroup = filterGroup;
    this.grid = grid;
    this.gridCollection = gridCollection;
    this.gridGroup = gridGroup;
    this.gridLabel = gridLabel;
    this.gridMenu = gridMenu;
    this.gridSelected = gridSelected;
    this.layers = layers;
    this.layersCollection = layersCollection;
    this.layersGroup = layersGroup;
    this.layersMenu = layersMenu;
    this.layersSelected = layersSelected;
    this.missionFilter = missionFilter;
    this.neophytesFilter = neophytesFilter;
    this.neophytesFilterLabel = neophytesFilterLabel;
    this.observationFilter = observationFilter;
    this.observationFilterLabel = observationFilterLabel;
    this.removeFilter = removeFilter;
    this.startTracklog = startTracklog;
    this.stopTracklog = stopTracklog;
    this.toolbar = toolbar;
    this.tracklogGroup = tracklogGroup;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the root receives no parent layout parameters and is left
        // unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false lets the root pick up the parent's layout parameters
        // while deferring attachment to the explicit addView below; when attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.map_toolbar_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapToolbarFragmentBinding bind(@NonNull View rootView) {
        // Each findViewById result takes its type from the matching constructor parameter, and the
        // arguments must follow the constructor's order; because many parameters share TextView or
        // ImageView, swapping two lookups would still compile but wire the wrong views. A root
        // that is not a RelativeLayout makes the cast throw.
        return new MapToolbarFragmentBinding((RelativeLayout) rootView, rootView.findViewById(R.id.add), rootView.findViewById(R.id.center), rootView.findViewById(R.id.copyright_label), rootView.findViewById(R.id.filter), rootView.findViewById(R.id.filter_group), rootView.findViewById(R.id.grid), rootView.findViewById(R.id.grid_collection), rootView.findViewById(R.id.grid_group), rootView.findViewById(R.id.grid_label), rootView.findViewById(R.id.grid_menu), rootView.findViewById(R.id.grid_selected), rootView.findViewById(R.id.layers), rootView.findViewById(R.id.layers_collection), rootView.findViewById(R.id.layers_group), rootView.findViewById(R.id.layers_menu), rootView.findViewById(R.id.layers_selected), rootView.findViewById(R.id.mission_filter), rootView.findViewById(R.id.neophytes_filter), rootView.findViewById(R.id.neophytes_filter_label), rootView.findViewById(R.id.observation_filter), rootView.findViewById(R.id.observation_filter_label), rootView.findViewById(R.id.remove_filter), rootView.findViewById(R.id.start_tracklog), rootView.findViewById(R.id.stop_tracklog), rootView.findViewById(R.id.toolbar), rootView.findViewById(R.id.tracklog_group));
    }
}
