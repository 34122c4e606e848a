/*
 * Shows one survey as a form of tappable rows and edits it in place. Each row opens a dialog or a
 * picker activity through a launcher registered as a field, and each result callback writes the
 * value into mSurvey, stores it with saveSurvey and redraws through displaySurvey. onCreate loads
 * the survey named by saved state or the "surveyId" extra, or builds and stores a new one from
 * preferences, then wires every click listener. While tracking is on, a LocationProvider feeds
 * live fixes into mTrackingLocation, and fixLocation copies the latest fix into the survey. mState
 * records whether the survey was viewed, created, modified or deleted, and finish turns it into
 * the result returned with the survey id.
 */
package ch.elvinix.florapp.ui.activity.survey;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ch.elvinix.florapp.R;
import ch.elvinix.florapp.data.DependencyProvider;
import ch.elvinix.florapp.data.Preferences;
import ch.elvinix.florapp.databinding.SurveyActivityBinding;
import ch.elvinix.florapp.domain.model.DefaultProject;
import ch.elvinix.florapp.domain.model.FormType;
import ch.elvinix.florapp.domain.model.HabitatAnalysisMethod;
import ch.elvinix.florapp.domain.model.HabitatType;
import ch.elvinix.florapp.domain.model.LandscapeStructure;
import ch.elvinix.florapp.domain.model.LocationInfo;
import ch.elvinix.florapp.domain.model.LocationPrecision;
import ch.elvinix.florapp.domain.model.LocationSource;
import ch.elvinix.florapp.domain.model.Observation;
import ch.elvinix.florapp.domain.model.Project;
import ch.elvinix.florapp.domain.model.SoilType;
import ch.elvinix.florapp.domain.model.Survey;
import ch.elvinix.florapp.domain.model.SurveyId;
import ch.elvinix.florapp.domain.model.SurveyType;
import ch.elvinix.florapp.infrastructure.location.LocationProvider;
import ch.elvinix.florapp.ui.activity.enablelocation.EnableLocationActivity;
import ch.elvinix.florapp.ui.activity.habitatanalysis.HabitatAnalysisActivity;
import ch.elvinix.florapp.ui.activity.habitattypes.SelectHabitatTypeActivity;
import ch.elvinix.florapp.ui.activity.landscapestructures.SelectLandscapeStructureActivity;
import ch.elvinix.florapp.ui.activity.map.MapActivity;
import ch.elvinix.florapp.ui.activity.projects.ProjectsActivity;
import ch.elvinix.florapp.ui.activity.soiltypes.SelectSoilTypeActivity;
import ch.elvinix.florapp.ui.activity.surveyobservations.SurveyObservationsActivity;
import ch.elvinix.florapp.ui.common.DisplayLogic;
import ch.elvinix.florapp.ui.common.activity.BaseActivity;
import ch.elvinix.florapp.ui.common.activity.BaseViewModelActivity;
import ch.elvinix.florapp.ui.common.fragment.SubstrateFragment;
import ch.elvinix.florapp.ui.common.view.ViewUtils;
import ch.elvinix.florapp.ui.dialog.ChangeSurveyTypeDialog;
import ch.elvinix.florapp.ui.dialog.DeleteSurveyDialog;
import ch.elvinix.florapp.ui.dialog.EditDateDialog;
import ch.elvinix.florapp.ui.dialog.EditDateTimeDialog;
import ch.elvinix.florapp.ui.dialog.EditDoubleDialog;
import ch.elvinix.florapp.ui.dialog.EditHeightAndCoverDialog;
import ch.elvinix.florapp.ui.dialog.EditNumberDialog;
import ch.elvinix.florapp.ui.dialog.EditTextDialog;
import ch.elvinix.florapp.ui.dialog.LocationOutsideRangeDialog;
import ch.elvinix.florapp.ui.dialog.SelectCoverQualityDialog;
import ch.elvinix.florapp.ui.dialog.SelectGridDialog;
import ch.elvinix.florapp.ui.dialog.SelectSpeciesCompletenessDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyCommentDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyLocalityDescriptionDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveySurfaceDialog;
import ch.elvinix.florapp.ui.dialog.SelectSurveyTypeDialog;
import ch.elvinix.florapp.util.Compat;
import ch.elvinix.florapp.util.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;

public class SurveyActivity extends BaseActivity {
    /**
     * Drives the title, the duplicate and delete menu items, the project warning and the result
     * code in finish. It is restored from saved state in onCreate, set to CREATED for a new or
     * duplicated survey, promoted from VIEWED to MODIFIED by saveSurvey, and set to DELETED after
     * deletion.
     */
    public State mState = State.VIEWED;
    /**
     * Whether the bar offering the picked project as the new default survey project is visible. It
     * is set only after a project pick, cleared by the bar's two buttons, and kept across
     * recreation through onSaveInstanceState.
     */
    public boolean mShowDefaultProjectHint;
    /**
     * The survey shown and edited. Every callback and display method reads it without a null
     * check, so it must be assigned in onCreate before anything else runs; the duplicate menu item
     * replaces it with the copy.
     */
    public Survey mSurvey;
    /**
     * Read only in onCreate when no stored survey is found, so for an existing survey it stays
     * null and isProjectWarningRequired stays false.
     */
    public DefaultProject mDefaultProject;
    /**
     * Set by the accept button or by any project pick; once true, the too-old project warning no
     * longer shows and editObservations is no longer blocked by it.
     */
    public boolean mProjectAccepted;
    public SurveyActivityBinding mBinding;
    /**
     * Built in onCreate from the full_date string resource with the device locale, and used only
     * to show the survey start time.
     */
    public SimpleDateFormat mDateTimeFormat;
    /**
     * True while location updates under the "survey" tag are requested. It becomes true only after
     * EnableLocationActivity returns a result other than cancel, and fixLocation and an accepted
     * map edit set it back to false.
     */
    public boolean mTrackingEnabled;
    /**
     * Shared location source; every start and stop call here uses the "survey" tag, so tracking
     * for this screen is turned on and off as one unit.
     */
    public LocationProvider mLocationProvider;
    @Nullable
    public LocationInfo mTrackingLocation;
    /**
     * Looked up by id after setContentView in onCreate; its onChanged callback writes the
     * substrate into mSurvey and saves it.
     */
    public SubstrateFragment mSubstrateFragment;

    /**
     * A type is stored only when it differs from the current one. The new id is then remembered
     * under "last_survey_type", which onCreate reads to preset the type of the next new normal
     * survey, and the toast appears only on such a change. The redraw and the hiding of typeError
     * run in both cases.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectSurveyTypeDialog> selectSurveyTypeAction =
            registerForDialogResult(result -> {
                // Guard used by every dialog callback: a dialog closed without RESULT_OK, or
                // without result data, changes nothing and skips the redraw.
                if (result.resultCode != RESULT_OK || result.data == null) return;
                final var surveyType = SelectGridDialog.Companion.surveyType(result.data);
                if (surveyType != mSurvey.getType()) {
                    mSurvey.setType(surveyType);
                    saveSurvey();

                    Preferences.instance(this).getPreferences().edit().putInt("last_survey_type", surveyType.getId()).apply();
                    Toast.makeText(this, R.string.survey_type_modified_toast, Toast.LENGTH_LONG).show();
                }

                displaySurvey();
                // Hides the label editObservations may have shown for a missing type.
                mBinding.typeError.setVisibility(View.GONE);
            });

    /**
     * Once a survey has observations, changing its type is confirmed first; the type itself is then
     * picked through selectSurveyTypeAction.
     */
    public final BaseViewModelActivity.LauncherDialog<ChangeSurveyTypeDialog> changeSurveyTypeAction =
            registerForDialogResult(result -> {
                // Only a confirmed dialog goes on to the type picker; this dialog returns no data
                // that is read.
                if (result.resultCode != RESULT_OK) return;
                selectSurveyTypeAction.launch(new SelectSurveyTypeDialog());
            });

    /**
     * Takes a surface picked from recently used values, offered by the copy button next to the
     * surface row.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectSurveySurfaceDialog> selectSurfaceAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setSurface(SelectGridDialog.Companion.surface(result.data));
                saveSurvey();

                displaySurvey();
                mBinding.surfaceError.setVisibility(View.GONE);

                // onPrepareOptionsMenu shows the duplicate item only when type and surface are
                // both set, so the menu is rebuilt once both exist.
                if (mSurvey.getType() != null && mSurvey.getSurface() != null) {
                    invalidateOptionsMenu();
                }
            });

    /**
     * Free entry of the surface through EditDoubleDialog, opened without bounds by the surface
     * row.
     */
    public final BaseViewModelActivity.LauncherDialog<EditDoubleDialog> editSurfaceAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setSurface(EditDateDialog.Companion.value_2(result.data));
                saveSurvey();

                displaySurvey();
                // Hides the label editObservations may have shown for a missing surface.
                mBinding.surfaceError.setVisibility(View.GONE);
            });

    /**
     * A picked earlier description is read under "description", with an empty string when that key
     * is absent.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectSurveyLocalityDescriptionDialog> selectDescriptionAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setDescription(result.data.getString("description", ""));
                saveSurvey();

                displaySurvey();
            });

    /**
     * The text editor returns its text under "value"; if that key is missing, getString gives null
     * and the description is cleared.
     */
    public final BaseViewModelActivity.LauncherDialog<EditTextDialog> editDescriptionAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setDescription(result.data.getString("value"));
                saveSurvey();

                displaySurvey();
            });

    /**
     * A picked earlier comment is read under "comment", with an empty string when that key is
     * absent.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectSurveyCommentDialog> selectCommentAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setComment(result.data.getString("comment", ""));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Same as the description editor, but for the comment; a missing "value" clears the comment.
     */
    public final BaseViewModelActivity.LauncherDialog<EditTextDialog> editCommentAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setComment(result.data.getString("value"));
                saveSurvey();

                displaySurvey();
            });

    /**
     * The dialog was opened with Survey.aspectRange as its bounds, so the stored aspect is the
     * number it returned.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editAspectAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setAspect(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Bounds for this dialog come from Survey.slopeRange, set where the slope row's listener is
     * wired.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editSlopeAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setSlope(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * The height-and-cover dialog returns two values at once; both are written before a single
     * saveSurvey, so one save covers the pair.
     */
    public final BaseViewModelActivity.LauncherDialog<EditHeightAndCoverDialog> editTreeLayerHeightAndCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setTreeLayerHeight(EditDateDialog.Companion.height(result.data));
                mSurvey.setTreeLayerCover(EditDateDialog.Companion.cover(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Same pattern as the tree layer, for the shrub layer's height and cover.
     */
    public final BaseViewModelActivity.LauncherDialog<EditHeightAndCoverDialog> editShrubLayerHeightAndCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setShrubLayerHeight(EditDateDialog.Companion.height(result.data));
                mSurvey.setShrubLayerCover(EditDateDialog.Companion.cover(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Same pattern as the tree layer, for the herbaceous layer's height and cover.
     */
    public final BaseViewModelActivity.LauncherDialog<EditHeightAndCoverDialog> editHerbaceousLayerHeightAndCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setHerbaceousLayerHeight(EditDateDialog.Companion.height(result.data));
                mSurvey.setHerbaceousLayerCover(EditDateDialog.Companion.cover(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Species completeness comes from a selection grid; Util.speciesCompleteness turns it into the
     * shown text.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectSpeciesCompletenessDialog> editSpeciesCompletenessAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setSpeciesCompleteness(SelectGridDialog.Companion.completeness(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Cover quality comes from a selection grid; displaySurvey shows a dash while it is null.
     */
    public final BaseViewModelActivity.LauncherDialog<SelectCoverQualityDialog> selectCoverQualityAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setCoverQuality(SelectGridDialog.Companion.quality(result.data));
                saveSurvey();

                displaySurvey();
            });

    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editAlgaeLayerCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setAlgaeLayerCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editDbhAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setTreeDiameterAtBreastHeight(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * The start time replaces mSurvey's start; timeError is hidden because editObservations
     * reports a start in the future through it.
     */
    public final BaseViewModelActivity.LauncherDialog<EditDateTimeDialog> editTimeAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setStart(EditDateDialog.Companion.date(result.data));
                saveSurvey();

                displaySurvey();
                // Only the label is hidden here; editObservations checks the time again and shows
                // it once more if the start is still in the future.
                mBinding.timeError.setVisibility(View.GONE);
            });

    /**
     * Cover values for the cryptogam layer use the same 0 to 100 bounds as the other cover rows.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editCryptogamLayerCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setCryptogamLayerCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Total cover; its row is shown only when canViewCover allows it and the form type is NORMAL.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * pH is a decimal value, so it comes through EditDoubleDialog with Double bounds from
     * Survey.phRange.
     */
    public final BaseViewModelActivity.LauncherDialog<EditDoubleDialog> editPhAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setPH(EditDateDialog.Companion.value_2(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Moss layer cover, bounded by Survey.coverRange when the dialog is opened.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editMossLayerCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setMossLayerCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Lichen layer cover, bounded by Survey.coverRange when the dialog is opened.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editLichenLayerCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setLichenLayerCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Stored through setLitterCover; the row is labelled litter and shows a percent suffix.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editLitterLayerCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setLitterCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Open soil cover, bounded by Survey.coverRange when the dialog is opened.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editOpenSoilCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setOpenSoilCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Water cover, bounded by Survey.coverRange when the dialog is opened.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editWaterCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setWaterCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Rock cover, bounded by Survey.coverRange when the dialog is opened.
     */
    public final BaseViewModelActivity.LauncherDialog<EditNumberDialog> editRockCoverAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setRockCover(EditDateDialog.Companion.value(result.data));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Activity pickers return their choice as a serializable extra; only RESULT_OK stores what is
     * read under "soilType", and any other code leaves the soil type as it was.
     */
    public final ActivityResultLauncher<Intent> selectSoilTypeAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                if (resultCode != RESULT_OK) return;

                mSurvey.setSoilType(Compat.getSerializableOrNull(result.getData(),
                        "soilType", SoilType.class));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Habitat type chosen from the list picker, read under "habitatType"; the habitat analysis
     * screen returns its choice under the same key.
     */
    public final ActivityResultLauncher<Intent> selectHabitatTypeAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                if (resultCode != RESULT_OK) return;

                mSurvey.setHabitatType(Compat.getSerializableOrNull(result.getData(),
                        "habitatType", HabitatType.class));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Landscape structure chosen from its picker, read under "landscapeStructure"; only RESULT_OK
     * changes it.
     */
    public final ActivityResultLauncher<Intent> selectLandscapeStructureAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                if (resultCode != RESULT_OK) return;

                mSurvey.setLandscapeStructure(Compat.getSerializableOrNull(result.getData(),
                        "landscapeStructure", LandscapeStructure.class));
                saveSurvey();

                displaySurvey();
            });

    /**
     * Any result other than a cancel counts as location being available. Tracking then starts
     * under the "survey" tag and the row switches to the waiting or live view; after a cancel,
     * tracking stays off and the track button stays visible.
     */
    public final ActivityResultLauncher<Intent> enableGpsAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                if (resultCode != RESULT_CANCELED) {
                    mLocationProvider.startLocationTracking("survey");
                    mTrackingEnabled = true;

                    displayLocation();
                }
            });

    /**
     * An OK result with a survey that carries a location replaces the stored location and ends
     * tracking. An OK without one, or a missing result intent, falls through to trackLocation in
     * the same way as a cancel.
     */
    public final ActivityResultLauncher<Intent> editLocationAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                // The map's position editor returns the survey under "survey" with its new location.
                final Survey survey = result.getData() == null ? null : EditDateDialog.Companion.survey(result.getData());
                switch (resultCode) {
                    case RESULT_OK:
                        if (survey != null && survey.getLocation() != null) {
                            mTrackingEnabled = false;
                            // Clearing the live fix makes displayLocation show the location picked
                            // on the map instead of the last tracked fix.
                            mTrackingLocation = null;
                            mLocationProvider.stopLocationTracking("survey");
                            mSurvey.setLocation(survey.getLocation());
                            saveSurvey();

                            displayLocation();
                            // Hides the label editObservations may have shown for a missing
                            // location.
                            mBinding.locationError.setVisibility(View.GONE);
                            break;
                        }
                        trackLocation();
                        break;

                    // Cancelling only tries to resume tracking. That is a no-op while tracking is
                    // already enabled.
                    case RESULT_CANCELED:
                        trackLocation();
                        break;

                    default:
                        // Only OK and cancel are expected; with assertions enabled, any other code
                        // stops here.
                        assert false : resultCode;
                }
            });

    /**
     * Cancelling the analysis keeps the current habitat type.
     */
    public final ActivityResultLauncher<Intent> showHabitatAnalysisAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                switch (resultCode) {
                    // An OK result stores what is read under "habitatType" in place of the current
                    // habitat type.
                    case RESULT_OK:
                        // The habitat type confirmed in the analysis replaces the current one.
                        final var habitatType = Compat.getSerializableOrNull(result.getData(),
                                "habitatType", HabitatType.class);
                        mSurvey.setHabitatType(habitatType);
                        saveSurvey();

                        displaySurvey();
                        break;

                    case RESULT_CANCELED:
                        break;

                    default:
                        assert false : resultCode;
                }
            });

    /**
     * Observations are edited on their own screen and nothing on this form depends on them, so the
     * callback only checks the result code.
     */
    public final ActivityResultLauncher<Intent> editObservationsAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                assert resultCode == RESULT_OK || resultCode == RESULT_CANCELED : resultCode;
            });

    /**
     * A picked project is stored even when it equals the current one, and the default-project hint
     * is worked out again on every pick. A cancel leaves both the project and the hint unchanged.
     */
    public final ActivityResultLauncher<Intent> selectProjectAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                final var resultCode = result.getResultCode();
                switch (resultCode) {
                    case RESULT_OK:
                        final var project = Compat.getSerializableOrNull(result.getData(),
                                ProjectsActivity.PROJECT, Project.class);
                        mSurvey.setProject(project);
                        // Any pick counts as accepting a project, so isProjectWarningRequired
                        // turns false and the warning hides on the redraw below.
                        mProjectAccepted = true;

                        // The hint offers the chosen project as the new default survey project. A
                        // project equal to the general default counts as no project, and so does a
                        // default survey project equal to it.
                        final var domainService = DependencyProvider.domainService(this);
                        final var defaultProject = domainService.defaultProject();
                        final var defaultProjectValue = defaultProject != null ? defaultProject.project : null;
                        final var defaultSurveyProject = domainService.defaultSurveyProject();
                        var defaultSurveyProjectValue = defaultSurveyProject != null ? defaultSurveyProject.project : null;
                        if (Objects.equals(defaultSurveyProjectValue, defaultProjectValue)) {
                            defaultSurveyProjectValue = null;
                        }
                        // The hint also needs the preference to be on, which is its default.
                        // Example: default project P and default survey project P, so the survey
                        // default counts as null. Picking P maps to null as well, the two are
                        // equal and the hint stays hidden. Picking Q gives Q against null, so the
                        // hint shows. If the default survey project were Q, picking Q would hide
                        // it again.
                        mShowDefaultProjectHint = Preferences.instance(this).getPreferences().getBoolean(Preferences.WARNING_DEFAULT_PROJECT, true)
                                && !Objects.equals(Objects.equals(project, defaultProjectValue) ? null : project,
                                defaultSurveyProjectValue);
                        saveSurvey();

                        // Only the project rows are redrawn; the rest of the form does not depend
                        // on the project.
                        displayProject();
                        break;

                    case RESULT_CANCELED:
                        break;

                    default:
                        assert false : resultCode;
                }
            });

    public final BaseViewModelActivity.LauncherDialog<EditTextDialog> editNameAction =
            registerForDialogResult(result -> {
                if (result.resultCode != RESULT_OK || result.data == null) return;
                mSurvey.setName(result.data.getString("value"));
                saveSurvey();

                displaySurvey();
            });

    public final BaseViewModelActivity.LauncherDialog<DeleteSurveyDialog> confirmDeleteSurveyAction =
            registerForDialogResult(result -> {
                // Only a confirmed dialog deletes; its result data is not read.
                if (result.resultCode != RESULT_OK) return;
                // The deletion runs in one transaction. If deleteSurvey throws, nothing is deleted
                // and the activity is not finished.
                final var domainService = DependencyProvider.domainService(this);
                final var unitOfWork = domainService.getUnitOfWork();
                unitOfWork.withTransaction(() -> {
                    domainService.deleteSurvey(mSurvey);
                    return Unit.INSTANCE;
                });
                // With DELETED, finish skips the location check and returns the deletion result
                // with the id. Tracking is stopped here so that no fixes arrive while the screen
                // closes.
                mState = State.DELETED;
                mLocationProvider.stopLocationTracking("survey");

                finish();
            });

    /**
     * The view is inflated through SurveyActivityBinding in onCreate.
     */
    public SurveyActivity() {
        super(0);
    }

    /**
     * True only for a new survey whose default project reports isTooOld and which the user has
     * neither accepted nor replaced. While true, the warning and accept button show, and
     * editObservations scrolls to the project instead of opening the observations.
     */
    public final boolean isProjectWarningRequired() {
        return mState == State.CREATED && !mProjectAccepted && mDefaultProject != null && mDefaultProject.isTooOld();
    }

    /**
     * Needs edit rights, an undeleted survey, tracking switched on and some location, either live
     * or stored. With only a stored location and no new fix, fixLocation just stops tracking and
     * keeps the stored one.
     */
    public final boolean canFixLocation() {
        return mSurvey.canEdit() &&
                mState != State.DELETED &&
                mTrackingEnabled &&
                (mTrackingLocation != null || mSurvey.getLocation() != null);
    }

    /**
     * Stores the live fix if there is one, then always ends tracking and clears the fix. Callers
     * run it before validation, before opening the map and before finishing, so the fix shown on
     * screen is not lost.
     */
    public final void fixLocation() {
        if (mTrackingLocation != null) {
            mSurvey.setLocation(mTrackingLocation);
            saveSurvey();
        }

        mTrackingLocation = null;
        mTrackingEnabled = false;
        mLocationProvider.stopLocationTracking("survey");

        displayLocation();
    }

    /**
     * With no project the default label shows and the hierarchy line hides; otherwise the name
     * shows, with the hierarchy line only when DisplayLogic returns non-blank text. The warning,
     * the accept button and the hint bar follow the current state flags.
     */
    public final void displayProject() {
        mBinding.projectGroup.setClickable(mSurvey.canEdit());
        final var project = mSurvey.getProject();
        if (project == null) {
            mBinding.project.setText(R.string.projects_default);
            mBinding.hierarchy.setVisibility(View.GONE);
        } else {
            mBinding.project.setText(project.getName());

            final var projectHierarchy = DisplayLogic.INSTANCE.projectsHierarchy(this, project, false);
            if (StringUtils.isBlank(projectHierarchy)) {
                mBinding.hierarchy.setVisibility(View.GONE);
            } else {
                mBinding.hierarchy.setText(projectHierarchy);
                mBinding.hierarchy.setVisibility(View.VISIBLE);
            }
        }

        final var required = isProjectWarningRequired();
        mBinding.projectWarning.setVisibility(required ? View.VISIBLE : View.GONE);
        mBinding.acceptProject.setVisibility(required ? View.VISIBLE : View.GONE);

        mBinding.defaultProjectGroup.setVisibility(mShowDefaultProjectHint ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws every row from mSurvey. Each row is clickable only while the survey can be edited,
     * rows for fields the survey cannot view are hidden, and unset values show a dash. It runs
     * after every change and queries the repository each time to decide whether the copy buttons
     * appear.
     */
    public final void displaySurvey() {
        // The title follows mState for a new survey, and the survey's canEdit otherwise.
        if (mState == State.CREATED) {
            getSupportActionBar().setTitle(R.string.survey_create_title);
        } else if (mSurvey.canEdit()) {
            getSupportActionBar().setTitle(R.string.survey_edit_title);
        } else {
            getSupportActionBar().setTitle(R.string.survey_view_title);
        }

        mBinding.nameGroup.setClickable(mSurvey.canEdit());
        mBinding.name.setText(mSurvey.getName() == null ? "—" : mSurvey.getName());

        displayProject();

        displayLocation();

        mBinding.timeGroup.setClickable(mSurvey.canEdit());
        mBinding.time.setText(mDateTimeFormat.format(mSurvey.getStart()));

        // When canViewType is false, the whole type row is hidden whatever the survey holds.
        if (mSurvey.canViewType()) {
            mBinding.typeGroup.setClickable(mSurvey.canEdit());
            mBinding.typeGroup.setVisibility(View.VISIBLE);
            final var surveyType = mSurvey.getType();
            if (surveyType == null) {
                mBinding.type.setText("—");
                mBinding.typeDescription.setVisibility(View.GONE);
            } else {
                mBinding.type.setText(Util.surveyType(this, surveyType));
                mBinding.typeDescription.setVisibility(View.VISIBLE);
                mBinding.typeDescription.setText(Util.surveyTypeDescription(this, surveyType));
            }
        } else {
            mBinding.typeGroup.setVisibility(View.GONE);
        }

        if (mSurvey.canViewSurface()) {
            // The copy button needs edit rights and a non-empty result from recentSurfaces(1), so
            // it stays hidden until some surface has been recorded.
            final var canCopySurface = mSurvey.canEdit()
                    && !DependencyProvider.domainService(this).surveysRepository.recentSurfaces(1).isEmpty();

            mBinding.surfaceGroup.setClickable(mSurvey.canEdit());
            mBinding.surfaceGroup.setVisibility(View.VISIBLE);

            mBinding.surface.setText(mSurvey.getSurface() == null ?
                    "—" : Util.formatNumber(mSurvey.getSurface()) + getString(R.string.survey_m2));
            mBinding.copySurface.setVisibility(canCopySurface ? View.VISIBLE : View.GONE);
        } else {
            mBinding.surfaceGroup.setVisibility(View.GONE);
        }

        // The form-type check at the end of this method sets coversGroup again, and that later
        // value is the one that stays.
        if (mSurvey.canViewCover()) {
            mBinding.coverGroup.setClickable(mSurvey.canEdit());
            mBinding.coversGroup.setVisibility(View.VISIBLE);
            mBinding.cover.setText(formatNumber(mSurvey.getCover(), R.string.survey_percent));
        } else {
            mBinding.coversGroup.setVisibility(View.GONE);
        }

        // The description and comment copy buttons follow the same rule as the surface copy
        // button: edit rights and a non-empty recentValues(1, ...) result for that column.
        final var canCopyDescription = mSurvey.canEdit()
                && !DependencyProvider.domainService(this).surveysRepository.recentValues(1, "description").isEmpty();

        mBinding.descriptionGroup.setClickable(mSurvey.canEdit());
        mBinding.description.setText(StringUtils.defaultIfEmpty(mSurvey.getDescription(), "—"));
        mBinding.copyDescription.setVisibility(canCopyDescription ? View.VISIBLE : View.GONE);

        final var canCopyComment = mSurvey.canEdit()
                && !DependencyProvider.domainService(this).surveysRepository.recentValues(1, "comment").isEmpty();

        mBinding.commentGroup.setClickable(mSurvey.canEdit());
        mBinding.comment.setText(StringUtils.defaultIfEmpty(mSurvey.getComment(), "—"));
        mBinding.copyComment.setVisibility(canCopyComment ? View.VISIBLE : View.GONE);

        if (mSurvey.canViewAspect()) {
            mBinding.aspectGroup.setClickable(mSurvey.canEdit());
            mBinding.aspectGroup.setVisibility(View.VISIBLE);
            mBinding.aspect.setText(formatNumber(mSurvey.getAspect(), R.string.survey_degrees));
        } else {
            mBinding.aspectGroup.setVisibility(View.GONE);
        }

        if (mSurvey.canViewSlope()) {
            mBinding.slopeGroup.setClickable(mSurvey.canEdit());
            mBinding.slopeGroup.setVisibility(View.VISIBLE);
            mBinding.slope.setText(formatNumber(mSurvey.getSlope(), R.string.survey_degrees));
        } else {
            mBinding.slopeGroup.setVisibility(View.GONE);
        }

        mBinding.habitatTypeGroup.setClickable(mSurvey.canEdit());
        // The habitat analysis button appears only while the survey can be edited; the row itself
        // stays visible either way.
        mBinding.habitatAnalysis.setVisibility(mSurvey.canEdit() ? View.VISIBLE : View.GONE);
        final var habitatType = mSurvey.getHabitatType();
        if (habitatType == null) {
            mBinding.habitatTypeName.setText("—");
            mBinding.habitatTypeNameAltName.setVisibility(View.GONE);
        } else {
            // Only the display id is bold. Example: a display id "4.1" with name "X" gives the
            // text "4.1 X", with the first three characters bold.
            final var name = new SpannableStringBuilder(habitatType.getDisplayId() + " " + habitatType.getName());
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, habitatType.getDisplayId().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mBinding.habitatTypeName.setText(name);
            mBinding.habitatTypeNameAltName.setVisibility(View.VISIBLE);
            mBinding.habitatTypeNameAltName.setText(habitatType.getAltName());
        }

        // requireView throws when the fragment has no view. onCreate looks the fragment up after
        // setContentView and only then calls this method, so a view exists by the first call.
        mSubstrateFragment.setReadOnly(!mSurvey.canEdit());
        mSubstrateFragment.displaySubstrate();
        mSubstrateFragment.setSubstrate(mSurvey.getSubstrate());
        mSubstrateFragment.requireView().setVisibility(View.VISIBLE);

        if (mSurvey.canViewLandscapeStructure()) {
            mBinding.landscapeStructureGroup.setClickable(mSurvey.canEdit());
            mBinding.landscapeStructureGroup.setVisibility(View.VISIBLE);
            final var landscapeStructure = mSurvey.getLandscapeStructure();
            if (landscapeStructure == null) {
                mBinding.landscapeStructure.setText("—");
            } else {
                final var code = landscapeStructure.getCode();
                // Same bold-code layout as the habitat type, with span flags 0.
                final var name = new SpannableString(code + " " + landscapeStructure.getName());
                name.setSpan(new StyleSpan(Typeface.BOLD), 0, code.length(), 0);
                mBinding.landscapeStructure.setText(name);
            }
        } else {
            mBinding.landscapeStructureGroup.setVisibility(View.GONE);
        }

        // DBH uses the observation unit string and is shown only when
        // canViewTreeDiameterAtBreastHeight allows it.
        if (mSurvey.canViewTreeDiameterAtBreastHeight()) {
            mBinding.dbhGroup.setClickable(mSurvey.canEdit());
            mBinding.dbhGroup.setVisibility(View.VISIBLE);
            mBinding.dbh.setText(formatNumber(mSurvey.getTreeDiameterAtBreastHeight(), R.string.survey_dbh_unit));
        } else {
            mBinding.dbhGroup.setVisibility(View.GONE);
        }

        mBinding.soilTypeGroup.setClickable(mSurvey.canEdit());
        final var soilType = mSurvey.getSoilType();
        if (soilType == null) {
            mBinding.soilType.setText("—");
        } else {
            // The soil type code is bold and followed by its name, as for the habitat type.
            final var name = new SpannableStringBuilder(soilType.getCode() + " " + soilType.getName());
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, soilType.getCode().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mBinding.soilType.setText(name);
        }

        mBinding.phGroup.setClickable(mSurvey.canEdit());
        // pH has no unit suffix, so it goes through Util.formatNumber directly instead of this
        // class's formatNumber.
        mBinding.ph.setText(mSurvey.getPH() == null ? "—" : Util.formatNumber(mSurvey.getPH()));

        // Each layer row pairs a height in centimetres with a cover in percent; a null value in
        // either shows a dash.
        mBinding.treeLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.treeLayerHeight.setText(formatNumber(mSurvey.getTreeLayerHeight(), R.string.survey_cm));
        mBinding.treeLayerCover.setText(formatNumber(mSurvey.getTreeLayerCover(), R.string.survey_percent));

        mBinding.shrubLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.shrubLayerHeight.setText(formatNumber(mSurvey.getShrubLayerHeight(), R.string.survey_cm));
        mBinding.shrubLayerCover.setText(formatNumber(mSurvey.getShrubLayerCover(), R.string.survey_percent));

        mBinding.herbaceousLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.herbaceousLayerHeight.setText(formatNumber(mSurvey.getHerbaceousLayerHeight(), R.string.survey_cm));
        mBinding.herbaceousLayerCover.setText(formatNumber(mSurvey.getHerbaceousLayerCover(), R.string.survey_percent));

        mBinding.mossLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.mossLayerCover.setText(formatNumber(mSurvey.getMossLayerCover(), R.string.survey_percent));

        mBinding.lichenLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.lichenLayerCover.setText(formatNumber(mSurvey.getLichenLayerCover(), R.string.survey_percent));

        mBinding.cryptogamLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.cryptogamLayerCover.setText(formatNumber(mSurvey.getCryptogamLayerCover(), R.string.survey_percent));

        mBinding.algaeLayerGroup.setClickable(mSurvey.canEdit());
        mBinding.algaeLayerCover.setText(formatNumber(mSurvey.getAlgaeLayerCover(), R.string.survey_percent));

        mBinding.litterGroup.setClickable(mSurvey.canEdit());
        mBinding.litter.setText(formatNumber(mSurvey.getLitterCover(), R.string.survey_percent));

        mBinding.openSoilGroup.setClickable(mSurvey.canEdit());
        mBinding.openSoil.setText(formatNumber(mSurvey.getOpenSoilCover(), R.string.survey_percent));

        mBinding.rockGroup.setClickable(mSurvey.canEdit());
        mBinding.rock.setText(formatNumber(mSurvey.getRockCover(), R.string.survey_percent));

        mBinding.waterGroup.setClickable(mSurvey.canEdit());
        mBinding.water.setText(formatNumber(mSurvey.getWaterCover(), R.string.survey_percent));

        final var speciesCompleteness = mSurvey.getSpeciesCompleteness();
        mBinding.completenessGroup.setClickable(mSurvey.canEdit());
        // The completeness text comes from Util.speciesCompleteness; null shows a dash.
        mBinding.completeness.setText(speciesCompleteness == null ?
                "—" : Util.speciesCompleteness(this, speciesCompleteness));

        final var coverQuality = mSurvey.getCoverQuality();
        mBinding.coverQualityGroup.setClickable(mSurvey.canEdit());
        mBinding.coverQuality.setText(coverQuality != null ? Util.coverQuality(this, coverQuality) : "—");

        // Only the NORMAL form shows the soil, cover, height-and-cover and quality groups; any
        // other form type, such as the LICHENS form, hides all four.
        final var visibility = mSurvey.getFormType() == FormType.NORMAL ? View.VISIBLE : View.GONE;
        mBinding.soilGroup.setVisibility(visibility);
        mBinding.coversGroup.setVisibility(visibility);
        mBinding.heightAndCoverGroup.setVisibility(visibility);
        mBinding.qualityGroup.setVisibility(visibility);

        // The menu depends on mState, type and surface, any of which may have just changed.
        invalidateOptionsMenu();
    }

    /**
     * Shows the live fix if there is one, otherwise the stored location, otherwise a status text.
     * It then picks one of three hints and shows the track or fix buttons. Example: tracking on
     * with no fix yet gives "waiting for fix", the tracking hint, no track button and no fix
     * button.
     */
    public final void displayLocation() {
        final var location = mTrackingLocation != null ? mTrackingLocation : mSurvey.getLocation();
        final var hasFix = location != null;
        // The track button appears only while tracking is off and the survey is editable; the fix
        // button only while tracking has something to store.
        final var showTracking = !mTrackingEnabled && mSurvey.canEdit();
        final var showFix = mTrackingEnabled && hasFix;

        mBinding.locationGroup.setClickable(mSurvey.canEdit());

        if (hasFix) {
            final var pref = Preferences.instance(this);
            // A location set on the map is always shown at meter precision, and other sources use
            // the precision from preferences. The "wgs84" preference, off by default, picks the
            // coordinate format.
            final var format = Util.formatLocationWithAccuracy(location,
                    location.getSource() == LocationSource.MAP ? LocationPrecision.METER : pref.getLocationPrecision(),
                    pref.getPreferences().getBoolean("wgs84", false));

            mBinding.location.setText(format);
        } else {
            // The checks run in order, so a disabled location service is reported before a missing
            // permission, and a read-only survey without a location gets a dash.
            if (mTrackingEnabled) {
                mBinding.location.setText(R.string.observation_waiting_for_fix);
            } else if (mSurvey.canEdit() && !mLocationProvider.getEnabled()) {
                mBinding.location.setText(R.string.observation_location_deactivated);
            } else if (mSurvey.canEdit() && !mLocationProvider.getPermitted()) {
                mBinding.location.setText(R.string.observation_location_permission_missing);
            } else {
                mBinding.location.setText("—");
            }
        }

        // A read-only survey shows no hint; otherwise tracking wins over a stored fix, which wins
        // over the manual-entry hint.
        if (!mSurvey.canEdit()) {
            displayLocationHint(null);
        } else if (mTrackingEnabled) {
            displayLocationHint(mBinding.tracking);
        } else if (hasFix) {
            displayLocationHint(mBinding.fixed);
        } else {
            displayLocationHint(mBinding.manual);
        }

        mBinding.track.setVisibility(showTracking ? View.VISIBLE : View.GONE);
        mBinding.fix.setVisibility(showFix ? View.VISIBLE : View.GONE);
    }

    /**
     * At most one of the three hint views is visible; passing null, or any other view, hides all
     * three.
     */
    public final void displayLocationHint(@Nullable View selectedView) {
        mBinding.tracking.setVisibility(mBinding.tracking == selectedView ? View.VISIBLE : View.GONE);
        mBinding.fixed.setVisibility(mBinding.fixed == selectedView ? View.VISIBLE : View.GONE);
        mBinding.manual.setVisibility(mBinding.manual == selectedView ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing while tracking is on. Otherwise it opens EnableLocationActivity without asking
     * for notification permission, and enableGpsAction starts tracking when that screen returns
     * anything but a cancel.
     */
    public final void trackLocation() {
        if (!mTrackingEnabled) {
            final var intent = new Intent(this, EnableLocationActivity.class);
            intent.putExtra("withNotificationPermission", false);
            enableGpsAction.launch(intent);
        }
    }

    /**
     * Null gives a dash; otherwise the number is followed directly by the suffix string. Example:
     * 45 with the percent suffix gives "45" followed by that suffix's text.
     */
    public final String formatNumber(@Nullable Integer number, int suffixId) {
        return number == null ? "—" : number + getString(suffixId);
    }

    /**
     * The arguments of EditNumberDialog and EditDoubleDialog: title and unit resources, the
     * inclusive bounds (Integer for the one, Double for the other; none for no bound) and the value,
     * which may be null.
     */
    public static <T extends DialogFragment> T editNumber(T dialog, int titleId, @Nullable Integer unitId,
                                                           @Nullable Number minValue, @Nullable Number maxValue,
                                                           @Nullable Serializable value) {
        // The unit is put only when given, so pH dialogs carry no "unit" key.
        final var bundle = new Bundle();
        bundle.putInt("title", titleId);
        if (unitId != null) {
            bundle.putInt("unit", unitId);
        }
        // Each bound is stored with putInt when it is an Integer and with putDouble when it is a
        // Double; null or any other Number type leaves its key out. Example: aspect bounds from an
        // int range become two putInt calls, while pH bounds cast to double become two putDouble
        // calls.
        for (final var bound : new Object[][]{{"minValue", minValue}, {"maxValue", maxValue}}) {
            if (bound[1] instanceof Integer) {
                bundle.putInt((String) bound[0], (Integer) bound[1]);
            } else if (bound[1] instanceof Double) {
                bundle.putDouble((String) bound[0], (Double) bound[1]);
            }
        }
        // The current value goes in as Serializable, so a null value is passed on and the dialog
        // opens empty.
        bundle.putSerializable("value", value);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Opens the survey's observations once the survey has what they need (type, surface, location,
     * a start not in the future) and no project warning stands. Otherwise each missing field shows
     * its error, and the screen scrolls to the project warning or to the first error.
     */
    public final void editObservations() {
        // The location is fixed before validation runs, so the errors describe the survey after
        // the fix.
        if (canFixLocation()) {
            fixLocation();
        }

        final var errors = new ArrayList<Survey.Error>();
        // canEditObservations fills errors as it checks. The launch also needs a stored id and no
        // pending project warning, but the labels below are updated in every case, including after
        // a successful launch.
        if (mSurvey.canEditObservations(errors) && mSurvey.getId() != null && !isProjectWarningRequired()) {
            final var intent = new Intent(this, SurveyObservationsActivity.class);
            intent.putExtra("surveyId", mSurvey.getId());
            editObservationsAction.launch(intent);
        }

        // The order of this array sets the focus priority: walked backwards, the earliest entry
        // with an error wins.
        final ErrorInfo[] errorInfos = {
                new ErrorInfo(Survey.Error.LOCATION_MISSING, mBinding.locationError),
                new ErrorInfo(Survey.Error.SURVEY_TYPE_MISSING, mBinding.typeError),
                new ErrorInfo(Survey.Error.SURFACE_MISSING, mBinding.surfaceError),
                new ErrorInfo(Survey.Error.FUTURE_TIME, mBinding.timeError),
        };
        View focusView = null;
        // Example: errors holding LOCATION_MISSING and SURFACE_MISSING. The time label hides, the
        // surface label shows and takes focus, the type label hides, then the location label shows
        // and takes focus, so the scroll goes to the location.
        for (int i = errorInfos.length - 1; i >= 0; i--) {
            final var errorInfo = errorInfos[i];
            if (errors.contains(errorInfo.error())) {
                errorInfo.view().setVisibility(View.VISIBLE);
                focusView = errorInfo.view();
            } else {
                errorInfo.view().setVisibility(View.GONE);
            }
        }

        // A pending project warning takes precedence over every error label.
        final var scrollTarget = isProjectWarningRequired() ? mBinding.projectGroup : focusView;
        if (scrollTarget != null) {
            // Posting lets the labels made visible above be laid out before the scroll measures
            // their position.
            scrollTarget.post(() -> ViewUtils.scrollTo(scrollTarget));
        }
    }

    /**
     * Pairs a survey validation error with the label that shows it.
     */
    public record ErrorInfo(Survey.Error error, TextView view) {
    }

    /**
     * Listeners are wired on the binding before setContentView, then the substrate fragment, the
     * location observer and the date format are set up. The survey is then loaded by id or
     * created, tracking starts when it has no location, and the first displaySurvey runs last,
     * once mSurvey, mDateTimeFormat and mSubstrateFragment all exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = SurveyActivityBinding.inflate(getLayoutInflater());
        mBinding.nameGroup.setOnClickListener(v -> editNameAction.launch(new EditTextDialog(R.string.survey_name, mSurvey.getName(), false, 0, 50)));
        mBinding.projectGroup.setOnClickListener(v -> selectProjectAction.launch(ProjectsActivity.intent(this, mSurvey.getProject())));
        // Accepting keeps the current project and only hides the warning.
        mBinding.acceptProject.setOnClickListener(v -> {
            mProjectAccepted = true;

            displaySurvey();
        });
        // This button turns the hint off for good through the preference; the close button below
        // only hides it for this screen.
        mBinding.defaultProjectButton.setOnClickListener(v -> {
            Preferences.instance(this).getPreferences().edit().putBoolean(Preferences.WARNING_DEFAULT_PROJECT, false).apply();

            mShowDefaultProjectHint = false;

            displayProject();
        });
        mBinding.defaultProjectClose.setOnClickListener(v -> {
            mShowDefaultProjectHint = false;

            displayProject();
        });
        // The map's position editor gets the survey under "survey". While tracking, the current fix
        // is stored first, so the editor starts from it.
        final View.OnClickListener editLocation = v -> {
            if (mSurvey.getId() != null) {
                if (canFixLocation()) {
                    fixLocation();
                }
                final var intent = new Intent(this, MapActivity.class);
                intent.putExtra("survey", mSurvey);
                editLocationAction.launch(intent);
            }
        };
        mBinding.locationGroup.setOnClickListener(editLocation);
        mBinding.track.setOnClickListener(v -> {
            // Dropping the old fix makes the row wait for a new one instead of showing a stale
            // position after tracking restarts.
            mTrackingLocation = null;
            trackLocation();
        });
        mBinding.fix.setOnClickListener(v -> fixLocation());
        mBinding.map.setOnClickListener(editLocation);
        mBinding.timeGroup.setOnClickListener(v -> editTimeAction.launch(new EditDateTimeDialog(EditDateTimeDialog.Context.SURVEY, mSurvey.getStart())));
        // Once observations exist, a type change is confirmed first.
        mBinding.typeGroup.setOnClickListener(v -> {
            // A survey without an id counts as having no observations, so canEditType decides with
            // false.
            final var hasObservations = mSurvey.getId() != null
                    && !DependencyProvider.domainService(this).observations(mSurvey.getId()).isEmpty();
            if (mSurvey.canEditType(hasObservations)) {
                selectSurveyTypeAction.launch(new SelectSurveyTypeDialog());
            } else {
                changeSurveyTypeAction.launch(new ChangeSurveyTypeDialog());
            }
        });
        // Surface entry has a unit but no bounds, so neither minValue nor maxValue reaches the
        // dialog.
        mBinding.surfaceGroup.setOnClickListener(v -> editSurfaceAction.launch(editNumber(new EditDoubleDialog(), R.string.survey_surface, R.string.survey_m2, null, null, mSurvey.getSurface())));
        // copySurface is visible only while a recent surface exists; the dialog offers them.
        mBinding.copySurface.setOnClickListener(v -> selectSurfaceAction.launch(new SelectSurveySurfaceDialog()));
        // Cover dialogs take Survey.coverRange (0 to 100) as their bounds.
        mBinding.coverGroup.setOnClickListener(v -> editCoverAction.launch(editNumber(new EditNumberDialog(), R.string.survey_cover,
                R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getCover())));
        // The description and comment editors share EditTextDialog and both return their text
        // under "value".
        mBinding.descriptionGroup.setOnClickListener(v -> editDescriptionAction.launch(
                new EditTextDialog(R.string.survey_description, mSurvey.getDescription(), true)));
        mBinding.copyDescription.setOnClickListener(v -> selectDescriptionAction.launch(new SelectSurveyLocalityDescriptionDialog()));
        mBinding.commentGroup.setOnClickListener(v -> editCommentAction.launch(
                new EditTextDialog(R.string.survey_comment, mSurvey.getComment(), true)));
        mBinding.copyComment.setOnClickListener(v -> selectCommentAction.launch(new SelectSurveyCommentDialog()));
        mBinding.aspectGroup.setOnClickListener(v -> editAspectAction.launch(editNumber(new EditNumberDialog(), R.string.survey_aspect, R.string.survey_degrees,
                Survey.aspectRange.getFirst(), Survey.aspectRange.getLast(), mSurvey.getAspect())));
        mBinding.slopeGroup.setOnClickListener(v -> editSlopeAction.launch(editNumber(new EditNumberDialog(), R.string.survey_slope, R.string.survey_degrees,
                Survey.slopeRange.getFirst(), Survey.slopeRange.getLast(), mSurvey.getSlope())));
        mBinding.habitatTypeGroup.setOnClickListener(v -> selectHabitatTypeAction.launch(new Intent(this, SelectHabitatTypeActivity.class)));
        // The analysis (TypoCH) works on the stored survey's observations and returns the habitat
        // type the user confirms.
        mBinding.habitatAnalysis.setOnClickListener(v -> {
            if (mSurvey.getId() != null) {
                final var intent = new Intent(this, HabitatAnalysisActivity.class);
                intent.putExtra("surveyId", mSurvey.getId());
                intent.putExtra("method", HabitatAnalysisMethod.TypoCH);
                intent.putExtra("selectable", true);
                showHabitatAnalysisAction.launch(intent);
            }
        });
        mBinding.landscapeStructureGroup.setOnClickListener(v -> selectLandscapeStructureAction.launch(new Intent(this, SelectLandscapeStructureActivity.class)));
        // DBH bounds come from Observation.dbhRange, the same range used for observations.
        mBinding.dbhGroup.setOnClickListener(v -> editDbhAction.launch(editNumber(new EditNumberDialog(), R.string.observation_dbh,
                R.string.observation_dbh_unit, Observation.dbhRange.getFirst(), Observation.dbhRange.getLast(),
                mSurvey.getTreeDiameterAtBreastHeight())));
        mBinding.soilTypeGroup.setOnClickListener(v -> selectSoilTypeAction.launch(new Intent(this, SelectSoilTypeActivity.class)));
        // The bounds are cast to double so editNumber stores them with putDouble, matching the
        // Double bounds described for EditDoubleDialog.
        mBinding.phGroup.setOnClickListener(v -> editPhAction.launch(editNumber(new EditDoubleDialog(), R.string.survey_ph, null,
                (double) Survey.phRange.getFirst(), (double) Survey.phRange.getLast(), mSurvey.getPH())));
        // Each layer dialog opens with the layer's title and both of its current values, either of
        // which may be null.
        mBinding.treeLayerGroup.setOnClickListener(v -> editTreeLayerHeightAndCoverAction.launch(
                new EditHeightAndCoverDialog(R.string.survey_tree_layer, mSurvey.getTreeLayerHeight(),
                        mSurvey.getTreeLayerCover())));
        mBinding.shrubLayerGroup.setOnClickListener(v -> editShrubLayerHeightAndCoverAction.launch(
                new EditHeightAndCoverDialog(R.string.survey_shrub_layer, mSurvey.getShrubLayerHeight(),
                        mSurvey.getShrubLayerCover())));
        mBinding.herbaceousLayerGroup.setOnClickListener(v -> editHerbaceousLayerHeightAndCoverAction.launch(
                new EditHeightAndCoverDialog(R.string.survey_herbaceous_layer, mSurvey.getHerbaceousLayerHeight(),
                        mSurvey.getHerbaceousLayerCover())));
        mBinding.mossLayerGroup.setOnClickListener(v -> editMossLayerCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_moss_layer, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getMossLayerCover())));
        mBinding.lichenLayerGroup.setOnClickListener(v -> editLichenLayerCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_lichen_layer, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getLichenLayerCover())));
        mBinding.cryptogamLayerGroup.setOnClickListener(v -> editCryptogamLayerCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_cryptogam_layer, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getCryptogamLayerCover())));
        mBinding.algaeLayerGroup.setOnClickListener(v -> editAlgaeLayerCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_algae_layer, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getAlgaeLayerCover())));
        mBinding.litterGroup.setOnClickListener(v -> editLitterLayerCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_litter, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getLitterCover())));
        mBinding.openSoilGroup.setOnClickListener(v -> editOpenSoilCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_open_soil, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getOpenSoilCover())));
        mBinding.rockGroup.setOnClickListener(v -> editRockCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_rock, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getRockCover())));
        mBinding.waterGroup.setOnClickListener(v -> editWaterCoverAction.launch(editNumber(new EditNumberDialog(),
                R.string.survey_water, R.string.survey_percent, Survey.coverRange.getFirst(), Survey.coverRange.getLast(), mSurvey.getWaterCover())));
        mBinding.completenessGroup.setOnClickListener(v -> editSpeciesCompletenessAction.launch(
                new SelectSpeciesCompletenessDialog()));
        mBinding.coverQualityGroup.setOnClickListener(v -> selectCoverQualityAction.launch(
                new SelectCoverQualityDialog()));
        mBinding.observations.setOnClickListener(v -> editObservations());

        setContentView(mBinding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView, since the fragment comes from the inflated layout.
        mSubstrateFragment = (SubstrateFragment) getSupportFragmentManager().findFragmentById(R.id.substrate_fragment);
        // Substrate edits are saved and redrawn at once, like every other field.
        mSubstrateFragment.setOnChanged(substrate -> {
            mSurvey.setSubstrate(substrate);
            saveSurvey();
            displaySurvey();
            return Unit.INSTANCE;
        });

        // Saved state read below overrides this id, so after recreation the screen reopens the
        // survey it last showed, such as a duplicate, rather than the one it was started with.
        SurveyId surveyId = Compat.getSerializableOrNull(getIntent(), "surveyId", SurveyId.class);

        mLocationProvider = DependencyProvider.locationProvider(this);
        // The observer is bound to this activity's lifecycle; null values are ignored, so the last
        // fix stays in place.
        mLocationProvider.getLocationData().observe(this, location -> {
            if (location != null) {
                // The time is the fix time; the source is always GPS, whatever provider delivered it.
                mTrackingLocation = new LocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                        new Date(location.getTime()), LocationSource.GPS);
                displayLocation();
            }
        });

        mDateTimeFormat = new SimpleDateFormat(getString(R.string.full_date), Locale.getDefault());

        if (savedInstanceState != null) {
            // Restores the flags that the survey itself does not hold; the survey is read again
            // from the repository below.
            mState = Compat.getSerializableValue(savedInstanceState, "state", State.class);
            mProjectAccepted = savedInstanceState.getBoolean("projectAccepted");
            mShowDefaultProjectHint = savedInstanceState.getBoolean("showDefaultProjectHint", false);
            surveyId = Compat.getSerializableOrNull(savedInstanceState, "surveyId", SurveyId.class);
        }

        final var domainService = DependencyProvider.domainService(this);

        // A null id is looked up as SurveyId(0); when the repository returns null, a new survey is
        // built below.
        mSurvey = domainService.surveysRepository.survey(surveyId == null ? new SurveyId(0) : surveyId);
        if (mSurvey == null) {
            final var preferences = Preferences.instance(this).getPreferences();
            mDefaultProject = domainService.defaultSurveyProject();
            mState = State.CREATED;

            // The special lichens form starts with a fixed type and a surface of 10, so those
            // fields never begin empty for it.
            if (preferences.getBoolean("special_lichens_form_enabled", false)) {
                mSurvey = new Survey(FormType.LICHENS);
                mSurvey.setProject(mDefaultProject != null ? mDefaultProject.project : null);
                mSurvey.setType(SurveyType.BASIC_SPECIES_LIST);
                mSurvey.setSurface(10.);
            } else {
                mSurvey = new Survey(FormType.NORMAL);
                mSurvey.setProject(mDefaultProject != null ? mDefaultProject.project : null);
                // For a normal form the type comes from the last one picked. Any id that fromId
                // rejects with IllegalArgumentException, including the -1 default when no type was
                // ever picked, leaves the type null, and editObservations then reports it as
                // missing.
                SurveyType surveyType = null;
                try {
                    surveyType = SurveyType.Companion.fromId(preferences.getInt("last_survey_type", -1));
                } catch (IllegalArgumentException e) {
                    // no valid survey type stored, leave the type unset
                }
                mSurvey.setType(surveyType);
            }

            // The new survey is stored right away if dirty. mState stays CREATED, because
            // saveSurvey only promotes VIEWED.
            saveSurvey();
        }

        // Tracking starts automatically only for a survey without a stored location.
        if (mSurvey.getLocation() == null) {
            trackLocation();
        }

        displaySurvey();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.survey, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final var id = item.getItemId();

        if (id == android.R.id.home) {
            // Home goes through the back dispatcher.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (id == R.id.duplicate) {
            // Duplicate copies only the form type, project, type and surface; everything else
            // starts as in a fresh Survey. The copy and copies of all observations of the current
            // survey are saved in one transaction. The observations keep species, original
            // species, project and survey type.
            final var domainService = DependencyProvider.domainService(this);
            final var survey = new Survey(mSurvey.getFormType());
            survey.setProject(mSurvey.getProject());
            survey.setType(mSurvey.getType());
            survey.setSurface(mSurvey.getSurface());

            final var unitOfWork = domainService.getUnitOfWork();
            // saveSurvey runs before the loop, so each duplicated observation refers to the stored
            // copy. mSurvey still points to the source here, so observations are read from the
            // original survey.
            unitOfWork.withTransaction(() -> {
                domainService.saveSurvey(survey);
                for (final Observation observation : domainService.observations(mSurvey.getId())) {
                    final var dup = new Observation(observation.getSpecies());
                    dup.setSurvey(survey.getReference());
                    dup.setOriginalSpecies(observation.getOriginalSpecies());
                    dup.setProject(observation.getProject());
                    dup.setSurveyType(observation.getSurveyType());
                    domainService.saveObservation(dup);
                }
                return Unit.INSTANCE;
            });

            // The screen then switches to the copy as a new survey and starts tracking to give it
            // a location.
            mSurvey = survey;
            mState = State.CREATED;
            trackLocation();
            displaySurvey();
            Toast.makeText(this, R.string.survey_duplicated, Toast.LENGTH_SHORT).show();

            return true;
        } else if (id == R.id.delete) {
            confirmDeleteSurveyAction.launch(new DeleteSurveyDialog());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // New surveys can be neither duplicated nor deleted; duplicating also needs type and
        // surface.
        final var canDuplicate = mState != State.CREATED && mSurvey.getType() != null && mSurvey.getSurface() != null;
        final var canDelete = mState != State.CREATED;
        menu.findItem(R.id.duplicate).setVisible(canDuplicate);
        menu.findItem(R.id.delete).setVisible(canDelete);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("state", mState);
        outState.putBoolean("projectAccepted", mProjectAccepted);
        outState.putBoolean("showDefaultProjectHint", mShowDefaultProjectHint);
        // A survey without an id stores null, which onCreate then looks up as SurveyId(0).
        outState.putSerializable("surveyId", mSurvey.getId());
    }

    /**
     * Writes only when the survey reports changes. The first stored change turns VIEWED into
     * MODIFIED, while CREATED and DELETED stay as they are, so a new survey still returns
     * RESULT_OK from finish.
     */
    public final void saveSurvey() {
        if (mSurvey.getDirty()) {
            DependencyProvider.domainService(this).saveSurvey(mSurvey);
            if (mState == State.VIEWED) {
                mState = State.MODIFIED;
            }
        }
    }

    /**
     * The location check runs after any pending fix is stored, so a freshly tracked location is
     * tested too. If the stored location of an undeleted survey is not accepted, only the dialog is shown. super.finish()
     * is not called, so the screen stays open and tracking keeps running. Otherwise the result
     * code follows mState: DELETED returns 1, CREATED or MODIFIED return RESULT_OK, and VIEWED
     * sets no result.
     */
    @Override
    public final void finish() {
        if (canFixLocation()) {
            fixLocation();
        }

        if (mState != State.DELETED && mSurvey.getLocation() != null && !mSurvey.getLocation().isAcceptedLocation()) {
            new LocationOutsideRangeDialog().show(getSupportFragmentManager(), null);
        } else {
            // A survey without an id returns no result.
            if (mSurvey.getId() != null) {
                final var returnIntent = new Intent();
                returnIntent.putExtra("surveyId", mSurvey.getId());

                if (mState == State.DELETED) {
                    setResult(1, returnIntent);
                } else if (mState == State.CREATED || mState == State.MODIFIED) {
                    setResult(RESULT_OK, returnIntent);
                }
            }

            // Tracking stops only when the screen really closes; while the location dialog is
            // showing it keeps running.
            mLocationProvider.stopLocationTracking("survey");

            super.finish();
        }
    }

    /**
     * Screen state for the shown survey: VIEWED for an existing survey, CREATED for a new or
     * duplicated one, MODIFIED once a viewed survey is saved with changes, DELETED after deletion.
     */
    public enum State {
        VIEWED,
        CREATED,
        MODIFIED,
        DELETED,
    }
}
