/*
 * Keeps direct references to the views of the observation_activity layout, so the code that drives
 * that screen can reach each view without its own findViewById lookups. Both inflate methods
 * create the view tree from that layout and then call bind. bind can also be called on a tree
 * inflated elsewhere. It looks up every id once and passes the results by position to the
 * constructor. The root must be a LinearLayout, and any view found under an id must be of the
 * matching field's declared class or a subclass, or bind throws ClassCastException. Every field is
 * final, so an instance describes exactly one tree for its whole life.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;
import ch.elvinix.florapp.ui.common.view.MessagesView;
import ch.elvinix.florapp.ui.common.view.MultilineButton;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.ProgressTextView;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

/**
 * There are no setters and no state besides the view fields. A newly inflated tree therefore needs
 * a new instance; an older instance keeps pointing at the views of the earlier tree.
 */
public final class ObservationActivityBinding {
  /**
   * The root of the tree, which is the view created by inflate or the one handed to bind, cast to
   * LinearLayout. getRoot returns exactly this object.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from R.id.abundance. For abundance, location, time and unit, the layout also has an
   * *_error TextView, bound into abundanceError, locationError, timeError and unitError.
   */
  @NonNull
  public final TextView abundance;

  @NonNull
  public final TextView abundanceComment;

  /**
   * A RelativeLayout rather than a LinearLayout, as is each group that has a matching copy* button
   * (abundance comment, comment, determiner, habitat description, identification book, locality
   * description, original species, substrate description). bind fails with ClassCastException if
   * the view at R.id.abundance_comment_group is of any other class.
   */
  @NonNull
  public final RelativeLayout abundanceCommentGroup;

  @NonNull
  public final TextView abundanceError;

  @NonNull
  public final LinearLayout abundanceGroup;

  /**
   * Declared as the platform Button, so any Button subclass placed at R.id.accept_project passes
   * the cast in bind. The same holds for cancel, identify and save.
   */
  @NonNull
  public final Button acceptProject;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView certainty;

  @NonNull
  public final LinearLayout certaintyGroup;

  @NonNull
  public final TextView comment;

  @NonNull
  public final RelativeLayout commentGroup;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView control;

  @NonNull
  public final LinearLayout controlGroup;

  /**
   * ImageButtonEx is a project view class, and a plain ImageButton at R.id.copy_abundance_comment
   * would fail the cast in bind. The layout must therefore use ImageButtonEx or a subclass at this
   * id and at every other ImageButtonEx id here: the eight copy* buttons plus fix, showMap,
   * speciesInfo and track.
   */
  @NonNull
  public final ImageButtonEx copyAbundanceComment;

  @NonNull
  public final ImageButtonEx copyComment;

  @NonNull
  public final ImageButtonEx copyDeterminer;

  @NonNull
  public final ImageButtonEx copyHabitatDescription;

  @NonNull
  public final ImageButtonEx copyIdentificationBook;

  @NonNull
  public final ImageButtonEx copyLocalityDescription;

  @NonNull
  public final ImageButtonEx copyOriginalSpecies;

  @NonNull
  public final ImageButtonEx copySubstrateDescription;

  @NonNull
  public final TextView dbh;

  @NonNull
  public final LinearLayout dbhGroup;

  /**
   * MultilineButton is a project class, so the view at R.id.default_project_button must be that
   * class or a subclass. acceptProject, by contrast, only needs some Button.
   */
  @NonNull
  public final MultilineButton defaultProjectButton;

  /**
   * Typed only as ImageView, so an ImageButton, which extends ImageView, also satisfies the cast
   * at R.id.default_project_close.
   */
  @NonNull
  public final ImageView defaultProjectClose;

  @NonNull
  public final RelativeLayout defaultProjectGroup;

  @NonNull
  public final TextView defaultProjectText;

  @NonNull
  public final TextView determiner;

  @NonNull
  public final RelativeLayout determinerGroup;

  @NonNull
  public final TextView dominance;

  @NonNull
  public final LinearLayout dominanceGroup;
  /**
   * Declared and assigned out of alphabetical order. The constructor parameters and bind's
   * arguments still place it after dominanceGroup, and only that parameter and argument order
   * decides which view lands in which field.
   */
  @NonNull
  public final TextView evolution;


  @NonNull
  public final LinearLayout evolutionGroup;

  @NonNull
  public final TextView fertility;

  @NonNull
  public final LinearLayout fertilityGroup;

  /**
   * fix and fixed are distinct views of different types: an ImageButtonEx at R.id.fix and a
   * TextView at R.id.fixed. Exchanging their ids in bind would still compile but throw
   * ClassCastException when binding, because a TextView is not an ImageButtonEx.
   */
  @NonNull
  public final ImageButtonEx fix;

  @NonNull
  public final TextView fixed;

  @NonNull
  public final TextView habitatAltName;

  @NonNull
  public final TextView habitatDescription;

  @NonNull
  public final RelativeLayout habitatDescriptionGroup;

  @NonNull
  public final LinearLayout habitatGroup;

  @NonNull
  public final TextView habitatName;

  @NonNull
  public final TextView habitatTypeAltName;

  @NonNull
  public final LinearLayout habitatTypeGroup;

  @NonNull
  public final TextView habitatTypeName;

  /**
   * R.id.hierarchy is also bound by ProjectsActivityBinding. Each binding searches only below its
   * own root, so the two lookups never see each other's view.
   */
  @NonNull
  public final TextView hierarchy;

  @NonNull
  public final TextView host;

  @NonNull
  public final LinearLayout hostGroup;

  @NonNull
  public final TextView identificationBook;

  @NonNull
  public final RelativeLayout identificationBookGroup;

  @NonNull
  public final Button identify;

  @NonNull
  public final TextView landscapeStructure;

  @NonNull
  public final LinearLayout landscapeStructureGroup;

  @NonNull
  public final TextView localityDescription;

  @NonNull
  public final RelativeLayout localityDescriptionGroup;

  /**
   * location, time, pictures, fix, show_map, track, tracking and the species_* ids are also bound
   * by ObservationFromImageActivityBinding. Each binding looks them up only in its own inflated
   * tree.
   */
  @NonNull
  public final TextView location;

  @NonNull
  public final TextView locationError;

  @NonNull
  public final RelativeLayout locationGroup;

  @NonNull
  public final TextView manual;

  /**
   * MessagesView, PicturesView (pictures), SpeciesThumbnail (thumbnail) and ProgressTextView
   * (tracking) are project classes. Each id must hold that class or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final MessagesView messages;

  @NonNull
  public final TextView microHabitat;

  @NonNull
  public final LinearLayout microHabitatGroup;

  @NonNull
  public final LinearLayout monitoringGroup;

  @NonNull
  public final TextView noPictures;

  /**
   * If the layout uses a plain CheckBox tag here, the view is an AppCompatCheckBox only when an
   * AppCompat inflater substituted it during inflation. Otherwise the cast in bind throws
   * ClassCastException. The same applies to onWood.
   */
  @NonNull
  public final AppCompatCheckBox onMoss;

  @NonNull
  public final LinearLayout onMossGroup;

  @NonNull
  public final AppCompatCheckBox onWood;

  @NonNull
  public final LinearLayout onWoodGroup;

  @NonNull
  public final LinearLayout optionalGroup;

  @NonNull
  public final TextView origin;

  @NonNull
  public final LinearLayout originGroup;

  @NonNull
  public final TextView originalSpecies;

  @NonNull
  public final RelativeLayout originalSpeciesGroup;

  @NonNull
  public final TextView phenology;

  @NonNull
  public final LinearLayout phenologyGroup;

  @NonNull
  public final PicturesView pictures;

  @NonNull
  public final TextView populationSize;

  @NonNull
  public final LinearLayout populationSizeGroup;

  @NonNull
  public final TextView presence;

  @NonNull
  public final LinearLayout presenceGroup;

  @NonNull
  public final TextView project;

  @NonNull
  public final LinearLayout projectGroup;

  @NonNull
  public final TextView projectWarning;

  @NonNull
  public final TextView reference;

  @NonNull
  public final Button save;

  @NonNull
  public final ImageButtonEx showMap;

  @NonNull
  public final TextView specialLocation;

  @NonNull
  public final LinearLayout specialLocationGroup;

  @NonNull
  public final TextView speciesAltName;

  @NonNull
  public final RelativeLayout speciesGroup;

  @NonNull
  public final ImageButtonEx speciesInfo;

  @NonNull
  public final TextView speciesName;

  @NonNull
  public final TextView specimen;

  @NonNull
  public final LinearLayout specimenGroup;

  @NonNull
  public final TextView specimenLabel;

  @NonNull
  public final LinearLayout specimenLabelGroup;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView substrateDescription;

  @NonNull
  public final RelativeLayout substrateDescriptionGroup;

  @NonNull
  public final SpeciesThumbnail thumbnail;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeError;

  @NonNull
  public final LinearLayout timeGroup;

  @NonNull
  public final ImageButtonEx track;

  /**
   * A ProgressTextView, not a ProgressBar. R.id.tracking holds the same class in
   * observation_from_image_activity.
   */
  @NonNull
  public final ProgressTextView tracking;

  @NonNull
  public final TextView tree;

  @NonNull
  public final LinearLayout treeGroup;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView unitError;

  @NonNull
  public final LinearLayout unitGroup;

  @NonNull
  public final TextView vitality;

  @NonNull
  public final LinearLayout vitalityGroup;

  /**
   * woodDegradation and woodDegradationDescription are both TextViews under distinct ids. Because
   * their types match, exchanging them in bind's argument list would compile and run, but each
   * field would then hold the other's view.
   */
  @NonNull
  public final TextView woodDegradation;

  @NonNull
  public final TextView woodDegradationDescription;

  @NonNull
  public final LinearLayout woodDegradationGroup;

  @NonNull
  public final TextView woodType;

  @NonNull
  public final LinearLayout woodTypeGroup;

  /**
   * Stores each view exactly as given. The parameters are positional and many share the type
   * TextView or LinearLayout, so bind's argument order must match this list exactly. A mismatch
   * between two same-typed slots gives no compile error, only wrong views in the fields.
   */
  public ObservationActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView abundance,
      @NonNull TextView abundanceComment, @NonNull RelativeLayout abundanceCommentGroup,
      @NonNull TextView abundanceError, @NonNull LinearLayout abundanceGroup,
      @NonNull Button acceptProject, @NonNull LinearLayout buttons, @NonNull Button cancel,
      @NonNull TextView certainty, @NonNull LinearLayout certaintyGroup, @NonNull TextView comment,
      @NonNull RelativeLayout commentGroup, @NonNull LinearLayout container,
      @NonNull TextView control,
      @NonNull LinearLayout controlGroup, @NonNull ImageButtonEx copyAbundanceComment,
      @NonNull ImageButtonEx copyComment, @NonNull ImageButtonEx copyDeterminer,
      @NonNull ImageButtonEx copyHabitatDescription,
      @NonNull ImageButtonEx copyIdentificationBook,
      @NonNull ImageButtonEx copyLocalityDescription, @NonNull ImageButtonEx copyOriginalSpecies,
      @NonNull ImageButtonEx copySubstrateDescription, @NonNull TextView dbh,
      @NonNull LinearLayout dbhGroup, @NonNull MultilineButton defaultProjectButton,
      @NonNull ImageView defaultProjectClose, @NonNull RelativeLayout defaultProjectGroup,
      @NonNull TextView defaultProjectText, @NonNull TextView determiner,
      @NonNull RelativeLayout determinerGroup, @NonNull TextView dominance,
      @NonNull LinearLayout dominanceGroup, @NonNull TextView evolution,
      @NonNull LinearLayout evolutionGroup,
      @NonNull TextView fertility, @NonNull LinearLayout fertilityGroup,
      @NonNull ImageButtonEx fix, @NonNull TextView fixed, @NonNull TextView habitatAltName,
      @NonNull TextView habitatDescription, @NonNull RelativeLayout habitatDescriptionGroup,
      @NonNull LinearLayout habitatGroup, @NonNull TextView habitatName,
      @NonNull TextView habitatTypeAltName, @NonNull LinearLayout habitatTypeGroup,
      @NonNull TextView habitatTypeName, @NonNull TextView hierarchy, @NonNull TextView host,
      @NonNull LinearLayout hostGroup, @NonNull TextView identificationBook,
      @NonNull RelativeLayout identificationBookGroup, @NonNull Button identify,
      @NonNull TextView landscapeStructure, @NonNull LinearLayout landscapeStructureGroup,
      @NonNull TextView localityDescription, @NonNull RelativeLayout localityDescriptionGroup,
      @NonNull TextView location, @NonNull TextView locationError,
      @NonNull RelativeLayout locationGroup, @NonNull TextView manual,
      @NonNull MessagesView messages, @NonNull TextView microHabitat,
      @NonNull LinearLayout microHabitatGroup, @NonNull LinearLayout monitoringGroup,
      @NonNull TextView noPictures, @NonNull AppCompatCheckBox onMoss,
      @NonNull LinearLayout onMossGroup, @NonNull AppCompatCheckBox onWood,
      @NonNull LinearLayout onWoodGroup, @NonNull LinearLayout optionalGroup,
      @NonNull TextView origin, @NonNull LinearLayout originGroup,
      @NonNull TextView originalSpecies, @NonNull RelativeLayout originalSpeciesGroup,
      @NonNull TextView phenology, @NonNull LinearLayout phenologyGroup,
      @NonNull PicturesView pictures, @NonNull TextView populationSize,
      @NonNull LinearLayout populationSizeGroup, @NonNull TextView presence,
      @NonNull LinearLayout presenceGroup, @NonNull TextView project,
      @NonNull LinearLayout projectGroup, @NonNull TextView projectWarning,
      @NonNull TextView reference, @NonNull Button save, @NonNull ImageButtonEx showMap,
      @NonNull TextView specialLocation, @NonNull LinearLayout specialLocationGroup,
      @NonNull TextView speciesAltName, @NonNull RelativeLayout speciesGroup,
      @NonNull ImageButtonEx speciesInfo, @NonNull TextView speciesName, @NonNull TextView specimen,
      @NonNull LinearLayout specimenGroup, @NonNull TextView specimenLabel,
      @NonNull LinearLayout specimenLabelGroup, @NonNull TextView status,
      @NonNull TextView substrateDescription, @NonNull RelativeLayout substrateDescriptionGroup,
      @NonNull SpeciesThumbnail thumbnail, @NonNull TextView time, @NonNull TextView timeError,
      @NonNull LinearLayout timeGroup, @NonNull ImageButtonEx track,
      @NonNull ProgressTextView tracking, @NonNull TextView tree, @NonNull LinearLayout treeGroup,
      @NonNull TextView unit, @NonNull TextView unitError, @NonNull LinearLayout unitGroup,
      @NonNull TextView vitality, @NonNull LinearLayout vitalityGroup,
      @NonNull TextView woodDegradation, @NonNull TextView woodDegradationDescription,
      @NonNull LinearLayout woodDegradationGroup, @NonNull TextView woodType,
      @NonNull LinearLayout woodTypeGroup) {
    this.rootView = rootView;
    // Assignment order here has no effect, since each statement sets an independent final field.
    // Moving evolution up next to rootView changes nothing.
    this.evolution = evolution;
    this.abundance = abundance;
    this.abundanceComment = abundanceComment;
    this.abundanceCommentGroup = abundanceCommentGroup;
    this.abundanceError = abundanceError;
    this.abundanceGroup = abundanceGroup;
    this.acceptProject = acceptProject;
    this.buttons = buttons;
    this.cancel = cancel;
    this.certainty = certainty;
    this.certaintyGroup = certaintyGroup;
    this.comment = comment;
    this.commentGroup = commentGroup;
    this.container = container;
    this.control = control;
    this.controlGroup = controlGroup;
    this.copyAbundanceComment = copyAbundanceComment;
    this.copyComment = copyComment;
    this.copyDeterminer = copyDeterminer;
    this.copyHabitatDescription = copyHabitatDescription;
    this.copyIdentificationBook = copyIdentificationBook;
    this.copyLocalityDescription = copyLocalityDescription;
    this.copyOriginalSpecies = copyOriginalSpecies;
    this.copySubstrateDescription = copySubstrateDescription;
    this.dbh = dbh;
    this.dbhGroup = dbhGroup;
    this.defaultProjectButton = defaultProjectButton;
    this.defaultProjectClose = defaultProjectClose;
    this.defaultProjectGroup = defaultProjectGroup;
    this.defaultProjectText = defaultProjectText;
    this.determiner = determiner;
    this.determinerGroup = determinerGroup;
    this.dominance = dominance;
    this.dominanceGroup = dominanceGroup;
    this.evolutionGroup = evolutionGroup;
    this.fertility = fertility;
    this.fertilityGroup = fertilityGroup;
    this.fix = fix;
    this.fixed = fixed;
    this.habitatAltName = habitatAltName;
    this.habitatDescription = habitatDescription;
    this.habitatDescriptionGroup = habitatDescriptionGroup;
    this.habitatGroup = habitatGroup;
    this.habitatName = habitatName;
    this.habitatTypeAltName = habitatTypeAltName;
    this.habitatTypeGroup = habitatTypeGroup;
    this.habitatTypeName = habitatTypeName;
    this.hierarchy = hierarchy;
    this.host = host;
    this.hostGroup = hostGroup;
    this.identificationBook = identificationBook;
    this.identificationBookGroup = identificationBookGroup;
    this.identify = identify;
    this.landscapeStructure = landscapeStructure;
    this.landscapeStructureGroup = landscapeStructureGroup;
    this.localityDescription = localityDescription;
    this.localityDescriptionGroup = localityDescriptionGroup;
    this.location = location;
    this.locationError = locationError;
    this.locationGroup = locationGroup;
    this.manual = manual;
    this.messages = messages;
    this.microHabitat = microHabitat;
    this.microHabitatGroup = microHabitatGroup;
    this.monitoringGroup = monitoringGroup;
    this.noPictures = noPictures;
    this.onMoss = onMoss;
    this.onMossGroup = onMossGroup;
    this.onWood = onWood;
    this.onWoodGroup = onWoodGroup;
    this.optionalGroup = optionalGroup;
    this.origin = origin;
    this.originGroup = originGroup;
    this.originalSpecies = originalSpecies;
    this.originalSpeciesGroup = originalSpeciesGroup;
    this.phenology = phenology;
    this.phenologyGroup = phenologyGroup;
    this.pictures = pictures;
    this.populationSize = populationSize;
    this.populationSizeGroup = populationSizeGroup;
    this.presence = presence;
    this.presenceGroup = presenceGroup;
    this.project = project;
    this.projectGroup = projectGroup;
    this.projectWarning = projectWarning;
    this.reference = reference;
    this.save = save;
    this.showMap = showMap;
    this.specialLocation = specialLocation;
    this.specialLocationGroup = specialLocationGroup;
    this.speciesAltName = speciesAltName;
    this.speciesGroup = speciesGroup;
    this.speciesInfo = speciesInfo;
    this.speciesName = speciesName;
    this.specimen = specimen;
    this.specimenGroup = specimenGroup;
    this.specimenLabel = specimenLabel;
    this.specimenLabelGroup = specimenLabelGroup;
    this.status = status;
    this.substrateDescription = substrateDescription;
    this.substrateDescriptionGroup = substrateDescriptionGroup;
    this.thumbnail = thumbnail;
    this.time = time;
    this.timeError = timeError;
    this.timeGroup = timeGroup;
    this.track = track;
    this.tracking = tracking;
    this.tree = tree;
    this.treeGroup = treeGroup;
    this.unit = unit;
    this.unitError = unitError;
    this.unitGroup = unitGroup;
    this.vitality = vitality;
    this.vitalityGroup = vitalityGroup;
    this.woodDegradation = woodDegradation;
    this.woodDegradationDescription = woodDegradationDescription;
    this.woodDegradationGroup = woodDegradationGroup;
    this.woodType = woodType;
    this.woodTypeGroup = woodTypeGroup;
  }

    /**
     * Returns the stored root without any lookup. This is the view to hand to setContentView, or
     * to add to a parent yourself when inflate ran with attachToParent false.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_* attributes from the XML are not turned into
     * LayoutParams. The caller must attach the result itself.
     */
    @NonNull
    public static ObservationActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only while attachToParent is false; inflate(inflater, null, true) throws
     * NullPointerException at addView.
     */
    @NonNull
    public static ObservationActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // parent. parent serves only to build the root's LayoutParams, and attaching happens
        // explicitly below.
        View root = inflater.inflate(R.layout.observation_activity, parent, false);
        if (attachToParent) {
            // Adds the root as the last child of parent, keeping the LayoutParams the inflater
            // generated from parent.
            parent.addView(root);
        }
        // Binding runs on the same inflated tree whether or not it was attached. bind searches
        // only below root, never the rest of parent.
        return bind(root);
    }

    /**
     * Works on any tree whose root is a LinearLayout, whether inflated here or elsewhere.
     */
    @NonNull
    public static ObservationActivityBinding bind(@NonNull View rootView) {
        // Each findViewById call infers its type from the constructor parameter in the same
        // position, so the cast to TextView, Button and so on happens in this statement. Java
        // evaluates arguments left to right, so a root of the wrong class fails before any lookup
        // runs.
        return new ObservationActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.abundance), rootView.findViewById(R.id.abundance_comment), rootView.findViewById(R.id.abundance_comment_group), rootView.findViewById(R.id.abundance_error), rootView.findViewById(R.id.abundance_group), rootView.findViewById(R.id.accept_project), rootView.findViewById(R.id.buttons), rootView.findViewById(R.id.cancel), rootView.findViewById(R.id.certainty), rootView.findViewById(R.id.certainty_group), rootView.findViewById(R.id.comment), rootView.findViewById(R.id.comment_group), rootView.findViewById(R.id.container), rootView.findViewById(R.id.control), rootView.findViewById(R.id.control_group), rootView.findViewById(R.id.copy_abundance_comment), rootView.findViewById(R.id.copy_comment), rootView.findViewById(R.id.copy_determiner), rootView.findViewById(R.id.copy_habitat_description), rootView.findViewById(R.id.copy_identification_book), rootView.findViewById(R.id.copy_locality_description), rootView.findViewById(R.id.copy_original_species), rootView.findViewById(R.id.copy_substrate_description), rootView.findViewById(R.id.dbh), rootView.findViewById(R.id.dbh_group), rootView.findViewById(R.id.default_project_button), rootView.findViewById(R.id.default_project_close), rootView.findViewById(R.id.default_project_group), rootView.findViewById(R.id.default_project_text), rootView.findViewById(R.id.determiner), rootView.findViewById(R.id.determiner_group), rootView.findViewById(R.id.dominance), rootView.findViewById(R.id.dominance_group), rootView.findViewById(R.id.evolution), rootView.findViewById(R.id.evolution_group), rootView.findViewById(R.id.fertility), rootView.findViewById(R.id.fertility_group), rootView.findViewById(R.id.fix), rootView.findViewById(R.id.fixed), rootView.findViewById(R.id.habitat_alt_name), rootView.findViewById(R.id.habitat_description), rootView.findViewById(R.id.habitat_description_group), rootView.findViewById(R.id.habitat_group), rootView.findViewById(R.id.habitat_name), rootView.findViewById(R.id.habitat_type_alt_name), rootView.findViewById(R.id.habitat_type_group), rootView.findViewById(R.id.habitat_type_name), rootView.findViewById(R.id.hierarchy), rootView.findViewById(R.id.host), rootView.findViewById(R.id.host_group), rootView.findViewById(R.id.identification_book), rootView.findViewById(R.id.identification_book_group), rootView.findViewById(R.id.identify), rootView.findViewById(R.id.landscape_structure), rootView.findViewById(R.id.landscape_structure_group), rootView.findViewById(R.id.locality_description), rootView.findViewById(R.id.locality_description_group), rootView.findViewById(R.id.location), rootView.findViewById(R.id.location_error), rootView.findViewById(R.id.location_group), rootView.findViewById(R.id.manual), rootView.findViewById(R.id.messages), rootView.findViewById(R.id.micro_habitat), rootView.findViewById(R.id.micro_habitat_group), rootView.findViewById(R.id.monitoring_group), rootView.findViewById(R.id.no_pictures), rootView.findViewById(R.id.on_moss), rootView.findViewById(R.id.on_moss_group), rootView.findViewById(R.id.on_wood), rootView.findViewById(R.id.on_wood_group), rootView.findViewById(R.id.optional_group), rootView.findViewById(R.id.origin), rootView.findViewById(R.id.origin_group), rootView.findViewById(R.id.original_species), rootView.findViewById(R.id.original_species_group), rootView.findViewById(R.id.phenology), rootView.findViewById(R.id.phenology_group), rootView.findViewById(R.id.pictures), rootView.findViewById(R.id.population_size), rootView.findViewById(R.id.population_size_group), rootView.findViewById(R.id.presence), rootView.findViewById(R.id.presence_group), rootView.findViewById(R.id.project), rootView.findViewById(R.id.project_group), rootView.findViewById(R.id.project_warning), rootView.findViewById(R.id.reference), rootView.findViewById(R.id.save), rootView.findViewById(R.id.show_map), rootView.findViewById(R.id.special_location), rootView.findViewById(R.id.special_location_group), rootView.findViewById(R.id.species_alt_name), rootView.findViewById(R.id.species_group), rootView.findViewById(R.id.species_info), rootView.findViewById(R.id.species_name), rootView.findViewById(R.id.specimen), rootView.findViewById(R.id.specimen_group), rootView.findViewById(R.id.specimen_label), rootView.findViewById(R.id.specimen_label_group), rootView.findViewById(R.id.status), rootView.findViewById(R.id.substrate_description), rootView.findViewById(R.id.substrate_description_group), rootView.findViewById(R.id.thumbnail), rootView.findViewById(R.id.time), rootView.findViewById(R.id.time_error), rootView.findViewById(R.id.time_group), rootView.findViewById(R.id.track), rootView.findViewById(R.id.tracking), rootView.findViewById(R.id.tree), rootView.findViewById(R.id.tree_group), rootView.findViewById(R.id.unit), rootView.findViewById(R.id.unit_error), rootView.findViewById(R.id.unit_group), rootView.findViewById(R.id.vitality), rootView.findViewById(R.id.vitality_group), rootView.findViewById(R.id.wood_degradation), rootView.findViewById(R.id.wood_degradation_description), rootView.findViewById(R.id.wood_degradation_group), rootView.findViewById(R.id.wood_type), rootView.findViewById(R.id.wood_type_group));
    }
}
