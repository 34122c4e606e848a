/*
 * Keeps typed references to the views of the mission_filter_activity layout, resolved once so
 * callers read fields instead of searching the tree. inflate builds the tree from the layout
 * resource, optionally adds it to a parent, and passes the root to bind. bind looks up each id
 * under that root and feeds the results to the constructor in parameter order. Nothing is stored
 * besides these final references, and getRoot hands back the same root object.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.CheckBox;

public final class MissionFilterActivityBinding {

  /**
   * Holds the view passed to bind, cast to RelativeLayout; a layout with another top-level class
   * makes bind throw ClassCastException.
   */
  public final RelativeLayout rootView;

  public final Button addMissionType;

  public final Button addTargetSpecies;

  public final Button addTopic;

  /**
   * Typed as ScrollView, so the element with id container in this layout must be a ScrollView or
   * the lookup in bind fails with ClassCastException.
   */
  public final ScrollView container;

  /**
   * CheckBox here is the app's class from ui.common.view, imported in place of
   * android.widget.CheckBox, so every checkbox field and bind's inferred casts use that class.
   */
  public final CheckBox favoriteCheckbox;

  public final ImageView favoriteImage;

  public final ProgressBar loader;

  public final LinearLayout missionTypesGroup;

  public final LinearLayout missionTypesList;

  public final CheckBox reportMissingCheckbox;

  public final LinearLayout reportMissingContainer;

  public final CheckBox reportNotUploadedCheckbox;

  public final LinearLayout reportNotUploadedContainer;

  public final CheckBox reportUploadedCheckbox;

  public final LinearLayout reportUploadedContainer;

  /**
   * Each status colour has a pair of fields: a CheckBox and a companion typed only as View, which
   * exposes just the base View API unless cast.
   */
  public final CheckBox statusDarkGreenCheckbox;

  public final View statusDarkGreenView;

  public final CheckBox statusGreenCheckbox;

  public final View statusGreenView;

  public final CheckBox statusOrangeCheckbox;

  public final View statusOrangeView;

  public final CheckBox statusYellowCheckbox;

  public final View statusYellowView;

  public final LinearLayout targetSpeciesGroup;

  public final LinearLayout targetSpeciesList;

  public final LinearLayout topicsGroup;

  public final LinearLayout topicsList;

  public MissionFilterActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addMissionType, @NonNull Button addTargetSpecies, @NonNull Button addTopic,
      @NonNull ScrollView container, @NonNull CheckBox favoriteCheckbox,
      @NonNull ImageView favoriteImage, @NonNull ProgressBar loader,
      @NonNull LinearLayout missionTypesGroup, @NonNull LinearLayout missionTypesList,
      @NonNull CheckBox reportMissingCheckbox, @NonNull LinearLayout reportMissingContainer,
      @NonNull CheckBox reportNotUploadedCheckbox,
      @NonNull LinearLayout reportNotUploadedContainer, @NonNull CheckBox reportUploadedCheckbox,
      @NonNull LinearLayout reportUploadedContainer, @NonNull CheckBox statusDarkGreenCheckbox,
      @NonNull View statusDarkGreenView, @NonNull CheckBox statusGreenCheckbox,
      @NonNull View statusGreenView, @NonNull CheckBox statusOrangeCheckbox,
      @NonNull View statusOrangeView, @NonNull CheckBox statusYellowCheckbox,
      @NonNull View statusYellowView, @NonNull LinearLayout targetSpeciesGroup,
      @NonNull LinearLayout targetSpeciesList, @NonNull LinearLayout topicsGroup,
      @NonNull LinearLayout topicsList) {
    this.rootView = rootView;
    this.addMissionType = addMissionType;
    this.addTargetSpecies = addTargetSpecies;
    this.addTopic = addTopic;
    this.container = container;
    this.favoriteCheckbox = favoriteCheckbox;
    this.favoriteImage = favoriteImage;
    this.loader = loader;
    this.missionTypesGroup = missionTypesGroup;
    this.missionTypesList = missionTypesList;
    this.reportMissingCheckbox = reportMissingCheckbox;
    this.reportMissingContainer = reportMissingContainer;
    this.reportNotUploadedCheckbox = reportNotUploadedCheckbox;
    this.reportNotUploadedContainer = reportNotUploadedContainer;
    this.reportUploadedCheckbox = reportUploadedCheckbox;
    this.reportUploadedContainer = reportUploadedContainer;
    this.statusDarkGreenCheckbox = statusDarkGreenCheckbox;
    this.statusDarkGreenView = statusDarkGreenView;
    this.statusGreenCheckbox = statusGreenCheckbox;
    this.statusGreenView = statusGreenView;
    this.statusOrangeCheckbox = statusOrangeCheckbox;
    this.statusOrangeView = statusOrangeView;
    this.statusYellowCheckbox = statusYellowCheckbox;
    this.statusYellowView = statusYellowView;
    this.targetSpeciesGroup = targetSpeciesGroup;
    this.targetSpeciesList = targetSpeciesList;
    this.topicsGroup = topicsGroup;
    this.topicsList = topicsList;
  }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent: the root keeps no container layout params and is
     * returned detached.
     */
    @NonNull
    public static MissionFilterActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static MissionFilterActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes the call return the inflated root rather than
        // parent; a given parent still shapes the root's layout params.
        View root = inflater.inflate(R.layout.mission_filter_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MissionFilterActivityBinding bind(@NonNull View rootView) {
        // The argument order must match the constructor's parameter list exactly. Swapping two
        // LinearLayout lookups such as mission_types_group and mission_types_list would compile
        // and silently wire each field to the other view. Swapping a CheckBox lookup with its View
        // companion also compiles, and then depends on the actual element classes at run time.
        return new MissionFilterActivityBinding((RelativeLayout) rootView, rootView.findViewById(R.id.add_mission_type), rootView.findViewById(R.id.add_target_species), rootView.findViewById(R.id.add_topic), rootView.findViewById(R.id.container), rootView.findViewById(R.id.favorite_checkbox), rootView.findViewById(R.id.favorite_image), rootView.findViewById(R.id.loader), rootView.findViewById(R.id.mission_types_group), rootView.findViewById(R.id.mission_types_list), rootView.findViewById(R.id.report_missing_checkbox), rootView.findViewById(R.id.report_missing_container), rootView.findViewById(R.id.report_not_uploaded_checkbox), rootView.findViewById(R.id.report_not_uploaded_container), rootView.findViewById(R.id.report_uploaded_checkbox), rootView.findViewById(R.id.report_uploaded_container), rootView.findViewById(R.id.status_dark_green_checkbox), rootView.findViewById(R.id.status_dark_green_view), rootView.findViewById(R.id.status_green_checkbox), rootView.findViewById(R.id.status_green_view), rootView.findViewById(R.id.status_orange_checkbox), rootView.findViewById(R.id.status_orange_view), rootView.findViewById(R.id.status_yellow_checkbox), rootView.findViewById(R.id.status_yellow_view), rootView.findViewById(R.id.target_species_group), rootView.findViewById(R.id.target_species_list), rootView.findViewById(R.id.topics_group), rootView.findViewById(R.id.topics_list));
    }
}
