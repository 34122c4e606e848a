/*
 * Keeps direct, typed references to the views of the mission_activity layout so callers read
 * fields instead of repeating lookups. An instance comes either from inflate, which builds the
 * view tree from the layout resource and passes its root on, or from bind on a tree that already
 * exists. bind runs one findViewById per field and hands the results to the constructor in the
 * order of its parameters. The object holds nothing but these final references, and getRoot
 * returns the top of the tree, the same object bind received.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.CollapsibleGroup;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;

public final class MissionActivityBinding {

  /**
   * Top of the layout; bind casts the view it receives to RelativeLayout, so a layout whose top
   * element is another class fails there with ClassCastException.
   */
  public final RelativeLayout rootView;

  public final TextView area;

  public final LinearLayout container;

  public final Button continueMission;

  public final TextView extra;

  /**
   * ImageButtonEx and CollapsibleGroup are the app's own view classes. In bind, the generic
   * findViewById takes its type from the constructor parameter at that position, so a layout
   * element of another class fails with ClassCastException at that lookup.
   */
  public final ImageButtonEx favorite;

  public final TextView history;

  public final CollapsibleGroup historyGroup;

  public final TextView information;

  public final CollapsibleGroup informationGroup;

  public final ProgressBar loader;

  public final TextView mission;

  public final TextView name;

  public final TextView progress;

  public final TextView protocol;

  public final CollapsibleGroup protocolGroup;

  public final LinearLayout reportsContainer;

  public final CollapsibleGroup reportsGroup;

  public final ImageButtonEx showMap;

  public final TextView speciesAltName;

  public final TextView speciesList;

  public final CollapsibleGroup speciesListGroup;

  public final TextView speciesName;

  public final Button startMission;

  public final TextView station;

  public final TextView status;

  public final TextView type;

  public final TextView warning;

  public final LinearLayout warningGroup;

  public MissionActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView area,
      @NonNull LinearLayout container, @NonNull Button continueMission, @NonNull TextView extra,
      @NonNull ImageButtonEx favorite, @NonNull TextView history,
      @NonNull CollapsibleGroup historyGroup, @NonNull TextView information,
      @NonNull CollapsibleGroup informationGroup, @NonNull ProgressBar loader,
      @NonNull TextView mission, @NonNull TextView name, @NonNull TextView progress,
      @NonNull TextView protocol, @NonNull CollapsibleGroup protocolGroup,
      @NonNull LinearLayout reportsContainer, @NonNull CollapsibleGroup reportsGroup,
      @NonNull ImageButtonEx showMap, @NonNull TextView speciesAltName,
      @NonNull TextView speciesList, @NonNull CollapsibleGroup speciesListGroup,
      @NonNull TextView speciesName, @NonNull Button startMission, @NonNull TextView station,
      @NonNull TextView status, @NonNull TextView type, @NonNull TextView warning,
      @NonNull LinearLayout warningGroup) {
    this.rootView = rootView;
    this.area = area;
    this.container = container;
    this.continueMission = continueMission;
    this.extra = extra;
    this.favorite = favorite;
    this.history = history;
    this.historyGroup = historyGroup;
    this.information = information;
    this.informationGroup = informationGroup;
    this.loader = loader;
    this.mission = mission;
    this.name = name;
    this.progress = progress;
    this.protocol = protocol;
    this.protocolGroup = protocolGroup;
    this.reportsContainer = reportsContainer;
    this.reportsGroup = reportsGroup;
    this.showMap = showMap;
    this.speciesAltName = speciesAltName;
    this.speciesList = speciesList;
    this.speciesListGroup = speciesListGroup;
    this.speciesName = speciesName;
    this.startMission = startMission;
    this.station = station;
    this.status = status;
    this.type = type;
    this.warning = warning;
    this.warningGroup = warningGroup;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * detached for the caller to place.
     */
    @NonNull
    public static MissionActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, because addView is then called on
     * it directly.
     */
    @NonNull
    public static MissionActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root instead
        // of parent; a non-null parent still supplies layout params for that root.
        View root = inflater.inflate(R.layout.mission_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MissionActivityBinding bind(@NonNull View rootView) {
        return new MissionActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.area), rootView.findViewById(R.id.container), rootView.findViewById(R.id.continue_mission), rootView.findViewById(R.id.extra), rootView.findViewById(R.id.favorite), rootView.findViewById(R.id.history), rootView.findViewById(R.id.history_group), rootView.findViewById(R.id.information), rootView.findViewById(R.id.information_group), rootView.findViewById(R.id.loader), rootView.findViewById(R.id.mission), rootView.findViewById(R.id.name), rootView.findViewById(R.id.progress), rootView.findViewById(R.id.protocol), rootView.findViewById(R.id.protocol_group), rootView.findViewById(R.id.reports_container), rootView.findViewById(R.id.reports_group), rootView.findViewById(R.id.show_map), rootView.findViewById(R.id.species_alt_name), rootView.findViewById(R.id.species_list), rootView.findViewById(R.id.species_list_group), rootView.findViewById(R.id.species_name), rootView.findViewById(R.id.start_mission), rootView.findViewById(R.id.station), rootView.findViewById(R.id.status), rootView.findViewById(R.id.type), rootView.findViewById(R.id.warning), rootView.findViewById(R.id.warning_group));
    }
}
