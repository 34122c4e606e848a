/*
 * Gives typed access to every view of the survey_observation_activity layout. inflate builds the
 * tree, optionally adds it to a parent, and passes the root to bind, which casts it to
 * LinearLayout and resolves 66 child ids in field order before calling the constructor. The
 * binding holds only final references to those views; it keeps no state of its own and does not
 * react to anything, so the code owning it drives all behaviour.
 */
package ch.elvinix.florapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;
import ch.elvinix.florapp.ui.common.view.MessagesView;
import ch.elvinix.florapp.ui.common.view.PicturesView;
import ch.elvinix.florapp.ui.common.view.SpeciesThumbnail;

public final class SurveyObservationActivityBinding {
    /**
     * Public and also returned by getRoot; the layout's root element must be a LinearLayout for
     * the cast in bind to succeed.
     */
    public final LinearLayout rootView;

    public final TextView abundance;

    public final TextView abundanceComment;

    public final LinearLayout abundanceCommentGroup;

    /**
     * abundanceError and unitError are the two error TextViews in this binding, each separate from
     * its value view and found by its own _error id.
     */
    public final TextView abundanceError;

    public final LinearLayout abundanceGroup;

    public final TextView aggregation;

    public final LinearLayout aggregationGroup;

    /**
     * buttons, container, editSurveyHint and viewSurveyHint are LinearLayouts with no paired value
     * field in this binding; they are bound only by id, and any children they hold are reached
     * through their own fields.
     */
    public final LinearLayout buttons;

    /**
     * One of five plain Buttons, with editSurvey, identify, save and viewSurvey; they share a
     * type, so swapping two in the constructor or bind compiles but wires the wrong button.
     */
    public final Button cancel;

    public final TextView certainty;

    public final LinearLayout certaintyGroup;

    /**
     * R.id.comment is also bound by SurveyActivityBinding, as are dbh and landscape_structure;
     * lookups run under each binding's own root, so the same id resolves to a different widget in
     * each layout.
     */
    public final TextView comment;

    public final RelativeLayout commentGroup;

    public final LinearLayout container;

    /**
     * ImageButtonEx is used for three fields here, copyOriginalSpecies, selectComment and
     * speciesInfo; bind casts to that class, so the layout must declare these ids with it.
     */
    public final ImageButtonEx copyOriginalSpecies;

    public final TextView dbh;

    public final LinearLayout dbhGroup;

    public final TextView dominance;

    public final LinearLayout dominanceGroup;

    public final Button editSurvey;

    public final LinearLayout editSurveyHint;

    public final Button identify;

    public final TextView landscapeStructure;

    public final LinearLayout landscapeStructureGroup;

    /**
     * MessagesView is an app class from ui.common.view; this binding only casts to it and stores
     * the reference.
     */
    public final MessagesView messages;

    public final TextView microHabitat;

    public final LinearLayout microHabitatGroup;

    public final TextView noPictures;

    /**
     * onMoss and onWood use AppCompatCheckBox from androidx, not the app's own CheckBox used in
     * SettingsActivityBinding, so the layout must declare them with a class assignable to
     * AppCompatCheckBox.
     */
    public final AppCompatCheckBox onMoss;

    public final LinearLayout onMossGroup;

    public final AppCompatCheckBox onWood;

    public final LinearLayout onWoodGroup;

    public final TextView origin;

    public final LinearLayout originGroup;

    public final TextView originalSpecies;

    public final RelativeLayout originalSpeciesGroup;

    public final TextView phenology;

    public final LinearLayout phenologyGroup;

    /**
     * PicturesView is an app class from ui.common.view. noPictures and picturesGroup are separate
     * lookups, and this class does not switch between them.
     */
    public final PicturesView pictures;

    public final LinearLayout picturesGroup;

    public final TextView populationSize;

    public final LinearLayout populationSizeGroup;

    public final TextView reference;

    public final Button save;

    public final ImageButtonEx selectComment;

    public final TextView specialLocation;

    public final LinearLayout specialLocationGroup;

    public final TextView speciesAltName;

    public final RelativeLayout speciesGroup;

    public final ImageButtonEx speciesInfo;

    public final TextView speciesName;

    public final TextView specimen;

    public final LinearLayout specimenGroup;

    public final TextView specimenLabel;

    public final LinearLayout specimenLabelGroup;

    public final TextView status;

    public final TextView stratum;

    public final LinearLayout stratumGroup;

    /**
     * SpeciesThumbnail is an app class also bound under R.id.thumbnail in
     * SurveyObservationsListItemBinding; each binding finds its own instance under its own root.
     */
    public final SpeciesThumbnail thumbnail;

    public final TextView unit;

    public final TextView unitError;

    public final LinearLayout unitGroup;

    public final Button viewSurvey;

    public final LinearLayout viewSurveyHint;

    public final TextView vitality;

    public final LinearLayout vitalityGroup;

    /**
     * Takes the root plus 66 child views in alphabetical field order, which bind must match
     * argument for argument. Adding a view means adding a field, a parameter, an assignment and a
     * lookup in the same position.
     */
    public SurveyObservationActivityBinding(LinearLayout rootView, TextView abundance,
            TextView abundanceComment, LinearLayout abundanceCommentGroup, TextView abundanceError,
            LinearLayout abundanceGroup, TextView aggregation, LinearLayout aggregationGroup,
            LinearLayout buttons, Button cancel, TextView certainty, LinearLayout certaintyGroup,
            TextView comment, RelativeLayout commentGroup, LinearLayout container,
            ImageButtonEx copyOriginalSpecies, TextView dbh, LinearLayout dbhGroup,
            TextView dominance, LinearLayout dominanceGroup, Button editSurvey,
            LinearLayout editSurveyHint, Button identify, TextView landscapeStructure,
            LinearLayout landscapeStructureGroup, MessagesView messages, TextView microHabitat,
            LinearLayout microHabitatGroup, TextView noPictures, AppCompatCheckBox onMoss,
            LinearLayout onMossGroup, AppCompatCheckBox onWood, LinearLayout onWoodGroup,
            TextView origin, LinearLayout originGroup, TextView originalSpecies,
            RelativeLayout originalSpeciesGroup, TextView phenology, LinearLayout phenologyGroup,
            PicturesView pictures, LinearLayout picturesGroup, TextView populationSize,
            LinearLayout populationSizeGroup, TextView reference, Button save,
            ImageButtonEx selectComment, TextView specialLocation,
            LinearLayout specialLocationGroup, TextView speciesAltName, RelativeLayout speciesGroup,
            ImageButtonEx speciesInfo, TextView speciesName, TextView specimen,
            LinearLayout specimenGroup, TextView specimenLabel, LinearLayout specimenLabelGroup,
            TextView status, TextView stratum, LinearLayout stratumGroup,
            SpeciesThumbnail thumbnail, TextView unit, TextView unitError, LinearLayout unitGroup,
            Button viewSurvey, LinearLayout viewSurveyHint, TextView vitality,
            LinearLayout vitalityGroup) {
        // Arguments are stored unchecked, so any lookup that returned null leaves that field null.
        this.rootView = rootView;
        this.abundance = abundance;
        this.abundanceComment = abundanceComment;
        this.abundanceCommentGroup = abundanceCommentGroup;
        this.abundanceError = abundanceError;
        this.abundanceGroup = abundanceGroup;
        this.aggregation = aggregation;
        this.aggregationGroup = aggregationGroup;
        this.buttons = buttons;
        this.cancel = cancel;
        this.certainty = certainty;
        this.certaintyGroup = certaintyGroup;
        this.comment = comment;
        this.commentGroup = commentGroup;
        this.container = container;
        this.copyOriginalSpecies = copyOriginalSpecies;
        this.dbh = dbh;
        this.dbhGroup = dbhGroup;
        this.dominance = dominance;
        this.dominanceGroup = dominanceGroup;
        this.editSurvey = editSurvey;
        this.editSurveyHint = editSurveyHint;
        this.identify = identify;
        this.landscapeStructure = landscapeStructure;
        this.landscapeStructureGroup = landscapeStructureGroup;
        this.messages = messages;
        this.microHabitat = microHabitat;
        this.microHabitatGroup = microHabitatGroup;
        this.noPictures = noPictures;
        this.onMoss = onMoss;
        this.onMossGroup = onMossGroup;
        this.onWood = onWood;
        this.onWoodGroup = onWoodGroup;
        this.origin = origin;
        this.originGroup = originGroup;
        this.originalSpecies = originalSpecies;
        this.originalSpeciesGroup = originalSpeciesGroup;
        this.phenology = phenology;
        this.phenologyGroup = phenologyGroup;
        this.pictures = pictures;
        this.picturesGroup = picturesGroup;
        this.populationSize = populationSize;
        this.populationSizeGroup = populationSizeGroup;
        this.reference = reference;
        this.save = save;
        this.selectComment = selectComment;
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
        this.stratum = stratum;
        this.stratumGroup = stratumGroup;
        this.thumbnail = thumbnail;
        this.unit = unit;
        this.unitError = unitError;
        this.unitGroup = unitGroup;
        this.viewSurvey = viewSurvey;
        this.viewSurveyHint = viewSurveyHint;
        this.vitality = vitality;
        this.vitalityGroup = vitalityGroup;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyObservationActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyObservationActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is a separate step after inflation, so a null parent with attachToParent true
        // fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.survey_observation_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyObservationActivityBinding bind(@NonNull View rootView) {
        // A missing id yields null for that field, while a view of the wrong class under an id
        // throws ClassCastException here, since each generic findViewById result is cast to its
        // constructor parameter.
        return new SurveyObservationActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.abundance), rootView.findViewById(R.id.abundance_comment), rootView.findViewById(R.id.abundance_comment_group), rootView.findViewById(R.id.abundance_error), rootView.findViewById(R.id.abundance_group), rootView.findViewById(R.id.aggregation), rootView.findViewById(R.id.aggregation_group), rootView.findViewById(R.id.buttons), rootView.findViewById(R.id.cancel), rootView.findViewById(R.id.certainty), rootView.findViewById(R.id.certainty_group), rootView.findViewById(R.id.comment), rootView.findViewById(R.id.comment_group), rootView.findViewById(R.id.container), rootView.findViewById(R.id.copy_original_species), rootView.findViewById(R.id.dbh), rootView.findViewById(R.id.dbh_group), rootView.findViewById(R.id.dominance), rootView.findViewById(R.id.dominance_group), rootView.findViewById(R.id.edit_survey), rootView.findViewById(R.id.edit_survey_hint), rootView.findViewById(R.id.identify), rootView.findViewById(R.id.landscape_structure), rootView.findViewById(R.id.landscape_structure_group), rootView.findViewById(R.id.messages), rootView.findViewById(R.id.micro_habitat), rootView.findViewById(R.id.micro_habitat_group), rootView.findViewById(R.id.no_pictures), rootView.findViewById(R.id.on_moss), rootView.findViewById(R.id.on_moss_group), rootView.findViewById(R.id.on_wood), rootView.findViewById(R.id.on_wood_group), rootView.findViewById(R.id.origin), rootView.findViewById(R.id.origin_group), rootView.findViewById(R.id.original_species), rootView.findViewById(R.id.original_species_group), rootView.findViewById(R.id.phenology), rootView.findViewById(R.id.phenology_group), rootView.findViewById(R.id.pictures), rootView.findViewById(R.id.pictures_group), rootView.findViewById(R.id.population_size), rootView.findViewById(R.id.population_size_group), rootView.findViewById(R.id.reference), rootView.findViewById(R.id.save), rootView.findViewById(R.id.select_comment), rootView.findViewById(R.id.special_location), rootView.findViewById(R.id.special_location_group), rootView.findViewById(R.id.species_alt_name), rootView.findViewById(R.id.species_group), rootView.findViewById(R.id.species_info), rootView.findViewById(R.id.species_name), rootView.findViewById(R.id.specimen), rootView.findViewById(R.id.specimen_group), rootView.findViewById(R.id.specimen_label), rootView.findViewById(R.id.specimen_label_group), rootView.findViewById(R.id.status), rootView.findViewById(R.id.stratum), rootView.findViewById(R.id.stratum_group), rootView.findViewById(R.id.thumbnail), rootView.findViewById(R.id.unit), rootView.findViewById(R.id.unit_error), rootView.findViewById(R.id.unit_group), rootView.findViewById(R.id.view_survey), rootView.findViewById(R.id.view_survey_hint), rootView.findViewById(R.id.vitality), rootView.findViewById(R.id.vitality_group));
    }
}
