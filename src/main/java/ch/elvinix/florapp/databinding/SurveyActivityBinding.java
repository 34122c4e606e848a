/*
 * Gives typed access to every view of the survey_activity layout. inflate builds the tree from the
 * layout, optionally adds it to a parent, and passes the root to bind, which casts it to
 * LinearLayout and resolves 88 child ids with findViewById, handing them to the constructor in the
 * same order as the fields are declared. The result is a set of final public references, one per
 * id, valid for the life of that view tree. Nothing is computed or cached beyond those references,
 * so all behaviour of the screen lives in the code that holds the binding.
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

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.ui.common.view.CollapsibleGroup;
import ch.elvinix.florapp.ui.common.view.ImageButtonEx;
import ch.elvinix.florapp.ui.common.view.MultilineButton;
import ch.elvinix.florapp.ui.common.view.ProgressTextView;

public final class SurveyActivityBinding {
    /**
     * Public and the same object getRoot returns; the root element of survey_activity must be a
     * LinearLayout or the cast in bind throws ClassCastException.
     */
    public final LinearLayout rootView;

    public final Button acceptProject;

    /**
     * Many entries come in pairs such as algaeLayerCover and algaeLayerGroup, bound from
     * algae_layer_cover and algae_layer_group. They are two independent lookups, and nothing in
     * this class links one field of a pair to the other.
     */
    public final TextView algaeLayerCover;

    public final LinearLayout algaeLayerGroup;

    public final TextView aspect;

    public final LinearLayout aspectGroup;

    public final TextView comment;

    /**
     * commentGroup, defaultProjectGroup, descriptionGroup, habitatTypeGroup, locationGroup and
     * surfaceGroup are RelativeLayouts, while the other group fields are LinearLayouts or
     * CollapsibleGroups. If a container's class changes in the layout, the type here and the
     * constructor parameter must change with it, or bind fails on the cast.
     */
    public final RelativeLayout commentGroup;

    public final TextView completeness;

    public final LinearLayout completenessGroup;

    /**
     * ImageButtonEx is an app class from ui.common.view and is used for seven fields: copyComment,
     * copyDescription, copySurface, fix, habitatAnalysis, map and track. bind only casts to it, so
     * each of those ids must be declared with that class in the layout.
     */
    public final ImageButtonEx copyComment;

    public final ImageButtonEx copyDescription;

    public final ImageButtonEx copySurface;

    public final TextView cover;

    public final LinearLayout coverGroup;

    public final TextView coverQuality;

    public final LinearLayout coverQualityGroup;

    /**
     * One of the four CollapsibleGroup fields, with heightAndCoverGroup, qualityGroup and
     * soilGroup; their ids end in _group like the plain LinearLayout groups, so the type rather
     * than the name tells them apart.
     */
    public final CollapsibleGroup coversGroup;

    public final TextView cryptogamLayerCover;

    public final LinearLayout cryptogamLayerGroup;

    /**
     * Bound from R.id.dbh in this layout. survey_observation_activity uses the same id for its own
     * dbh view, but each bind searches only under its own root, so the two bindings never pick up
     * each other's views.
     */
    public final TextView dbh;

    public final LinearLayout dbhGroup;

    /**
     * The only MultilineButton in this binding, while the neighbouring defaultProjectClose is a
     * plain ImageView rather than an ImageButtonEx; both live under defaultProjectGroup's id only
     * if the layout places them there, which this class does not check.
     */
    public final MultilineButton defaultProjectButton;

    public final ImageView defaultProjectClose;

    public final RelativeLayout defaultProjectGroup;

    public final TextView description;

    public final RelativeLayout descriptionGroup;

    public final ImageButtonEx fix;

    public final TextView fixed;

    public final ImageButtonEx habitatAnalysis;

    public final RelativeLayout habitatTypeGroup;

    public final TextView habitatTypeName;

    public final TextView habitatTypeNameAltName;

    public final CollapsibleGroup heightAndCoverGroup;

    public final TextView herbaceousLayerCover;

    public final LinearLayout herbaceousLayerGroup;

    /**
     * The height views for the herbaceous, shrub and tree layers have no group field of their own,
     * unlike the cover views, and are looked up directly from herbaceous_layer_height,
     * shrub_layer_height and tree_layer_height.
     */
    public final TextView herbaceousLayerHeight;

    public final TextView hierarchy;

    public final TextView landscapeStructure;

    public final LinearLayout landscapeStructureGroup;

    public final TextView lichenLayerCover;

    public final LinearLayout lichenLayerGroup;

    public final TextView litter;

    public final LinearLayout litterGroup;

    public final TextView location;

    /**
     * locationError, surfaceError, timeError and typeError are separate TextViews from the value
     * views they sit beside, each found by its own _error id, so setting or clearing an error
     * message needs its own field access.
     */
    public final TextView locationError;

    public final RelativeLayout locationGroup;

    public final TextView manual;

    public final ImageButtonEx map;

    public final TextView mossLayerCover;

    public final LinearLayout mossLayerGroup;

    public final TextView name;

    public final LinearLayout nameGroup;

    public final Button observations;

    public final TextView openSoil;

    public final LinearLayout openSoilGroup;

    public final TextView ph;

    public final LinearLayout phGroup;

    public final TextView project;

    public final LinearLayout projectGroup;

    public final TextView projectWarning;

    public final CollapsibleGroup qualityGroup;

    public final TextView rock;

    public final LinearLayout rockGroup;

    public final TextView shrubLayerCover;

    public final LinearLayout shrubLayerGroup;

    public final TextView shrubLayerHeight;

    public final TextView slope;

    public final LinearLayout slopeGroup;

    public final CollapsibleGroup soilGroup;

    public final TextView soilType;

    public final LinearLayout soilTypeGroup;

    public final TextView surface;

    public final TextView surfaceError;

    public final RelativeLayout surfaceGroup;

    public final TextView time;

    public final TextView timeError;

    public final LinearLayout timeGroup;

    public final ImageButtonEx track;

    /**
     * The only ProgressTextView here; it is distinct from the ImageButtonEx track field, and each
     * is found by its own id.
     */
    public final ProgressTextView tracking;

    public final TextView treeLayerCover;

    public final LinearLayout treeLayerGroup;

    public final TextView treeLayerHeight;

    public final TextView type;

    public final TextView typeDescription;

    public final TextView typeError;

    public final LinearLayout typeGroup;

    public final TextView water;

    public final LinearLayout waterGroup;

    /**
     * Takes the root plus 88 child views in alphabetical field order. The compiler catches a swap
     * between different types, such as an ImageButtonEx and a TextView, but not between two
     * TextViews such as cover and coverQuality, so keep this list and the argument list in bind in
     * step when adding or removing a view.
     */
    public SurveyActivityBinding(LinearLayout rootView, Button acceptProject,
            TextView algaeLayerCover, LinearLayout algaeLayerGroup, TextView aspect,
            LinearLayout aspectGroup, TextView comment, RelativeLayout commentGroup,
            TextView completeness, LinearLayout completenessGroup, ImageButtonEx copyComment,
            ImageButtonEx copyDescription, ImageButtonEx copySurface, TextView cover,
            LinearLayout coverGroup, TextView coverQuality, LinearLayout coverQualityGroup,
            CollapsibleGroup coversGroup, TextView cryptogamLayerCover,
            LinearLayout cryptogamLayerGroup, TextView dbh, LinearLayout dbhGroup,
            MultilineButton defaultProjectButton, ImageView defaultProjectClose,
            RelativeLayout defaultProjectGroup, TextView description,
            RelativeLayout descriptionGroup, ImageButtonEx fix, TextView fixed,
            ImageButtonEx habitatAnalysis, RelativeLayout habitatTypeGroup,
            TextView habitatTypeName, TextView habitatTypeNameAltName,
            CollapsibleGroup heightAndCoverGroup, TextView herbaceousLayerCover,
            LinearLayout herbaceousLayerGroup, TextView herbaceousLayerHeight, TextView hierarchy,
            TextView landscapeStructure, LinearLayout landscapeStructureGroup,
            TextView lichenLayerCover, LinearLayout lichenLayerGroup, TextView litter,
            LinearLayout litterGroup, TextView location, TextView locationError,
            RelativeLayout locationGroup, TextView manual, ImageButtonEx map,
            TextView mossLayerCover, LinearLayout mossLayerGroup, TextView name,
            LinearLayout nameGroup, Button observations, TextView openSoil,
            LinearLayout openSoilGroup, TextView ph, LinearLayout phGroup, TextView project,
            LinearLayout projectGroup, TextView projectWarning, CollapsibleGroup qualityGroup,
            TextView rock, LinearLayout rockGroup, TextView shrubLayerCover,
            LinearLayout shrubLayerGroup, TextView shrubLayerHeight, TextView slope,
            LinearLayout slopeGroup, CollapsibleGroup soilGroup, TextView soilType,
            LinearLayout soilTypeGroup, TextView surface, TextView surfaceError,
            RelativeLayout surfaceGroup, TextView time, TextView timeError, LinearLayout timeGroup,
            ImageButtonEx track, ProgressTextView tracking, TextView treeLayerCover,
            LinearLayout treeLayerGroup, TextView treeLayerHeight, TextView type,
            TextView typeDescription, TextView typeError, LinearLayout typeGroup, TextView water,
            LinearLayout waterGroup) {
        // Each argument is stored as is with no null check, so a view that bind could not find
        // stays null in its field for the life of the binding.
        this.rootView = rootView;
        this.acceptProject = acceptProject;
        this.algaeLayerCover = algaeLayerCover;
        this.algaeLayerGroup = algaeLayerGroup;
        this.aspect = aspect;
        this.aspectGroup = aspectGroup;
        this.comment = comment;
        this.commentGroup = commentGroup;
        this.completeness = completeness;
        this.completenessGroup = completenessGroup;
        this.copyComment = copyComment;
        this.copyDescription = copyDescription;
        this.copySurface = copySurface;
        this.cover = cover;
        this.coverGroup = coverGroup;
        this.coverQuality = coverQuality;
        this.coverQualityGroup = coverQualityGroup;
        this.coversGroup = coversGroup;
        this.cryptogamLayerCover = cryptogamLayerCover;
        this.cryptogamLayerGroup = cryptogamLayerGroup;
        this.dbh = dbh;
        this.dbhGroup = dbhGroup;
        this.defaultProjectButton = defaultProjectButton;
        this.defaultProjectClose = defaultProjectClose;
        this.defaultProjectGroup = defaultProjectGroup;
        this.description = description;
        this.descriptionGroup = descriptionGroup;
        this.fix = fix;
        this.fixed = fixed;
        this.habitatAnalysis = habitatAnalysis;
        this.habitatTypeGroup = habitatTypeGroup;
        this.habitatTypeName = habitatTypeName;
        this.habitatTypeNameAltName = habitatTypeNameAltName;
        this.heightAndCoverGroup = heightAndCoverGroup;
        this.herbaceousLayerCover = herbaceousLayerCover;
        this.herbaceousLayerGroup = herbaceousLayerGroup;
        this.herbaceousLayerHeight = herbaceousLayerHeight;
        this.hierarchy = hierarchy;
        this.landscapeStructure = landscapeStructure;
        this.landscapeStructureGroup = landscapeStructureGroup;
        this.lichenLayerCover = lichenLayerCover;
        this.lichenLayerGroup = lichenLayerGroup;
        this.litter = litter;
        this.litterGroup = litterGroup;
        this.location = location;
        this.locationError = locationError;
        this.locationGroup = locationGroup;
        this.manual = manual;
        this.map = map;
        this.mossLayerCover = mossLayerCover;
        this.mossLayerGroup = mossLayerGroup;
        this.name = name;
        this.nameGroup = nameGroup;
        this.observations = observations;
        this.openSoil = openSoil;
        this.openSoilGroup = openSoilGroup;
        this.ph = ph;
        this.phGroup = phGroup;
        this.project = project;
        this.projectGroup = projectGroup;
        this.projectWarning = projectWarning;
        this.qualityGroup = qualityGroup;
        this.rock = rock;
        this.rockGroup = rockGroup;
        this.shrubLayerCover = shrubLayerCover;
        this.shrubLayerGroup = shrubLayerGroup;
        this.shrubLayerHeight = shrubLayerHeight;
        this.slope = slope;
        this.slopeGroup = slopeGroup;
        this.soilGroup = soilGroup;
        this.soilType = soilType;
        this.soilTypeGroup = soilTypeGroup;
        this.surface = surface;
        this.surfaceError = surfaceError;
        this.surfaceGroup = surfaceGroup;
        this.time = time;
        this.timeError = timeError;
        this.timeGroup = timeGroup;
        this.track = track;
        this.tracking = tracking;
        this.treeLayerCover = treeLayerCover;
        this.treeLayerGroup = treeLayerGroup;
        this.treeLayerHeight = treeLayerHeight;
        this.type = type;
        this.typeDescription = typeDescription;
        this.typeError = typeError;
        this.typeGroup = typeGroup;
        this.water = water;
        this.waterGroup = waterGroup;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout held in the public rootView field; it is the object to
        // pass to setContentView or to add to a container.
        return rootView;
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root keeps no LayoutParams until it is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams during inflation; the view is added by the
        // following addView call, so passing null with attachToParent true throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.survey_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyActivityBinding bind(@NonNull View rootView) {
        // Each lookup searches the root and its descendants; a missing id yields null, and a view
        // of the wrong class under an id throws ClassCastException here, because the generic
        // result of findViewById is cast to the matching constructor parameter.
        return new SurveyActivityBinding((LinearLayout) rootView, rootView.findViewById(R.id.accept_project), rootView.findViewById(R.id.algae_layer_cover), rootView.findViewById(R.id.algae_layer_group), rootView.findViewById(R.id.aspect), rootView.findViewById(R.id.aspect_group), rootView.findViewById(R.id.comment), rootView.findViewById(R.id.comment_group), rootView.findViewById(R.id.completeness), rootView.findViewById(R.id.completeness_group), rootView.findViewById(R.id.copy_comment), rootView.findViewById(R.id.copy_description), rootView.findViewById(R.id.copy_surface), rootView.findViewById(R.id.cover), rootView.findViewById(R.id.cover_group), rootView.findViewById(R.id.cover_quality), rootView.findViewById(R.id.cover_quality_group), rootView.findViewById(R.id.covers_group), rootView.findViewById(R.id.cryptogam_layer_cover), rootView.findViewById(R.id.cryptogam_layer_group), rootView.findViewById(R.id.dbh), rootView.findViewById(R.id.dbh_group), rootView.findViewById(R.id.default_project_button), rootView.findViewById(R.id.default_project_close), rootView.findViewById(R.id.default_project_group), rootView.findViewById(R.id.description), rootView.findViewById(R.id.description_group), rootView.findViewById(R.id.fix), rootView.findViewById(R.id.fixed), rootView.findViewById(R.id.habitat_analysis), rootView.findViewById(R.id.habitat_type_group), rootView.findViewById(R.id.habitat_type_name), rootView.findViewById(R.id.habitat_type_name_alt_name), rootView.findViewById(R.id.height_and_cover_group), rootView.findViewById(R.id.herbaceous_layer_cover), rootView.findViewById(R.id.herbaceous_layer_group), rootView.findViewById(R.id.herbaceous_layer_height), rootView.findViewById(R.id.hierarchy), rootView.findViewById(R.id.landscape_structure), rootView.findViewById(R.id.landscape_structure_group), rootView.findViewById(R.id.lichen_layer_cover), rootView.findViewById(R.id.lichen_layer_group), rootView.findViewById(R.id.litter), rootView.findViewById(R.id.litter_group), rootView.findViewById(R.id.location), rootView.findViewById(R.id.location_error), rootView.findViewById(R.id.location_group), rootView.findViewById(R.id.manual), rootView.findViewById(R.id.map), rootView.findViewById(R.id.moss_layer_cover), rootView.findViewById(R.id.moss_layer_group), rootView.findViewById(R.id.name), rootView.findViewById(R.id.name_group), rootView.findViewById(R.id.observations), rootView.findViewById(R.id.open_soil), rootView.findViewById(R.id.open_soil_group), rootView.findViewById(R.id.ph), rootView.findViewById(R.id.ph_group), rootView.findViewById(R.id.project), rootView.findViewById(R.id.project_group), rootView.findViewById(R.id.project_warning), rootView.findViewById(R.id.quality_group), rootView.findViewById(R.id.rock), rootView.findViewById(R.id.rock_group), rootView.findViewById(R.id.shrub_layer_cover), rootView.findViewById(R.id.shrub_layer_group), rootView.findViewById(R.id.shrub_layer_height), rootView.findViewById(R.id.slope), rootView.findViewById(R.id.slope_group), rootView.findViewById(R.id.soil_group), rootView.findViewById(R.id.soil_type), rootView.findViewById(R.id.soil_type_group), rootView.findViewById(R.id.surface), rootView.findViewById(R.id.surface_error), rootView.findViewById(R.id.surface_group), rootView.findViewById(R.id.time), rootView.findViewById(R.id.time_error), rootView.findViewById(R.id.time_group), rootView.findViewById(R.id.track), rootView.findViewById(R.id.tracking), rootView.findViewById(R.id.tree_layer_cover), rootView.findViewById(R.id.tree_layer_group), rootView.findViewById(R.id.tree_layer_height), rootView.findViewById(R.id.type), rootView.findViewById(R.id.type_description), rootView.findViewById(R.id.type_error), rootView.findViewById(R.id.type_group), rootView.findViewById(R.id.water), rootView.findViewById(R.id.water_group));
    }
}
