/*
 * Keeps typed references to the views of the mission_report_activity layout that bind looks up,
 * under a ScrollView root. Many entries come in families built on one stem: a value view, a
 * TextView ending in Error and a container ending in Group, for example comment, commentError and
 * commentGroup. inflate builds the tree from the resource and passes its root to bind. bind
 * performs one lookup per field and feeds the results to the constructor in parameter order. The
 * object holds nothing but these final references.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.CheckBox;

public final class MissionReportActivityBinding {

  /**
   * The root is a ScrollView; bind casts the view it receives to that class, so a layout with a
   * different top element fails there.
   */
  public final ScrollView rootView;

  /**
   * abundanceEstimations, delimitation, grid, partialVisit, photo, preciseCounts and tracklog are
   * the app's CheckBox from ui.common.view, not android.widget.CheckBox. A layout element of
   * another class at any of those ids makes bind throw ClassCastException.
   */
  public final CheckBox abundanceEstimations;

  /**
   * Every field whose name ends in Error is a TextView, and each has a value field of the same
   * stem, as commentError has comment and threatError has threat.
   */
  public final TextView abundanceEstimationsError;

  /**
   * abundancesGroup, checklistGroup, populationSizeGroup, stateAndEvolutionGroup and
   * threatsAndDamageGroup have no value field of the same stem; they are LinearLayout containers
   * bound by their own ids.
   */
  public final LinearLayout abundancesGroup;

  public final TextView area;

  /**
   * areaGroup and speciesGroup are TableRow rather than LinearLayout, so their layout elements
   * must be TableRow for the lookups in bind to succeed.
   */
  public final TableRow areaGroup;

  public final LinearLayout checklistGroup;

  public final TextView comment;

  public final TextView commentError;

  public final LinearLayout commentGroup;

  public final TextView date;

  public final LinearLayout dateGroup;

  public final TextView degreeOfCompletion;

  public final TextView degreeOfCompletionError;

  public final LinearLayout degreeOfCompletionGroup;

  public final CheckBox delimitation;

  public final TextView delimitationError;

  public final LinearLayout delimitationGroup;

  /**
   * delimitationInfo, evolutionInfo and partialVisitInfo are plain android.widget.ImageButton
   * fields, each sharing its stem with a CheckBox or TextView family.
   */
  public final ImageButton delimitationInfo;

  public final TextView estimatedSize;

  public final TextView estimatedSizeError;

  public final LinearLayout estimatedSizeGroup;

  public final TextView evolution;

  public final TextView evolutionError;

  /**
   * evolutionGroup is the only Group field typed RelativeLayout. Changing that element in the
   * layout means changing this field and the matching constructor parameter together.
   */
  public final RelativeLayout evolutionGroup;

  public final ImageButton evolutionInfo;

  public final CheckBox grid;

  public final TextView gridError;

  public final LinearLayout gridGroup;

  public final TextView gridResolution;

  public final TextView gridResolutionError;

  public final LinearLayout gridResolutionGroup;

  /**
   * gridResolutionTooHigh is a TextView without Error or Group fields of its own, bound from id
   * grid_resolution_too_high.
   */
  public final TextView gridResolutionTooHigh;

  public final TextView hint;

  public final TextView mission;

  public final TextView name;

  public final CheckBox partialVisit;

  public final TextView partialVisitError;

  public final LinearLayout partialVisitGroup;

  public final ImageButton partialVisitInfo;

  public final CheckBox photo;

  public final TextView photoError;

  public final TextView populationSizeComment;

  public final TextView populationSizeCommentError;

  public final LinearLayout populationSizeCommentGroup;

  public final LinearLayout populationSizeGroup;

  /**
   * preciseCount (a TextView, id precise_count) and preciseCounts (a CheckBox, id precise_counts)
   * differ by one letter. Each has its own Error field, but only preciseCount has a Group.
   */
  public final TextView preciseCount;

  public final TextView preciseCountError;

  public final LinearLayout preciseCountGroup;

  public final CheckBox preciseCounts;

  public final TextView preciseCountsError;

  public final TextView problem;

  public final TextView problemError;

  public final LinearLayout problemGroup;

  public final TextView species;

  public final TableRow speciesGroup;

  public final LinearLayout stateAndEvolutionGroup;

  public final TextView stationState;

  public final TextView stationStateError;

  public final LinearLayout stationStateGroup;

  public final TextView surface;

  public final TextView surfaceError;

  public final LinearLayout surfaceGroup;

  /**
   * The threat stem carries threat, threatError, threatGroup and threatHint; threatDescription and
   * threatLevel are separate families with their own Error and Group fields.
   */
  public final TextView threat;

  public final TextView threatDescription;

  public final TextView threatDescriptionError;

  public final LinearLayout threatDescriptionGroup;

  public final TextView threatError;

  public final LinearLayout threatGroup;

  public final TextView threatHint;

  public final TextView threatLevel;

  public final TextView threatLevelError;

  public final LinearLayout threatLevelGroup;

  public final LinearLayout threatsAndDamageGroup;

  public final CheckBox tracklog;

  public final TextView tracklogError;

  public final TextView type;

  public final TextView unit;

  public final LinearLayout unitGroup;

  /**
   * Takes one argument per field, in the order bind supplies them. With long runs of TextView
   * parameters, a reordering compiles without complaint, so any change here must be mirrored in
   * bind argument by argument.
   */
  public MissionReportActivityBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox abundanceEstimations, @NonNull TextView abundanceEstimationsError,
      @NonNull LinearLayout abundancesGroup, @NonNull TextView area, @NonNull TableRow areaGroup,
      @NonNull LinearLayout checklistGroup, @NonNull TextView comment,
      @NonNull TextView commentError, @NonNull LinearLayout commentGroup, @NonNull TextView date,
      @NonNull LinearLayout dateGroup, @NonNull TextView degreeOfCompletion,
      @NonNull TextView degreeOfCompletionError,
      @NonNull LinearLayout degreeOfCompletionGroup, @NonNull CheckBox delimitation,
      @NonNull TextView delimitationError, @NonNull LinearLayout delimitationGroup,
      @NonNull ImageButton delimitationInfo, @NonNull TextView estimatedSize,
      @NonNull TextView estimatedSizeError, @NonNull LinearLayout estimatedSizeGroup,
      @NonNull TextView evolution, @NonNull TextView evolutionError,
      @NonNull RelativeLayout evolutionGroup, @NonNull ImageButton evolutionInfo,
      @NonNull CheckBox grid, @NonNull TextView gridError, @NonNull LinearLayout gridGroup,
      @NonNull TextView gridResolution, @NonNull TextView gridResolutionError,
      @NonNull LinearLayout gridResolutionGroup, @NonNull TextView gridResolutionTooHigh,
      @NonNull TextView hint, @NonNull TextView mission, @NonNull TextView name,
      @NonNull CheckBox partialVisit, @NonNull TextView partialVisitError,
      @NonNull LinearLayout partialVisitGroup, @NonNull ImageButton partialVisitInfo,
      @NonNull CheckBox photo, @NonNull TextView photoError,
      @NonNull TextView populationSizeComment,
      @NonNull TextView populationSizeCommentError,
      @NonNull LinearLayout populationSizeCommentGroup,
      @NonNull LinearLayout populationSizeGroup, @NonNull TextView preciseCount,
      @NonNull TextView preciseCountError, @NonNull LinearLayout preciseCountGroup,
      @NonNull CheckBox preciseCounts, @NonNull TextView preciseCountsError,
      @NonNull TextView problem, @NonNull TextView problemError,
      @NonNull LinearLayout problemGroup, @NonNull TextView species,
      @NonNull TableRow speciesGroup, @NonNull LinearLayout stateAndEvolutionGroup,
      @NonNull TextView stationState, @NonNull TextView stationStateError,
      @NonNull LinearLayout stationStateGroup, @NonNull TextView surface,
      @NonNull TextView surfaceError, @NonNull LinearLayout surfaceGroup,
      @NonNull TextView threat, @NonNull TextView threatDescription,
      @NonNull TextView threatDescriptionError,
      @NonNull LinearLayout threatDescriptionGroup, @NonNull TextView threatError,
      @NonNull LinearLayout threatGroup, @NonNull TextView threatHint,
      @NonNull TextView threatLevel, @NonNull TextView threatLevelError,
      @NonNull LinearLayout threatLevelGroup, @NonNull LinearLayout threatsAndDamageGroup,
      @NonNull CheckBox tracklog, @NonNull TextView tracklogError, @NonNull TextView type,
      @NonNull TextView unit, @NonNull LinearLayout unitGroup) {
    // Plain assignments with no null checks; @NonNull on the parameters does not stop null at run
    // time.
    this.rootView = rootView;
    this.abundanceEstimations = abundanceEstimations;
    this.abundanceEstimationsError = abundanceEstimationsError;
    this.abundancesGroup = abundancesGroup;
    this.area = area;
    this.areaGroup = areaGroup;
    this.checklistGroup = checklistGroup;
    this.comment = comment;
    this.commentError = commentError;
    this.commentGroup = commentGroup;
    this.date = date;
    this.dateGroup = dateGroup;
    this.degreeOfCompletion = degreeOfCompletion;
    this.degreeOfCompletionError = degreeOfCompletionError;
    this.degreeOfCompletionGroup = degreeOfCompletionGroup;
    this.delimitation = delimitation;
    this.delimitationError = delimitationError;
    this.delimitationGroup = delimitationGroup;
    this.delimitationInfo = delimitationInfo;
    this.estimatedSize = estimatedSize;
    this.estimatedSizeError = estimatedSizeError;
    this.estimatedSizeGroup = estimatedSizeGroup;
    this.evolution = evolution;
    this.evolutionError = evolutionError;
    this.evolutionGroup = evolutionGroup;
    this.evolutionInfo = evolutionInfo;
    this.grid = grid;
    this.gridError = gridError;
    this.gridGroup = gridGroup;
    this.gridResolution = gridResolution;
    this.gridResolutionError = gridResolutionError;
    this.gridResolutionGroup = gridResolutionGroup;
    this.gridResolutionTooHigh = gridResolutionTooHigh;
    this.hint = hint;
    this.mission = mission;
    this.name = name;
    this.partialVisit = partialVisit;
    this.partialVisitError = partialVisitError;
    this.partialVisitGroup = partialVisitGroup;
    this.partialVisitInfo = partialVisitInfo;
    this.photo = photo;
    this.photoError = photoError;
    this.populationSizeComment = populationSizeComment;
    this.populationSizeCommentError = populationSizeCommentError;
    this.populationSizeCommentGroup = populationSizeCommentGroup;
    this.populationSizeGroup = populationSizeGroup;
    this.preciseCount = preciseCount;
    this.preciseCountError = preciseCountError;
    this.preciseCountGroup = preciseCountGroup;
    this.preciseCounts = preciseCounts;
    this.preciseCountsError = preciseCountsError;
    this.problem = problem;
    this.problemError = problemError;
    this.problemGroup = problemGroup;
    this.species = species;
    this.speciesGroup = speciesGroup;
    this.stateAndEvolutionGroup = stateAndEvolutionGroup;
    this.stationState = stationState;
    this.stationStateError = stationStateError;
    this.stationStateGroup = stationStateGroup;
    this.surface = surface;
    this.surfaceError = surfaceError;
    this.surfaceGroup = surfaceGroup;
    this.threat = threat;
    this.threatDescription = threatDescription;
    this.threatDescriptionError = threatDescriptionError;
    this.threatDescriptionGroup = threatDescriptionGroup;
    this.threatError = threatError;
    this.threatGroup = threatGroup;
    this.threatHint = threatHint;
    this.threatLevel = threatLevel;
    this.threatLevelError = threatLevelError;
    this.threatLevelGroup = threatLevelGroup;
    this.threatsAndDamageGroup = threatsAndDamageGroup;
    this.tracklog = tracklog;
    this.tracklogError = tracklogError;
    this.type = type;
    this.unit = unit;
    this.unitGroup = unitGroup;
  }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent; the root receives no container layout params and stays detached.
     */
    @NonNull
    public static MissionReportActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it.
     */
    @NonNull
    public static MissionReportActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes inflate return the layout's root itself; a non-null
        // parent is still used to build that root's layout params.
        View root = inflater.inflate(R.layout.mission_report_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches only the inflated subtree, so it gives the same result whether or not the
        // root was just added to parent.
        return bind(root);
    }

    @NonNull
    public static MissionReportActivityBinding bind(@NonNull View rootView) {
        // The arguments mirror the constructor's parameter order; for example, the fifth argument
        // is the lookup of area, matching the fifth parameter, TextView area. findViewById is
        // generic, so each lookup takes the type of the parameter at its position. A lookup in the
        // wrong position either fails with ClassCastException or, between two TextView slots such
        // as comment and commentError, silently wires the wrong view.
        return new MissionReportActivityBinding((ScrollView) rootView, rootView.findViewById(R.id.abundance_estimations), rootView.findViewById(R.id.abundance_estimations_error), rootView.findViewById(R.id.abundances_group), rootView.findViewById(R.id.area), rootView.findViewById(R.id.area_group), rootView.findViewById(R.id.checklist_group), rootView.findViewById(R.id.comment), rootView.findViewById(R.id.comment_error), rootView.findViewById(R.id.comment_group), rootView.findViewById(R.id.date), rootView.findViewById(R.id.date_group), rootView.findViewById(R.id.degree_of_completion), rootView.findViewById(R.id.degree_of_completion_error), rootView.findViewById(R.id.degree_of_completion_group), rootView.findViewById(R.id.delimitation), rootView.findViewById(R.id.delimitation_error), rootView.findViewById(R.id.delimitation_group), rootView.findViewById(R.id.delimitation_info), rootView.findViewById(R.id.estimated_size), rootView.findViewById(R.id.estimated_size_error), rootView.findViewById(R.id.estimated_size_group), rootView.findViewById(R.id.evolution), rootView.findViewById(R.id.evolution_error), rootView.findViewById(R.id.evolution_group), rootView.findViewById(R.id.evolution_info), rootView.findViewById(R.id.grid), rootView.findViewById(R.id.grid_error), rootView.findViewById(R.id.grid_group), rootView.findViewById(R.id.grid_resolution), rootView.findViewById(R.id.grid_resolution_error), rootView.findViewById(R.id.grid_resolution_group), rootView.findViewById(R.id.grid_resolution_too_high), rootView.findViewById(R.id.hint), rootView.findViewById(R.id.mission), rootView.findViewById(R.id.name), rootView.findViewById(R.id.partial_visit), rootView.findViewById(R.id.partial_visit_error), rootView.findViewById(R.id.partial_visit_group), rootView.findViewById(R.id.partial_visit_info), rootView.findViewById(R.id.photo), rootView.findViewById(R.id.photo_error), rootView.findViewById(R.id.population_size_comment), rootView.findViewById(R.id.population_size_comment_error), rootView.findViewById(R.id.population_size_comment_group), rootView.findViewById(R.id.population_size_group), rootView.findViewById(R.id.precise_count), rootView.findViewById(R.id.precise_count_error), rootView.findViewById(R.id.precise_count_group), rootView.findViewById(R.id.precise_counts), rootView.findViewById(R.id.precise_counts_error), rootView.findViewById(R.id.problem), rootView.findViewById(R.id.problem_error), rootView.findViewById(R.id.problem_group), rootView.findViewById(R.id.species), rootView.findViewById(R.id.species_group), rootView.findViewById(R.id.state_and_evolution_group), rootView.findViewById(R.id.station_state), rootView.findViewById(R.id.station_state_error), rootView.findViewById(R.id.station_state_group), rootView.findViewById(R.id.surface), rootView.findViewById(R.id.surface_error), rootView.findViewById(R.id.surface_group), rootView.findViewById(R.id.threat), rootView.findViewById(R.id.threat_description), rootView.findViewById(R.id.threat_description_error), rootView.findViewById(R.id.threat_description_group), rootView.findViewById(R.id.threat_error), rootView.findViewById(R.id.threat_group), rootView.findViewById(R.id.threat_hint), rootView.findViewById(R.id.threat_level), rootView.findViewById(R.id.threat_level_error), rootView.findViewById(R.id.threat_level_group), rootView.findViewById(R.id.threats_and_damage_group), rootView.findViewById(R.id.tracklog), rootView.findViewById(R.id.tracklog_error), rootView.findViewById(R.id.type), rootView.findViewById(R.id.unit), rootView.findViewById(R.id.unit_group));
    }
}
